/*
 * Writes each learning step as one info log line under the tag "StudyLogger"; log only forwards to
 * report.
 */
package com.jalvidor.base.common.util;

import com.jalvidor.lib.log.FLog;

/**
 * Records the steps of the user's learning journey (研学历程) in the app's log.
 */
public class StudyLogger {

    /** One step: its kind, label, sub-type, the course and any detail. */
    public static void report(int kind, String label, int type, String courseName, String detail) {
        // String concatenation writes a null value as "null": report(1, "play", 2, "Math", null)
        // logs "1|play|2|Math|null".
        FLog.i("StudyLogger", kind + "|" + label + "|" + type + "|" + courseName + "|" + detail);
    }

    public static void log(int kind, String label, int type, String courseName, String detail) {
        report(kind, label, type, courseName, detail);
    }
}
