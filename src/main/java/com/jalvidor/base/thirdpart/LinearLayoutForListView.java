/*
 * Makes every adapter row a child of a vertical LinearLayout and rebuilds all rows whenever the
 * adapter reports a change. No views are recycled, so each change inflates every row again.
 */
package com.jalvidor.base.thirdpart;

import android.content.Context;
import android.database.DataSetObserver;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/** A vertical list that lays out every row of its adapter at once (for use inside a scroll view). */
public class LinearLayoutForListView extends LinearLayout {

    private BaseAdapter adapter;
    /**
     * Kept as one instance so it can be unregistered from the old adapter when another is set.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindRows();
        }
    };

    public LinearLayoutForListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseAdapter adapter) {
        // Unregistering first stops the old adapter's changes from rebuilding this layout.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // adapter must not be null, since it is registered with at once.
        adapter.registerDataSetObserver(observer);
        bindRows();
    }

    private void bindRows() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // null as convertView makes the adapter build a fresh row, as the old rows were just
            // removed.
            addView(adapter.getView(i, null, this));
        }
    }
}
