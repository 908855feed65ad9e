package com.jalvidor.base.common.util;

import java.util.Calendar;

/**
 * Times of day.
 */
public class TimeFormat {

    /** The local midnight that starts the day of the given time, in ms. */
    public static long getDayStartTime(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
