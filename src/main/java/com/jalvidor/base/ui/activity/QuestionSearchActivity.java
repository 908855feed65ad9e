/*
 * Listens for the keyboard's action on the search field and trims the typed text. When any text
 * remains, it starts QuestionSearchResultActivity with it and finishes itself, so back skips the
 * search box.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.jalvidor.x.R;

/**
 * The question search box: a typed word opens its results in place of this screen.
 */
public class QuestionSearchActivity extends TitlebarActivity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, QuestionSearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_search);
        setTitle(R.string.question_search_title);
        ((EditText) findViewById(R.id.search_edittext)).setOnEditorActionListener((v, actionId, event) -> {
            String word = v.getText().toString().trim();
            // Blank or whitespace-only input trims to nothing and starts no search, leaving the
            // screen open.
            if (!TextUtils.isEmpty(word)) {
                QuestionSearchResultActivity.launch(this, word);
                finish();
            }
            // Returning true consumes every editor action, whether a search started or not.
            return true;
        });
    }
}
