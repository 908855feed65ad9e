/*
 * Gives a TextView LinkMovementMethod, the movement method that routes taps to the clickable spans
 * in its text.
 */
package com.jalvidor.base.common.util;

import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * Sets up the text views that show posts.
 */
public class CommentTextHelper {

    /** Lets the links in the text (topics, people) take taps. */
    public static void initTextView(TextView textView) {
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
