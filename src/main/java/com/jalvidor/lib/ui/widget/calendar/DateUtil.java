/*
 * Turns date texts into CustomDate values for DateCalendar's marked-day lists.
 */
package com.jalvidor.lib.ui.widget.calendar;

import java.util.ArrayList;
import java.util.List;

/**
 * Dates as the calendar takes them.
 */
public class DateUtil {

    /** "yyyy-MM-dd" texts (a time after the day is ignored) to days; a null list gives none. */
    public static List<CustomDate> parseStringToCustomDate(List<String> dates) {
        List<CustomDate> out = new ArrayList<>();
        if (dates != null) {
            for (String s : dates) {
                // Splits on hyphens and spaces, so "yyyy-MM-dd HH:mm" yields the three date parts
                // first. A text with fewer than three parts is skipped, and a non-numeric part
                // throws NumberFormatException.
                String[] p = s.trim().split("[- ]");
                if (p.length >= 3) {
                    out.add(new CustomDate(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])));
                }
            }
        }
        return out;
    }
}
