/*
 * Starts, with no extras, a screen that shows the fragment-container layout under the
 * birthday-wishes title; launch works from any Context.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.x.R;

/**
 * A screen the home tabs open: its title alone.
 */
public class BirthdayActivity extends TitlebarActivity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, BirthdayActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setTitle(R.string.title_birthday_wishes);
    }
}
