/*
 * Shows the screen for reviewing one homework submission. launcher stores the given id as the "id"
 * extra, and onCreate sets the review-check title on the title bar.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalvidor.x.R;

/**
 * One submission of a homework to review, opened from the review lists: its title bar and title (a plain screen).
 */
public class HomeWorkReviewCheckActivity extends TitlebarActivity {

    /**
     * The id arrives as a string and is stored unchanged under "id".
     */
    public static void launcher(Context context, String id) {
        Intent intent = new Intent(context, HomeWorkReviewCheckActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((View) null);
        setTitle(R.string.title_homework_review_check);
    }
}
