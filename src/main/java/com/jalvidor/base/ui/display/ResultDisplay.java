/*
 * Shows a course result's coin, experience and rank in one dialog at a time, and can add a shared
 * note to the dialog while it still shows.
 */
package com.jalvidor.base.ui.display;

import android.app.Activity;
import android.app.AlertDialog;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.entity.CourseResultEn;

/**
 * Shows the reward of a passed course practice: coins, experience and rank.
 */
public class ResultDisplay {

    private AlertDialog dialog;
    /**
     * The reward text as first built, so updateMomentState appends to this text and repeated calls
     * add the note only once.
     */
    private String message;

    public void show(Activity activity, CourseResultEn result) {
        // Closes any earlier result first, so only the newest dialog stays open.
        dismiss();
        message = activity.getString(R.string.course_result_reward, result.coin, result.exp, result.rank);
        dialog = new AlertDialog.Builder(activity).setTitle(R.string.course_result_title)
                .setMessage(message).setPositiveButton(R.string.confirm, null).show();
    }

    /** Adds to the shown result that it was shared to the moments. */
    public void updateMomentState(boolean shared) {
        // Nothing changes when the result was not shared or when the dialog is gone.
        if (shared && isShowing()) {
            dialog.setMessage(message + "\n" + dialog.getContext().getString(R.string.course_result_shared));
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }
}
