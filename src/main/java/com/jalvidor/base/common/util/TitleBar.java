/*
 * Fills the title and the left and right buttons of a title bar found under a screen's root view.
 * Each setter looks its view up by id, makes the buttons visible and routes their clicks to the
 * one TitleBarListener it is given.
 */
package com.jalvidor.base.common.util;

import android.view.View;
import android.widget.TextView;

import com.jalvidor.x.R;

/**
 * Fills a title bar drawn inside a screen's own layout (ids title, left_btn, right_btn).
 */
public class TitleBar {

    /**
     * The view with id title is cast to TextView, so that id must name a TextView in the root's
     * layout.
     */
    public static void setTitle(View root, String title) {
        ((TextView) root.findViewById(R.id.title)).setText(title);
    }

    public static void setLeftButton(View root, final TitleBarListener listener) {
        View left = root.findViewById(R.id.left_btn);
        left.setVisibility(View.VISIBLE);
        // Setting a click listener replaces any earlier one, so only the last listener given for a
        // button is called.
        left.setOnClickListener(v -> listener.onButtonClick());
    }

    /**
     * Shows the right button with its text. The two flags are false at every call in the app and
     * change nothing here.
     */
    public static void setRightButton(View root, String text, boolean flag1, boolean flag2,
                                      final TitleBarListener listener) {
        View right = root.findViewById(R.id.right_btn);
        // When the right button is not a TextView, its text is left unset and only its visibility
        // and click are applied.
        if (right instanceof TextView) {
            ((TextView) right).setText(text);
        }
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(v -> listener.onButtonClick());
    }
}
