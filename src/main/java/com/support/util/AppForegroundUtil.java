/*
 * Finds this app's process by package name among the running processes and tells whether its
 * importance is IMPORTANCE_FOREGROUND.
 */
package com.support.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/** Whether the app is in front of the user. */
public class AppForegroundUtil {

    public static boolean isForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null list, or no process named exactly like the package, gives false. Processes with
        // any other name are not looked at.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                if (p.processName.equals(context.getPackageName())) {
                    return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}
