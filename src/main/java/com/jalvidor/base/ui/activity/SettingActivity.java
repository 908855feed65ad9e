/*
 * Lays out the settings screen under its title and makes the video setting row open
 * VideoSettingActivity with the portrait orientation constant and true. share is a static helper
 * that hands a text to whichever app the user picks.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.jalvidor.x.R;

/**
 * A screen the home tabs open: its title and the video settings' row.
 */
public class SettingActivity extends TitlebarActivity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    /** Shares a text through the apps that take one, under the given chooser title. */
    public static void share(Context context, String title, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // text/plain with ACTION_SEND limits the choice to apps that accept plain text.
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        // createChooser asks every time, under the given title, instead of using a remembered
        // default app.
        context.startActivity(Intent.createChooser(intent, title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle(R.string.title_setting);
        findViewById(R.id.tv_video_setting).setOnClickListener(
                v -> VideoSettingActivity.launch(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, true));
    }
}
