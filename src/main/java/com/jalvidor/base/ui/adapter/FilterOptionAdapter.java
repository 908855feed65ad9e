/*
 * Backs the option list of a filter overlay. setOptions hands in the labels and the chosen index
 * together. getView shows each label and flags only the row at that index as selected, so the row
 * layout can style it.
 */
package com.jalvidor.base.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.base.R;

import java.util.LinkedList;

/**
 * The options of a filter overlay, the chosen one marked. Each row carries its position as an
 * Integer tag under R.id.tv_position.
 */
public class FilterOptionAdapter extends BaseAdapter {

    private LinkedList<String> options = new LinkedList<>();
    /**
     * This is the index of the chosen option. A value outside 0 to size minus 1, such as -1,
     * leaves every row unselected.
     */
    private int selected;

    /**
     * The list is kept by reference, and the index is read again on every bind.
     */
    public void setOptions(LinkedList<String> options, int selected) {
        this.options = options;
        this.selected = selected;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_option_item, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.sort_type_text);
        text.setText(options.get(position));
        // This is set on every bind, to true or false, so a recycled row that was selected before
        // does not stay marked.
        text.setSelected(position == selected);
        // The position is stored as a boxed Integer under its own key, which leaves the plain tag
        // free.
        convertView.setTag(R.id.tv_position, position);
        return convertView;
    }
}
