/*
 * Keeps a ViewPager from crashing on gestures with more than one finger, such as zooming a page.
 * The IllegalArgumentException that the superclass touch handlers can throw is caught, and the
 * event is reported as not handled.
 */
package com.jalvidor.base.common.view.photodraweeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager of zoomable pictures: a second finger on a page must not break the pager, so the
 * pointer errors ViewPager throws on such gestures are dropped.
 */
public class MultiTouchViewPager extends ViewPager {

    /**
     * Takes an attribute set, which is the constructor used when the pager is inflated from a
     * layout.
     */
    public MultiTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the event uncaught by the pager, so it goes on to the child
            // page.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The failing event is dropped and reported as not consumed, instead of crashing the
            // app.
            return false;
        }
    }
}
