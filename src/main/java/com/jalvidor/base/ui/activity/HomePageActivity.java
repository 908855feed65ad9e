/*
 * Shows the home-page screen. launch starts it with a bare intent, and onCreate sets the plain
 * layout and the home-page title.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.x.R;

/**
 * A colleague's home page (this version's screen shows its title only).
 */
public class HomePageActivity extends TitlebarActivity {

    public static void launch(Context context, String userId, String name, String headerUrl) {
        context.startActivity(new Intent(context, HomePageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setTitle(R.string.home_page_title);
    }
}
