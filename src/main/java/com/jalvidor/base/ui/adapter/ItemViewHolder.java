/*
 * Caches a row's child views by id so each is looked up with findViewById at most once per row
 * while it holds a non-null result. The holder lives on the row's plain tag, and getOrCreate
 * returns the same holder for every later bind of that row. A row's plain tag must therefore be
 * unused or already an ItemViewHolder, or the cast in getOrCreate throws.
 */
package com.jalvidor.base.ui.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 用于减少findviewbyid的重复查询,优化加载速度
 * 搭配baseListAdapter使用,可以实现find一次后,以后都不用再次findviewbyid节约时间
 */
public class ItemViewHolder {
    /**
     * Maps view id to child view. A null lookup result is stored too, but it reads back as
     * missing, so that id is searched again next time.
     */
    private final SparseArray<View> views;

    // indicate the view this holder managed
    private View itemView;

    private ItemViewHolder(View convertView) {
        this.itemView = convertView;
        views = new SparseArray<>();
    }
    public static ItemViewHolder getOrCreate(View convertView) {
        ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    public <E extends View> E findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (E) view;
    }
    public TextView findTextView(int id) {
        return (TextView) findView(id);
    }
    public ImageView findImageView(int id) {
        return (ImageView) findView(id);
    }
    public LinearLayout findLinearLayout(int id) {
        return (LinearLayout) findView(id);
    }
    public RelativeLayout findRelativeLayout(int id) {
        return (RelativeLayout) findView(id);
    }
    public View getItemView() {
        return itemView;
    }
}
