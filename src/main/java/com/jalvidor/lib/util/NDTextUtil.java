package com.jalvidor.lib.util;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Text helpers for the views.
 */
public class NDTextUtil {

    /** Shows the text in at most the given number of lines, ended by an ellipsis when cut. */
    public static void setEllipsize(Activity activity, TextView textView, String text, int maxLines) {
        textView.setMaxLines(maxLines);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(text);
    }
}
