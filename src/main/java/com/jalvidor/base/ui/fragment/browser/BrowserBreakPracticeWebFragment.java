/*
 * Reuses the web node's page, timing and finish logic, but reads its event from queryBreakData.
 * When finished, it calls onShutDownBreak with that event instead of onCourseFinished.
 */
package com.jalvidor.base.ui.fragment.browser;

import com.jalvidor.base.ui.course.entity.BrowserEvent;

/** A break practice (type 11) inside a video: done, it hands back to the video. */
public class BrowserBreakPracticeWebFragment extends BrowserWebFragment {

    public static BrowserBreakPracticeWebFragment newInstance() {
        return new BrowserBreakPracticeWebFragment();
    }

    @Override
    protected BrowserEvent event() {
        return mDelegate.queryBreakData();
    }

    @Override
    protected void finishEvent(BrowserEvent event) {
        mDelegate.onShutDownBreak(event);
    }
}
