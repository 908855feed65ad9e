/*
 * Applies a line limit and end truncation to a TextView, then sets its text, so long text ends in
 * an ellipsis on the last line.
 */
package com.jalvidor.lib.util;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

/** Text helpers for TextViews. */
public class NDTextUtil {

    /** Shows the text in at most the given number of lines, cut with "…" at the end. */
    public static void setEllipsize(Activity activity, TextView view, String text, int lines) {
        view.setMaxLines(lines);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setText(text);
    }
}
