/*
 * Runs on the main looper and reads the fragment's pager and activity fields afresh on each
 * message. Message 0 re-posts itself after each advance, so the carousel keeps turning until
 * message 0 is removed from the queue. Message 1 casts the activity to GuideAdActivity, so the
 * fragment must be hosted by one.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalvidor.base.ui.activity.GuideAdActivity;

/**
 * The splash's timer: message 0 turns to the next ad every 5 s, message 1 leaves the splash.
 */
class AdHandler extends Handler {

    private final AdFragment fragment;

    AdHandler(AdFragment fragment) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Drops any message that arrives after the fragment has lost its activity.
        if (fragment.mActivity == null) {
            return;
        }
        if (msg.what == 0) {
            fragment.viewPager.setCurrentItem(fragment.viewPager.getCurrentItem() + 1);
            sendEmptyMessageDelayed(0, 5000);
        } else if (msg.what == 1) {
            ((GuideAdActivity) fragment.mActivity).enterMain(true);
        }
    }
}
