/*
 * Backs a list view with a list of courses. Each row shows a course's name, and clicking the row
 * opens that course's detail screen. Counts and rows are read from the caller's list on every
 * call, so edits to that list appear the next time the list view refreshes.
 */
package com.jalvidor.base.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.base.ui.activity.CourseDetailHistroyActivity;
import com.jalvidor.base.ui.entity.CourseInfo;

import java.util.List;

/**
 * A list of courses, one name a row, each opening the course's detail (no plan). It shows the list
 * it was given as that list changes.
 */
public class EntityAdapter extends BaseAdapter {

    /**
     * This is the caller's own list, kept by reference rather than copied, so getCount, getItem
     * and getView all read its current contents.
     */
    private final List<CourseInfo> courses;

    public EntityAdapter(List<CourseInfo> courses) {
        this.courses = courses;
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public Object getItem(int position) {
        return courses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the course's own id rather than its position, so a row keeps its id when
        // courses move in the list.
        return courses.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, and a new built-in one-line row is inflated only when no old view is
        // offered. Every field below is rewritten, so nothing from a previously shown course
        // remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        final CourseInfo course = courses.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(course.name);
        // The listener is set again on every bind, so a recycled row opens the course it shows now
        // rather than the one it showed before. The 0 fills the plan argument.
        convertView.setOnClickListener(v -> CourseDetailHistroyActivity.launch(v.getContext(), 0, course.id));
        return convertView;
    }
}
