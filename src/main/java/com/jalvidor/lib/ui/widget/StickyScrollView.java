/*
 * Subclasses ScrollView with only the XML inflation constructor, so layouts can declare it by this
 * name.
 */
package com.jalvidor.lib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view of the course detail page.
 */
public class StickyScrollView extends ScrollView {

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
