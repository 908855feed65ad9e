/*
 * Lays the tags out in one horizontal row and rebuilds every child on each setTags call.
 */
package com.jalvidor.lib.ui.widget.taggroup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/** A row of tags, one TextView each. */
public class TagGroup extends LinearLayout {

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Replaces the shown tags (none for null). */
    public void setTags(List<String> tags) {
        removeAllViews();
        if (tags == null) {
            return;
        }
        // The row does not wrap, so tags beyond the view's width are clipped.
        for (String tag : tags) {
            TextView v = new TextView(getContext());
            v.setText(tag);
            // Padding is in raw pixels, not dp, so it appears smaller on dense screens.
            v.setPadding(12, 4, 12, 4);
            addView(v);
        }
    }
}
