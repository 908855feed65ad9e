/*
 * Adapts a list of items to a RecyclerView and leaves each subclass to supply the layout for a
 * view type and to fill a row in convert. Creation runs onCreateViewHolder, then createHolder,
 * then ViewHolder.create, which inflates getLayoutId(viewType). Binding runs onBindViewHolder,
 * then bindItem, then convert, and then attaches a fresh click listener. ViewHolder caches child
 * views by id so that repeated binds skip the view-tree search.
 */
package com.jalvidor.base.ui.adapter;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
    /**
     * Held as the constructor received it; a null list makes getItemCount return 0.
     */
    private List<T> items;
    private OnItemClickListener itemClickListener = null;

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because createHolder builds this class's ViewHolder; an override of
        // createHolder must keep returning that type.
        bindItem((ViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BaseRecyclerAdapter(List<T> datas) {
        items = datas;
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        return ViewHolder.create(parent, getLayoutId(viewType));
    }

    public void bindItem(final ViewHolder viewHolder, final int position) {
        convert(viewHolder, items.get(position), position);

        // The listener is set again on every bind and reports the row's position at the tap, which
        // range notifies move without a rebind; a row being removed reports nothing.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = viewHolder.getAdapterPosition();
                if (itemClickListener != null && current != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(v, current);
                }
            }
        });
    }

    public abstract void convert(ViewHolder viewHolder, T data, int position);

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public abstract int getLayoutId(int viewType);

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private SparseArray<View> views;
        private View rootView;

        private ViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            views = new SparseArray<>();
        }

        public static ViewHolder create(ViewGroup parent, int layoutId) {
            // Inflating against the parent without attaching it lets the parent's layout params
            // apply, while RecyclerView adds the view itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new ViewHolder(itemView);
        }

        public <T extends View> T getView(int viewId) {
            View view = views.get(viewId);
            // An id missing from the layout caches null, so the tree is searched again on the next
            // call.
            if (view == null) {
                view = rootView.findViewById(viewId);
                views.put(viewId, view);
            }
            // Unchecked cast: the caller's target type must match the real view, otherwise a
            // ClassCastException is thrown where the result is assigned.
            return (T) view;
        }

        public void setText(int viewId, String text) {
            TextView textView = getView(viewId);
            // Null and empty text both display as an empty string.
            textView.setText(TextUtils.isEmpty(text) ? "" : text);
        }
    }
}
