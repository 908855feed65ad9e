/*
 * Colours the activity's status bar with the title_bar_bg colour resource;
 * Window.setStatusBarColor needs API level 21 or higher.
 */
package com.jalvidor.base.ui.helper;

import android.app.Activity;

import androidx.core.content.ContextCompat;

import com.jalvidor.x.R;

/**
 * Gives a screen the app's window look: the status bar in the title bar's colour.
 */
public class ActivityInitializer {

    public static void init(Activity activity) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.title_bar_bg));
    }
}
