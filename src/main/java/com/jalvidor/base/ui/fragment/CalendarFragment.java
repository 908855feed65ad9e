/*
 * Shows a DateCalendar filled with learning and sign-in dates that the host's CalendarDelegate
 * supplies. Month navigation in the widget asks the delegate to load the neighbouring month. Data
 * comes back through updateCalendar or setSignInDates, and each of these ends with
 * notifyDataChange so the widget redraws.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.lib.ui.widget.calendar.CustomDate;
import com.jalvidor.lib.ui.widget.calendar.DateCalendar;
import com.jalvidor.x.R;

import java.util.List;

public class CalendarFragment extends BaseFragment<CalendarDelegate> {
    DateCalendar calendar = null;
    private TextView signInfoText = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        signInfoText = (TextView) view.findViewById(R.id.tv_sign_info);
        calendar = (DateCalendar) view.findViewById(R.id.course_calendar);
        calendar.setDateCalendarCallback(new DateCalendar.onDateCalendarCallback() {
            // Tapping a date does nothing here.
            @Override
            public void clickDate(CustomDate date) {

            }

            @Override
            public void preMonthClick() {
                if (calendar != null) {
                    CustomDate showDate = calendar.getCurrentShowDate();
                    int targetYear = showDate.year;
                    // Only the month changes: the shown month minus one is passed with the same
                    // year, and this code applies no rollover.
                    int targetMonth = showDate.month - 1;
                    mDelegate.loadMonth(targetYear, targetMonth);
                }
            }

            @Override
            public void nextMonthClick() {
                if (calendar != null) {
                    CustomDate showDate = calendar.getCurrentShowDate();
                    int targetYear = showDate.year;
                    // Likewise passes the shown month plus one with the year unchanged.
                    int targetMonth = showDate.month + 1;
                    mDelegate.loadMonth(targetYear, targetMonth);
                }
            }
        });
        // Runs once the widget exists; mDelegate is already set, because onAttach comes before
        // onCreateView.
        updateCalendar();
    }

    public void updateCalendar() {
        // Does nothing when no delegate is attached. Otherwise it applies the button visibility
        // and both date lists before a single redraw.
        if (mDelegate != null) {
            setMonthButtonVisible(mDelegate.isMonthButtonShown() ? View.VISIBLE : View.GONE);
            calendar.setFailLearnDate(mDelegate.getFailLearnDates());
            calendar.setFinishLearnDate(mDelegate.getFinishLearnDates());
            calendar.notifyDataChange();
        }
    }

    public void showSignInfo() {
        signInfoText.setVisibility(View.VISIBLE);
    }

    public void setSignInDates(List<CustomDate> dates) {
        // The null check lets the host call this before the view exists without failing; the dates
        // are then dropped.
        if (calendar != null) {
            calendar.setSignInDate(dates);
            calendar.notifyDataChange();
        }
    }

    private void setMonthButtonVisible(int visible) {
        if (calendar != null) {
            calendar.setMonthBtnVisible(visible);
        }
    }
}
