/*
 * Turns a downward drag that starts with the content at its top into a refresh request. When
 * loading and auto-load are both on, it also asks for more whenever a scroll brings the content's
 * end into view. onTouchEvent records where a drag began and decides on release, while
 * onScrollChanged checks the end after every scroll. The refreshing flag blocks a second refresh
 * until stopRefresh is called, so callers must call it once their refresh completes.
 */
package com.jalvidor.base.thirdpart.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A scroll view that refreshes when pulled down at its top and, with loading on, loads more at
 * its end.
 */
public class XScrollView extends ScrollView {

    public interface IXScrollViewListener {
        void onRefresh();

        /**
         * The default does nothing, so a listener that only refreshes need not implement it.
         */
        default void onLoadMore() {
        }
    }

    /**
     * Minimum downward travel in raw screen pixels between press and release; the check is
     * strictly greater, so a 200-pixel pull refreshes and a 150-pixel one does not.
     */
    private static final int PULL_DISTANCE = 150;

    private IXScrollViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean autoLoadEnable;
    private boolean refreshing;
    /**
     * Raw Y of the press, or -1 when the press began away from the top; -1 makes the release skip
     * the refresh check.
     */
    private float downY = -1;

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIXScrollViewListener(IXScrollViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setAutoLoadEnable(boolean enable) {
        autoLoadEnable = enable;
    }

    /** Ends a refresh: the view may be pulled again. */
    public void stopRefresh() {
        refreshing = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = getScrollY() == 0 ? ev.getRawY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                if (downY >= 0 && ev.getRawY() - downY > PULL_DISTANCE && pullRefreshEnable
                        && !refreshing && listener != null) {
                    refreshing = true;
                    listener.onRefresh();
                }
                downY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Fires on every scroll that leaves the bottom in view, so onLoadMore can be called more
        // than once; for example, a 1000-pixel child in a 400-pixel view triggers for every t from
        // 600 on.
        if (pullLoadEnable && autoLoadEnable && listener != null && getChildCount() > 0
                && t + getHeight() >= getChildAt(0).getHeight()) {
            listener.onLoadMore();
        }
    }
}
