/*
 * Maps the vertical scroll offset to an alpha between 0 and 1, relative to a chosen view's height,
 * and pushes that alpha to registered views, drawables and a listener. Nothing happens until
 * setNotifyingByView is given a laid-out view of positive height. Views and drawables are only
 * ever added, and each scroll applies the same alpha to all of them.
 */
package com.jalvidor.base.thirdpart.scrollview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scroll view that fades views and drawables in as a given view scrolls out of sight: alpha 0
 * at the top, 1 once the view's height has scrolled by.
 */
public class NotifyingScrollView extends ScrollView {

    public interface OnAlphaChangeListener {
        void onAlphaChanged(float alpha);
    }

    private View notifyingView;
    private final List<View> fadeViews = new ArrayList<>();
    private final List<Drawable> fadeDrawables = new ArrayList<>();
    private OnAlphaChangeListener listener;
    /**
     * Last alpha pushed; a scroll that yields the same value skips every update, so a first scroll
     * that stays at 0 changes nothing.
     */
    private float alpha = 0;

    public NotifyingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNotifyingByView(View view) {
        notifyingView = view;
    }

    public void addFadeView(View view) {
        fadeViews.add(view);
    }

    public void addFadeDrawable(Drawable drawable) {
        fadeDrawables.add(drawable);
    }

    public void setOnAlphaChangeListener(OnAlphaChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (notifyingView == null || notifyingView.getHeight() <= 0) {
            return;
        }
        // Clamped ratio: with a 200-pixel view, t=50 gives 0.25 and t=300 gives 1.
        float a = Math.max(0, Math.min(1, (float) t / notifyingView.getHeight()));
        if (a == alpha) {
            return;
        }
        alpha = a;
        for (View v : fadeViews) {
            v.setAlpha(a);
        }
        for (Drawable d : fadeDrawables) {
            // Drawables take 0 to 255, so 0.25 becomes 63.75 and is truncated to 63.
            d.setAlpha((int) (a * 255));
        }
        if (listener != null) {
            listener.onAlphaChanged(a);
        }
    }
}
