/*
 * Specializes LiveAdapter for a plain live list. It hides the date title, adds a not-watched hint
 * and the start time to each row, and opens the live detail screen when a row is clicked.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.DateFormatUtil;
import com.jalvidor.base.ui.activity.LiveDetailActivity;
import com.jalvidor.base.ui.entity.LiveCourse;

import java.util.List;

/**
 * 直播列表
 */

public class LiveListAdapter extends LiveAdapter {

    public LiveListAdapter(Context context, List<LiveCourse> courseList) {
        super(context, courseList);
    }

    @Override
    protected boolean isDateTitleVisible() {
        return false;
    }

    @Override
    public void bindExtra(ItemViewHolder holder, LiveCourse course, int position) {
        // Unwatched courses show the hint; watched ones get an empty string, so a recycled row
        // drops an earlier hint.
        holder.findTextView(R.id.tv_rest_num).setText(course.isHas_study() ? "" : context.getString(R.string.has_no_watch));
        holder.findTextView(R.id.tv_live_time).setText(DateFormatUtil.format(course.begin_time, "MM-dd HH:mm"));
    }

    @Override
    public void onClick(View v) {
        // Relies on the clicked view carrying its LiveCourse as its plain, unkeyed tag.
        LiveCourse liveCourse = (LiveCourse) v.getTag();
        String type = liveCourse.getType();
        // An unrecognized type leaves the title empty rather than null.
        String title = "";
        if ("live".equals(type)) {
            title = context.getString(R.string.live_title_course);
        } else if ("meeting".equals(type)) {
            title = context.getString(R.string.live_title_meeting);
        } else if ("open".equals(type)) {
            title = context.getString(R.string.live_title_open);
        }
        LiveDetailActivity.launcher(v.getContext(), title, liveCourse.getId(), true);
    }
}
