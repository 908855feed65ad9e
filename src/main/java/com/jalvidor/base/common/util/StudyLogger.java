package com.jalvidor.base.common.util;

import com.jalvidor.lib.log.FLog;

/** Logs study events (start or end of study, course kind) with the course name. */
public class StudyLogger {

    public static void log(int event, String action, int kind, String courseName, String extra) {
        FLog.d("StudyLogger", event + " " + action + " " + kind + " " + courseName + " " + extra);
    }
}
