/*
 * Reformats server time strings: each text is parsed with the fixed "yyyy-MM-dd HH:mm:ss" pattern
 * and printed again in the pattern asked for.
 */
package com.jalvidor.base.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Times as the server gives them ("yyyy-MM-dd HH:mm:ss") shown as text. */
public class TimeUtil {

    /** The date of the time ("yyyy-MM-dd"); text that is no such time as it is, null as "". */
    public static String formatDate(String time) {
        return format(time, "yyyy-MM-dd");
    }

    /** The time in the pattern; text that is no such time as it is, null as "". */
    static String format(String time, String pattern) {
        if (time == null) {
            return "";
        }
        try {
            // Both formatters are made anew on each call, since a SimpleDateFormat holds parse
            // state and one shared instance is not safe across threads.
            return new SimpleDateFormat(pattern, Locale.US)
                    .format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time));
        } catch (ParseException e) {
            // Text that does not fit the server pattern is handed back unchanged instead of
            // failing.
            return time;
        }
    }
}
