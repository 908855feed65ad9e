/*
 * Formats epoch milliseconds with SimpleDateFormat in the device's default time zone and locale,
 * and formats durations by integer arithmetic.
 */
package com.jalvidor.base.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil {

    /** The hour of a time as "yyyy-MM-dd_HH", the name of that hour's log file. */
    public static String formatHour(long time) {
        // A new formatter on each call, since SimpleDateFormat instances are not safe to share
        // across threads.
        return new SimpleDateFormat("yyyy-MM-dd_HH").format(new Date(time));
    }

    /** A time (ms) in the given pattern, e.g. "MM-dd HH:mm". */
    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /** A play time in milliseconds as "mm:ss", or "h:mm:ss" from an hour on. */
    public static String formatDuration(long millis) {
        // Negative input clamps to zero and the sub-second remainder is dropped: 3725000 ms is
        // 3725 s, giving "1:02:05", and 59999 ms gives "00:59".
        long s = Math.max(0, millis) / 1000;
        return s >= 3600 ? String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format("%02d:%02d", s / 60, s % 60);
    }
}
