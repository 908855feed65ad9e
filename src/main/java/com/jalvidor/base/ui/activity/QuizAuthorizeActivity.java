/*
 * Titles the quiz authorization screen over the shared fragment container layout that
 * TitlebarActivity inflates beneath its title bar; it has no start helper.
 */
package com.jalvidor.base.ui.activity;

import android.os.Bundle;

import com.jalvidor.x.R;

/**
 * The screen the outside quiz app is told to open to ask for authorization: its title alone.
 */
public class QuizAuthorizeActivity extends TitlebarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setTitle(R.string.title_quiz_authorize);
    }
}
