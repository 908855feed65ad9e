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
        CourseMemoryFragment f = fragmentRef.get();
        if (f == null || f.mDelegate == null) {
            return;
        }
        if (f.toBegin > 0) {
            f.toBegin--;
        } else if (f.toExpire > 0) {
            f.toExpire--;
            if (f.toExpire <= 0) {
                f.mDelegate.getCourseData().getPass_way().setPass_state(4);
                f.setPassState(0, 2);
                return;
            }
        } else {
            return;
        }
        f.startTimer(1000);
    }
}
