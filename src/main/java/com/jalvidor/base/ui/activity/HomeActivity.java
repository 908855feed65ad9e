package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.x.R;

/**
 * Home: the signed-in user's tabs.
 */
public class HomeActivity extends TitlebarActivity {

    public static void launch(Context context, boolean fromLogin) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("from_login", fromLogin);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setTitle(R.string.app_name);
    }
}
