/*
 * Counts down two fields of CourseMemoryFragment, one step per message, and reschedules itself
 * through the fragment's startTimer(1000) until both reach zero. It holds the fragment weakly, so
 * a queued tick does not keep a closed fragment alive.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * The memory training's countdown, one tick a second: the seconds to its beginning run down
 * first, then those to its expiry. At expiry the pass state becomes 4 (expired) and the host is
 * told, as on a resume after expiry, and the ticks stop.
 */
public class TimerHandler extends Handler {

    private final WeakReference<CourseMemoryFragment> fragmentRef;

    public TimerHandler(CourseMemoryFragment fragment) {
        super(Looper.getMainLooper());
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        CourseMemoryFragment fragment = fragmentRef.get();
        // A collected fragment, or one without a delegate, ends the chain without scheduling
        // another tick.
        if (fragment == null || fragment.mDelegate == null) {
            return;
        }
        if (fragment.toBegin > 0) {
            fragment.toBegin--;
        } else if (fragment.toExpire > 0) {
            fragment.toExpire--;
            // With toExpire at 1, this tick brings it to 0. The course's pass state is set to 4,
            // the fragment's setPassState(0, 2) runs, and the early return schedules no further
            // tick.
            if (fragment.toExpire <= 0) {
                fragment.mDelegate.getCourseData().getPass_way().setPass_state(4);
                fragment.setPassState(0, 2);
                return;
            }
        } else {
            return;
        }
        fragment.startTimer(1000);
    }
}
