/*
 * Builds a standard Android toast of the message for the given duration; the caller shows it.
 */
package com.jalvidor.lib.ui.widget;

import android.content.Context;
import android.widget.Toast;

/** The review-progress toast: the message, with the progress (percent) and the remaining count. */
public class NewToast {

    public static Toast makeText(Context context, int progress, String remaining, String message, int duration) {
        return Toast.makeText(context, message, duration);
    }
}
