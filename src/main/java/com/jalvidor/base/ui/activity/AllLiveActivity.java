/*
 * Opens a titled screen over the plain live layout, carrying the live type as the string extra
 * "type".
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.x.R;

/**
 * All lives of one type (extra "type"); the live list's "more" opens it.
 */
public class AllLiveActivity extends TitlebarActivity {

    /**
     * A null type is stored as given and read back as null.
     */
    public static void launch(Context context, String type) {
        Intent intent = new Intent(context, AllLiveActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_plain);
        setTitle(R.string.title_all_live);
    }
}
