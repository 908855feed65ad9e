/*
 * Computes the start of a local day and shows second counts as minutes and seconds, with no shared
 * state.
 */
package com.jalvidor.base.common.util;

import java.util.Calendar;

/**
 * Times of day, and lengths of play.
 */
public class TimeFormat {

    /** The local midnight that starts the day of the given time, in ms. */
    public static long getDayStartTime(long time) {
        // Calendar.getInstance uses the device's default time zone, so a time of 15:42:10.500
        // becomes 00:00:00.000 local of that same day.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Seconds as "mm:ss" (minutes go past 59: 3725 gives "62:05"). */
    public static String format(int seconds) {
        // Locale.US keeps ASCII digits whatever the device language; 65 gives "01:05".
        return String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
