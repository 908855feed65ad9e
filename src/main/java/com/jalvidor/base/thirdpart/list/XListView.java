/*
 * Adds pull-to-refresh and load-more to a ListView, with one loading flag that keeps the two from
 * overlapping. A drag that starts with the first row visible and ends more than 150 pixels lower
 * calls onRefresh. Reaching the last row, or tapping the footer, calls onLoadMore while loading
 * more is on. The screen must end each load with stopRefresh, stopLoadMore or a stopLoad variant,
 * which clear the flag; until then no other refresh or load starts. The many other stop and pull
 * methods only pass on to stopLoad, setPullRefreshEnable and onPullDown.
 */
package com.jalvidor.base.thirdpart.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.x.R;

/**
 * A list that refreshes when pulled down at its top and loads more at its end (or when its
 * footer is tapped).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();

        default void onStartPullDown() {
        }

        default void onLoadComplete() {
        }

        /** Told when a load is called off (the list itself calls none off). */
        default void onLoadCancel() {
        }
    }

    /**
     * In raw pixels rather than dp, so the drag needed changes with screen density.
     */
    private static final int PULL_DISTANCE = 150;

    private IXListViewListener listener;
    private final TextView footer;
    private boolean pullRefreshEnable = true;
    /**
     * Load-more starts off, and the footer is absent until setPullLoadEnable(true).
     */
    private boolean pullLoadEnable;
    /**
     * Shared by refresh and load-more: while it is true, neither starts.
     */
    private boolean loading;
    /**
     * Raw Y of a press that began with the first row visible, or -1 when the press began
     * elsewhere.
     */
    private float downY = -1;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, 30, 0, 30);
        footer.setText(R.string.xlistview_footer_hint_normal);
        footer.setOnClickListener(v -> startLoadMore());
        // Registers the list as its own scroll listener; load-more on scroll depends on it, so a
        // screen's own setOnScrollListener call would replace it.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // Checking the footer count keeps a second enable from adding the footer twice; the count
        // includes any other footer too, and then this one isn't added.
        if (enable && getFooterViewsCount() == 0) {
            // false for isSelectable keeps the footer from acting as a list item.
            addFooterView(footer, null, false);
        } else if (!enable) {
            removeFooterView(footer);
        }
        footer.setText(R.string.xlistview_footer_hint_normal);
    }

    /** Ends a refresh or a load: the list may pull and load again. */
    public void stopRefresh() {
        // Clears the one flag for both kinds of load, so a refresh can also be ended here.
        loading = false;
        if (listener != null) {
            listener.onLoadComplete();
        }
    }

    public void stopLoadMore() {
        stopRefresh();
        footer.setText(R.string.xlistview_footer_hint_normal);
    }

    /** Ends a load; with noMore true the list loads no more. */
    public void stopLoad(boolean noMore) {
        stopLoadMore();
        // noMore true removes the footer and turns load-more off; false puts the footer back.
        setNoMoreData(noMore);
    }

    /** Ends a load too; with noMore true the list loads no more. */
    public void stopLoadMore(boolean noMore) {
        stopLoad(noMore);
    }

    /** The same as stopLoad, under the name some screens use. */
    public void finishLoad(boolean noMore) {
        stopLoad(noMore);
    }

    /** The same as stopLoad, under the names other screens use. */
    public void onLoadComplete(boolean noMore) {
        stopLoad(noMore);
    }

    public void stopRefresh(boolean noMore) {
        stopLoad(noMore);
    }

    /** The same as setPullRefreshEnable. */
    public void setPullEnable(boolean enable) {
        setPullRefreshEnable(enable);
    }

    /** The same as onPullDown. */
    public void startPullDown() {
        onPullDown();
    }

    /** A refresh has started from a pull (the list holds no other pull state). */
    public void onPullDown() {
        // Only sets the flag, which blocks load-more until a stop call; it doesn't call onRefresh.
        loading = true;
    }

    public void setNoMoreData(boolean noMore) {
        // Also clears the loading flag, so it works even without a stop call.
        loading = false;
        setPullLoadEnable(!noMore);
    }

    private void startLoadMore() {
        // onScroll calls this on every scroll callback at the end of the list, so without the
        // loading flag onLoadMore would fire again and again.
        if (pullLoadEnable && !loading && listener != null) {
            loading = true;
            footer.setText(R.string.xlistview_footer_hint_loading);
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pull counts only if the press began with the first row visible; otherwise
                // downY is -1 and the release is ignored.
                downY = getFirstVisiblePosition() == 0 ? ev.getRawY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // For example, a press at y 400 released at 600 gives 200 > 150 and refreshes,
                // while a release at 500 gives 100 and does nothing. Only the release decides, and
                // the list shows nothing during the drag.
                if (downY >= 0 && ev.getRawY() - downY > PULL_DISTANCE && pullRefreshEnable
                        && !loading && listener != null) {
                    loading = true;
                    // onStartPullDown is called before onRefresh, so the screen can show its
                    // refresh state before loading begins.
                    listener.onStartPullDown();
                    listener.onRefresh();
                }
                downY = -1;
                break;
        }
        // The event still goes to ListView, so normal scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        // total counts headers and footers, so at least one data row must exist. With no header,
        // one footer and 20 rows, total is 21, and load-more starts once first + visible reaches
        // 21.
        if (total > getHeaderViewsCount() + getFooterViewsCount() && first + visible >= total) {
            startLoadMore();
        }
    }
}
