/*
 * Lists the search history held by RecommendSearchActivity. Every call reads the activity's
 * historyList afresh rather than keeping a copy, so a replaced list is what the next count and
 * rows show. Each row is a one-line platform list item. A tap puts that keyword in the search box,
 * sets the activity's keyWord and calls search(true).
 */
package com.jalvidor.base.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.base.ui.entity.SearchHistory;

/**
 * The course search's keyword history, read from the screen's current list (which a reload
 * replaces). Tapping a keyword searches for it again.
 */
class HistoryAdapter extends BaseAdapter {

    private final RecommendSearchActivity activity;

    HistoryAdapter(RecommendSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return activity.historyList == null ? 0 : activity.historyList.size();
    }

    @Override
    public SearchHistory getItem(int position) {
        return activity.historyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        final String keyWord = getItem(position).keyWord;
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(keyWord);
        // The listener is set again on every bind, so a recycled row searches for its current
        // keyword, the one captured in keyWord above.
        convertView.setOnClickListener(v -> {
            activity.searchEditText.setText(keyWord);
            activity.keyWord = keyWord;
            activity.search(true);
        });
        return convertView;
    }
}
