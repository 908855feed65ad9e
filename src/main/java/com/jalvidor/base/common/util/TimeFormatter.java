/*
 * Passes an evaluation's server time to TimeUtil.format with a minute pattern, so its parsing and
 * fallbacks are the same as there.
 */
package com.jalvidor.base.common.util;

/** Times of posts as the server gives them ("yyyy-MM-dd HH:mm:ss") shown as text. */
public class TimeFormatter {

    /** An evaluation's time as "yyyy-MM-dd HH:mm"; text that is no such time as it is, null as "". */
    public static String formatEvaluationTime(String time) {
        return TimeUtil.format(time, "yyyy-MM-dd HH:mm");
    }
}
