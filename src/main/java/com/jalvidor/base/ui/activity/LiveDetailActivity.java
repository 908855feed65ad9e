/*
 * Shows one live's detail screen. launcher stores the title, the long id and the from-history flag
 * as extras, and onCreate sets the live layout and uses the title extra as the screen title.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.x.R;

/**
 * One live's detail under the title its list gives (extras "title", "id", "from_history").
 */
public class LiveDetailActivity extends TitlebarActivity {

    public static void launcher(Context context, String title, long id, boolean fromHistory) {
        Intent intent = new Intent(context, LiveDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("id", id);
        intent.putExtra("from_history", fromHistory);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_plain);
        // getStringExtra returns null when no title was passed.
        setTitle(getIntent().getStringExtra("title"));
    }
}
