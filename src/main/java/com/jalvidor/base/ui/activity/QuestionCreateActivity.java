/*
 * Opens on the plain layout, inflated beneath TitlebarActivity's title bar, and sets the
 * question-creation title; launch starts it from any Context without extras.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.x.R;

/**
 * Asking a question (this version's screen shows its title only).
 */
public class QuestionCreateActivity extends TitlebarActivity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, QuestionCreateActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title must follow setContentView, since the title view is only found once the bar is
        // inflated.
        setContentView(R.layout.activity_plain);
        setTitle(R.string.question_create_title);
    }
}
