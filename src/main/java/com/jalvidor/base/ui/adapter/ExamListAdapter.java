/*
 * Backs a list view with the exams of one category, each row showing the exam's name over its
 * plan's name. setData swaps in the caller's list and clear swaps in a new empty one. Neither call
 * notifies the list view, and getView puts the exam on its row as the tag so a click handler can
 * read it back with getTag.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.base.ui.entity.MyExamEn;

import java.util.ArrayList;

/**
 * The exams of one category: the exam's name over its plan's name. Each row's tag is its exam.
 */
public class ExamListAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<MyExamEn> exams = new ArrayList<>();

    public ExamListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The caller's list is kept by reference, so later edits to it change what the adapter
     * reports.
     */
    public void setData(ArrayList<MyExamEn> exams) {
        this.exams = exams;
    }

    /**
     * A new empty list replaces the old one rather than emptying it, so a list that was passed to
     * setData keeps its contents.
     */
    public void clear() {
        exams = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return exams.size();
    }

    @Override
    public Object getItem(int position) {
        return exams.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no id of their own, so the position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // For an exam without a plan, the second line is given null, which a TextView shows as
        // empty text instead of failing.
        MyExamEn exam = exams.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(exam.name);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(exam.getPlan() == null ? null : exam.getPlan().getName());
        convertView.setTag(exam);
        return convertView;
    }
}
