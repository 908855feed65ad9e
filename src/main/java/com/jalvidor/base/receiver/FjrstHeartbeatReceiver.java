/*
 * Turns the heartbeat alarm's broadcast into an EventBus CourseStudyEvent with code 513 for the
 * course player and ignores any other action.
 */
package com.jalvidor.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvidor.base.common.entity.event.CourseStudyEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The supervision heartbeat alarm ("alarm_fjrst_heartbeat"): tells the course player (event 513)
 * to send the next beat and set the alarm again.
 */
public class FjrstHeartbeatReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The literal comes first so that a null action gives false instead of throwing.
        if ("alarm_fjrst_heartbeat".equals(intent.getAction())) {
            EventBus.getDefault().post(new CourseStudyEvent(513));
        }
    }
}
