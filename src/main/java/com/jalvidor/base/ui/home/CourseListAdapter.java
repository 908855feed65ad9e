/*
 * Fills a LinearLayout found under a given root with course rows, each showing a picture and a
 * name and opening the course detail on tap. Every setData call rebuilds the rows from scratch,
 * capped at maxCount.
 */
package com.jalvidor.base.ui.home;

import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.ui.activity.CourseDetailHistroyActivity;
import com.jalvidor.base.ui.entity.CourseInfo;
import com.jalvidor.x.R;

import java.util.List;

/**
 * A course list inside a screen's layout (ll_course_list): one row per course, at most the
 * given number of rows, each opening the course's detail (no plan).
 */
public class CourseListAdapter {

    private final LinearLayout listLayout;
    private final int maxCount;

    public CourseListAdapter(View root, int maxCount) {
        // The root must contain ll_course_list; otherwise listLayout is null and every later call
        // fails.
        listLayout = root.findViewById(R.id.ll_course_list);
        this.maxCount = maxCount;
    }

    public void setVisibility(int visibility) {
        listLayout.setVisibility(visibility);
    }

    /** Rebuilds the rows; null or empty leaves none. */
    public void setData(List<CourseInfo> courses) {
        // Clearing first keeps repeated calls from stacking rows on top of old ones.
        listLayout.removeAllViews();
        if (courses == null) {
            return;
        }
        // Stops at whichever ends first: with 5 courses and maxCount 3 only the first 3 show, and
        // a maxCount of 0 or less shows none.
        for (int i = 0; i < courses.size() && i < maxCount; i++) {
            CourseInfo course = courses.get(i);
            View row = View.inflate(listLayout.getContext(), R.layout.item_course_list, null);
            ((SimpleDraweeView) row.findViewById(R.id.iv_course_pic)).setImageURI(Uri.parse(ImageUrlUtil.getFullUrl(course.img_url)));
            ((TextView) row.findViewById(R.id.tv_course_name)).setText(course.name);
            // The lambda captures this iteration's course, so each row opens its own id.
            row.setOnClickListener(v -> CourseDetailHistroyActivity.launch(v.getContext(), 0, course.id));
            listLayout.addView(row);
        }
    }

    /**
     * Same as setData.
     */
    public void setCourses(List<CourseInfo> courses) {
        setData(courses);
    }
}
