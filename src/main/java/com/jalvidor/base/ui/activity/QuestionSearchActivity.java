package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.x.R;

/**
 * The question search box (this version's screen shows its title only).
 */
public class QuestionSearchActivity extends TitlebarActivity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, QuestionSearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_i8);
        setTitle(R.string.question_search_title);
    }
}
