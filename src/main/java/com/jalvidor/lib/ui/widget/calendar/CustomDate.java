/*
 * A mutable year, month and day compared field by field, so the calendar can find a day in its
 * lists with contains.
 */
package com.jalvidor.lib.ui.widget.calendar;

import java.util.Calendar;

/**
 * A day of the calendar (month from 1).
 */
public class CustomDate {
    public int year;
    public int month;
    public int day;

    public CustomDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** Today. */
    public static CustomDate today() {
        Calendar c = Calendar.getInstance();
        // Calendar counts months from 0, hence the + 1.
        return new CustomDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CustomDate)) {
            return false;
        }
        CustomDate d = (CustomDate) o;
        return d.year == year && d.month == month && d.day == day;
    }

    @Override
    public int hashCode() {
        // Packs the fields as decimal digits in yyyymmdd form, so equal dates get equal hashes, as
        // equals requires.
        return (year * 100 + month) * 100 + day;
    }
}
