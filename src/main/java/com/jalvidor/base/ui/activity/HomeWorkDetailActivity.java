/*
 * Shows the homework-detail screen. launcher stores the homework id as the "id" extra, and
 * onCreate sets the screen's title on the title bar.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalvidor.x.R;

/**
 * A homework's detail, opened from my homework: its title bar and title (a plain screen).
 */
public class HomeWorkDetailActivity extends TitlebarActivity {

    /**
     * The id arrives as a string and is stored unchanged under "id".
     */
    public static void launcher(Context context, String id) {
        Intent intent = new Intent(context, HomeWorkDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((View) null);
        setTitle(R.string.title_homework_detail);
    }
}
