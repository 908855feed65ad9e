/*
 * Opens the forgot-gesture screen, a title bar over the fragment-container layout with its title
 * set. The launch helpers store the type, account and tenant as extras named "type", "account" and
 * "tenant".
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.x.R;

/**
 * "Forgot gesture" from the gesture sign-in: the plainest screen, its title bar and title.
 */
public class GestureForgetActivity extends TitlebarActivity {

    public static void launch(Context context, String type) {
        // The short form passes null for both the account and the tenant extras.
        launch(context, type, null, null);
    }

    public static void launch(Context context, String type, String account, String tenant) {
        Intent intent = new Intent(context, GestureForgetActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("account", account);
        intent.putExtra("tenant", tenant);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setTitle(R.string.gesture_forget);
    }
}
