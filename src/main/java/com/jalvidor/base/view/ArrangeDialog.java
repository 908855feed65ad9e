/*
 * Builds a yes/no alert on each show and routes the buttons to two hook methods that do nothing
 * here, so a subclass supplies the behaviour.
 */
package com.jalvidor.base.view;

import android.app.Activity;
import android.app.AlertDialog;

import com.jalvidor.base.R;

/**
 * Asks whether to arrange an elective course into the user's study before it opens. The screen
 * overrides the answers.
 */
public class ArrangeDialog {

    private final Activity activity;

    public ArrangeDialog(Activity activity) {
        this.activity = activity;
    }

    public void onPositiveClick() {
    }

    public void onNegativeClick() {
    }

    /**
     * Each call builds a new dialog; calling it twice stacks a second one.
     */
    public void show() {
        new AlertDialog.Builder(activity).setTitle(R.string.dlg_title).setMessage(R.string.arrange_course_ask)
                .setPositiveButton(R.string.arrange_course_yes, (d, w) -> onPositiveClick())
                .setNegativeButton(R.string.arrange_course_no, (d, w) -> onNegativeClick())
                .show();
    }
}
