/*
 * Each default method forwards one-to-one to an abstract method, so an implementor writes only the
 * four abstract ones, and callers may use either name and get the same result.
 */
package com.jalvidor.base.ui.fragment;

import com.jalvidor.lib.ui.widget.calendar.CustomDate;

import java.util.List;

/**
 * The host of CalendarFragment; the host's CalendarFragment.Callback: the month to load, whether
 * the month buttons show (a sign-in calendar), and the days study was finished or failed.
 */
public interface CalendarDelegate {

    void requestSigninCalendarData(int year, int month);

    boolean isForSignIn();

    List<CustomDate> getFinishCalendarData();

    List<CustomDate> getFailCalendarData();

    /**
     * Only forwards the request. Any data comes back later through the implementor, not as a
     * return value.
     */
    default void loadMonth(int year, int month) {
        requestSigninCalendarData(year, month);
    }

    default boolean isMonthButtonShown() {
        return isForSignIn();
    }

    default List<CustomDate> getFinishLearnDates() {
        return getFinishCalendarData();
    }

    default List<CustomDate> getFailLearnDates() {
        return getFailCalendarData();
    }
}
