package com.jalvidor.base.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Times of posts as the server gives them ("yyyy-MM-dd HH:mm:ss") shown as text. */
public class TimeFormatter {

    /** An evaluation's time as "yyyy-MM-dd HH:mm"; text that is no such time as it is, null as "". */
    public static String formatEvaluationTime(String time) {
        if (time == null) {
            return "";
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
                    .format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time));
        } catch (ParseException e) {
            return time;
        }
    }
}
