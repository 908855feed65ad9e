/*
 * Builds its header and week rows in code and keeps the shown month in showDate. notifyDataChange
 * redraws the whole grid from that month and the three marked-day lists. The month buttons call
 * the callback first, then move showDate by one month and redraw. The day setters only store their
 * lists, so callers must call notifyDataChange afterwards.
 */
package com.jalvidor.lib.ui.widget.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.x.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A month calendar: the month's title between its previous and next buttons, then the days in
 * weeks from Sunday. Days of finished study, failed study and sign-in are marked by colour. A
 * month button tells the callback first and then shows that month.
 */
public class DateCalendar extends LinearLayout {

    public interface onDateCalendarCallback {
        void clickDate(CustomDate date);

        void preMonthClick();

        void nextMonthClick();
    }

    private final TextView prevButton;
    private final TextView nextButton;
    private final TextView titleView;
    private final LinearLayout weeks;
    /**
     * Starts at today, but after any month step it holds day 1 of the new month; drawing uses only
     * the year and month.
     */
    private CustomDate showDate = CustomDate.today();
    private onDateCalendarCallback callback;
    private List<CustomDate> finishDates = new ArrayList<>();
    private List<CustomDate> failDates = new ArrayList<>();
    /**
     * The setters keep the caller's own list reference, and a null argument becomes an empty list.
     */
    private List<CustomDate> signInDates = new ArrayList<>();

    public DateCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        prevButton = cell(header, "<");
        prevButton.setId(R.id.calendar_prev);
        titleView = cell(header, "");
        titleView.setId(R.id.calendar_title);
        nextButton = cell(header, ">");
        nextButton.setId(R.id.calendar_next);
        addView(header);
        weeks = new LinearLayout(context);
        weeks.setOrientation(VERTICAL);
        addView(weeks);
        // The callback runs before the move, so getCurrentShowDate inside preMonthClick still
        // returns the month being left.
        prevButton.setOnClickListener(v -> {
            if (callback != null) {
                callback.preMonthClick();
            }
            moveMonth(-1);
        });
        nextButton.setOnClickListener(v -> {
            if (callback != null) {
                callback.nextMonthClick();
            }
            moveMonth(1);
        });
        notifyDataChange();
    }

    private TextView cell(LinearLayout row, String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        // Zero width with weight 1 splits a row evenly, giving seven equal day columns and three
        // equal header cells.
        row.addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    private void moveMonth(int delta) {
        Calendar c = Calendar.getInstance();
        // Calendar is lenient by default, so a month of -1 or 12 rolls into the neighbouring year;
        // January with delta -1 becomes December of the year before.
        c.set(showDate.year, showDate.month - 1 + delta, 1);
        showDate = new CustomDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, 1);
        notifyDataChange();
    }

    public void setDateCalendarCallback(onDateCalendarCallback callback) {
        this.callback = callback;
    }

    public CustomDate getCurrentShowDate() {
        return showDate;
    }

    public void setFinishLearnDate(List<CustomDate> dates) {
        // Does not redraw; call notifyDataChange after setting the lists.
        finishDates = dates == null ? new ArrayList<>() : dates;
    }

    public void setFailLearnDate(List<CustomDate> dates) {
        failDates = dates == null ? new ArrayList<>() : dates;
    }

    public void setSignInDate(List<CustomDate> dates) {
        signInDates = dates == null ? new ArrayList<>() : dates;
    }

    public void setMonthBtnVisible(int visibility) {
        prevButton.setVisibility(visibility);
        nextButton.setVisibility(visibility);
    }

    /** Draws the shown month again with the marked days. */
    public void notifyDataChange() {
        titleView.setText(getContext().getString(R.string.calendar_month_title, showDate.year, showDate.month));
        weeks.removeAllViews();
        Calendar c = Calendar.getInstance();
        c.set(showDate.year, showDate.month - 1, 1);
        // Number of blank cells before day 1: a month starting on Sunday gives 0, and one starting
        // on Saturday gives 6.
        int lead = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout row = null;
        // Keeps going past the last day until the current row is full; for example, lead 3 and 30
        // days make 33 cells, which round up to 35, or five rows of seven.
        for (int i = 0; i < lead + days || i % 7 != 0; i++) {
            if (i % 7 == 0) {
                row = new LinearLayout(getContext());
                weeks.addView(row);
            }
            // Converts the cell index to a day of the month; cells outside 1..days stay blank and
            // cannot be clicked.
            int day = i - lead + 1;
            TextView view = cell(row, day >= 1 && day <= days ? String.valueOf(day) : "");
            if (day >= 1 && day <= days) {
                final CustomDate date = new CustomDate(showDate.year, showDate.month, day);
                view.setTag(date);
                // Each day gets one colour, checked in the order finished, failed, sign-in, so a
                // day in several lists shows the first match.
                if (finishDates.contains(date)) {
                    view.setBackgroundResource(R.color.calendar_finish);
                } else if (failDates.contains(date)) {
                    view.setBackgroundResource(R.color.calendar_fail);
                } else if (signInDates.contains(date)) {
                    view.setBackgroundResource(R.color.calendar_sign_in);
                }
                view.setOnClickListener(v -> {
                    if (callback != null) {
                        callback.clickDate(date);
                    }
                });
            }
        }
    }
}
