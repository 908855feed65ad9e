package com.jalvidor.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The supervision heartbeat alarm ("alarm_fjrst_heartbeat"); part 2 of the player sends the beat. */
public class FjrstHeartbeatReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
