/*
 * Loads a node's page into a WebView and runs a one-second tick on the main thread. The tick
 * counts the seconds studied and counts down the recommended time. Once the page has loaded and
 * the countdown is at zero, the fragment asks the player to finish the node. refreshView resets
 * all counters and flags before each load. The player feeds in the recommended time and read
 * seconds. Pause, resume and the fragment lifecycle start and stop the tick. Subclasses change
 * only which event is shown and how finishing is reported.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;
import com.jalvidor.x.R;

/**
 * A web node: the node's page in a WebView (its url, or the url the course holds for the node),
 * the seconds studied counted while it is shown, and the recommended time left in the bottom bar.
 * Once the page has loaded and no recommended time is left, the node is finished. The H5, exam
 * paper, survey and break practice fragments are this one under the names the player creates.
 */
public class BrowserWebFragment extends BrowserFragment {
    protected WebView webView;
    private TextView timeView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by pauseCourse so that onResume does not restart the tick while the player has the
     * course paused.
     */
    private boolean paused;
    private boolean pageLoaded;
    /**
     * Ensures finishEvent is asked at most once per load. notifyCourseFinish(false) clears it so
     * that a later check can ask again.
     */
    private boolean finishAsked;
    private boolean clearHistory;
    /** Seconds of recommended time left (0: none). */
    private int remaining;
    private int readSeconds;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // readSeconds grows on every tick. The countdown, its display and the finish check run
            // only while recommended time is left.
            readSeconds++;
            if (remaining > 0) {
                remaining--;
                showTime();
                checkFinished();
            }
            // The tick always re-posts itself. Only removeCallbacks in onPause, pauseCourse or
            // startTicking stops it.
            handler.postDelayed(this, 1000);
        }
    };

    /** The event this fragment shows. */
    protected BrowserEvent event() {
        return mDelegate.queryData();
    }

    /** Tells the player the page is studied. */
    protected void finishEvent(BrowserEvent event) {
        mDelegate.onCourseFinished(true);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(mActivity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                pageLoaded = true;
                if (clearHistory) {
                    // the node's page starts the history, so back never leads to the node before
                    view.clearHistory();
                    clearHistory = false;
                }
                // A page that finishes loading after the countdown reached zero completes the node
                // here.
                checkFinished();
            }
        });
        return webView;
    }

    @Override
    protected View onCreateControlBarView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View bar = inflater.inflate(R.layout.browser_recommend_time, container, false);
        timeView = bar.findViewById(R.id.tv_recommend_time);
        return bar;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!paused) {
            startTicking();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(tick);
    }

    private void startTicking() {
        // Removing first keeps a second start from running two ticks at once, which would count
        // each second twice.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    @Override
    public void refreshView() {
        BrowserEvent event = event();
        if (webView == null || event == null) {
            return;
        }
        setTitle(event.name);
        pageLoaded = false;
        finishAsked = false;
        // remaining stays 0 until displayRecommendTime sets it, so a page with no recommended time
        // finishes as soon as it loads.
        remaining = 0;
        readSeconds = 0;
        showTime();
        clearHistory = true;
        webView.loadUrl(url(event));
    }

    private String url(BrowserEvent event) {
        // A non-empty event url wins. Otherwise eventId is parsed as an int and looked up in the
        // course, and a non-numeric eventId throws NumberFormatException.
        if (!TextUtils.isEmpty(event.url)) {
            return event.url;
        }
        CourseChapterNodeEn node = mDelegate.queryCourseResource().getNodeById(Integer.parseInt(event.eventId));
        return node == null ? null : node.getNode_url();
    }

    @Override
    public void pauseCourse() {
        paused = true;
        handler.removeCallbacks(tick);
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void resumeCourse() {
        paused = false;
        if (webView != null) {
            webView.onResume();
        }
        startTicking();
    }

    @Override
    public boolean hasRead() {
        BrowserEvent event = event();
        return event != null && event.finished;
    }

    @Override
    public boolean onBackPressed() {
        // Back walks the page's own history first. Returning false hands the key back to the
        // player.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public boolean needHardwareAcceleration() {
        return true;
    }

    @Override
    public void displayRecommendTime(boolean show, int seconds) {
        // Negative seconds clamp to 0, and show=false clears the countdown as well. Either way,
        // the check that follows finishes the node at once if the page has already loaded.
        remaining = show ? Math.max(seconds, 0) : 0;
        showTime();
        checkFinished();
    }

    @Override
    public void updateRecommendTime() {
        showTime();
    }

    @Override
    public void updateAlreadyReadTime(int seconds) {
        readSeconds = seconds;
    }

    @Override
    public long getCurrentProgress() {
        // Seconds become milliseconds: 90 read seconds gives 90000.
        return readSeconds * 1000L;
    }

    @Override
    public void notifyCourseFinish(boolean pendingFinish) {
        // true drops the countdown and hides the time without asking again. false re-arms the
        // finish request.
        if (pendingFinish) {
            remaining = 0;
            showTime();
        } else {
            finishAsked = false;
        }
    }

    private void showTime() {
        if (timeView != null) {
            timeView.setVisibility(remaining > 0 ? View.VISIBLE : View.GONE);
            // Splits seconds into minutes and seconds for the string: 125 seconds left shows as 2
            // and 5.
            timeView.setText(getString(R.string.recommend_time_left, remaining / 60, remaining % 60));
        }
    }

    private void checkFinished() {
        BrowserEvent event = event();
        // All five conditions must hold, so an event already marked finished is never reported
        // again.
        if (pageLoaded && remaining <= 0 && !finishAsked && event != null && !event.finished) {
            finishAsked = true;
            finishEvent(event);
        }
    }
}
