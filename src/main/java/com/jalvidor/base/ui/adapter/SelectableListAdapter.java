package com.jalvidor.base.ui.adapter;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.ui.entity.LiveCourse;

import java.util.LinkedList;
import java.util.List;

/**
 * 选取直播列表
 */

public class SelectableListAdapter extends LiveCourseAdapter {
    /**
     * checkable defaults to true and is only changed through setCheckable.
     */
    private boolean checkable = true;
    private int total = 0;

    public SelectableListAdapter() {
        super(ElnApplication.getInstance(), null);
        // The superclass gets a null list, so items is set to an empty list here and addItems and
        // clear can use it without a null check.
        this.items = new LinkedList<>();
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    @Override
    protected boolean getLayoutId() {
        return false;
    }

    public boolean isCheckable() {
        return checkable;
    }

    /**
     * Empties the accumulated pages and resets the total, so the next addItems starts a new paging
     * run.
     */
    public void clear() {
        this.items.clear();
        total = 0;
    }

    /**
     * 分页加载数据
     *
     * @param courses
     */
    public void addItems(List<LiveCourse> courses, int total) {
        // A null page leaves both the list and the total unchanged.
        if (courses != null) {
            this.items.addAll(courses);
            this.total = total;
            // If nothing has been accumulated, the total is forced to 0 whatever the caller
            // passed.
            if (items.size() == 0) {
                this.total = 0;
            }
        }
    }

    public int getTotal() {
        return total;
    }

    @Override
    public void bindExtra(ItemViewHolder holder, LiveCourse course, int position) {
        super.bindExtra(holder, course, position);
        // Runs after the superclass binding so any drawables set on the name view are removed.
        holder.findTextView(R.id.tv_name).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
}
