/*
 * Formats with a new SimpleDateFormat on each call, in the device locale, so calls from several
 * threads share no formatter.
 */
package com.jalvidor.lib.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as text.
 */
public class DateUtil {

    /** The date in the given pattern, e.g. "yyyy.MM.dd HH:mm". */
    public static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
