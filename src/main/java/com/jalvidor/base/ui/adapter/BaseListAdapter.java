/*
 * Serves a List<T> as list rows, each inflated from one layout id that is fixed when the adapter
 * is constructed. getView reuses a recycled row when one is given and attaches a cached
 * ItemViewHolder to it. It then passes the holder, item and position down the chain bindItem,
 * convert, bindView. A subclass may override whichever of the three it likes, and the others fall
 * through to it.
 */
package com.jalvidor.base.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> items;
    private int layoutId;

    public BaseListAdapter(List<T> data) {
        this.items = data;
        // getConfig is called from this constructor, so a subclass override runs before that
        // subclass's own fields are assigned. The overrides here return constant layout ids.
        this.layoutId = getConfig();
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows.
        return null != items ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        // A position at or past the end yields null rather than an exception. A negative position
        // still reaches List.get.
        if (null != items && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids follow the list order and are not tied to
        // items.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // The parent is passed with attachToRoot false so the row gets the parent's layout
            // params without being added to it.
            view = LayoutInflater.from(parent.getContext())
                    .inflate(layoutId, parent, false);
        }
        T t = getItem(position);
        // The holder rides on the row's plain tag, so a recycled row keeps its cached child views.
        ItemViewHolder itemViewHolder = ItemViewHolder.getOrCreate(view);
        bindItem(itemViewHolder, t, position);
        return itemViewHolder.getItemView();
    }

    /** The row layout; adapters give it here or under getLayoutId. */
    protected int getConfig() {
        return getLayoutId();
    }

    protected int getLayoutId() {
        return 0;
    }

    /**
     * 让子类可以绑定holder,这样就不用每次自己声明去findviewbyid
     *
     * @param t        这个是实体类
     * @param position 当前位置
     */
    protected void bindItem(ItemViewHolder holder, T t, int position) {
        convert(holder, t, position);
    }

    /** The row filler under the other names adapters give it. */
    protected void convert(ItemViewHolder holder, T t, int position) {
        bindView(holder, t, position);
    }

    protected void bindView(ItemViewHolder holder, T t, int position) {
    }

}
