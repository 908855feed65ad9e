/*
 * Extends BaseListAdapter with an empty mode in which the list shows a single centred "no data"
 * row instead of its items. setEmptyMode flips one viewType field, and that field drives getCount,
 * getItemViewType and getView together before the list is refreshed. Two view types are declared
 * so the ListView keeps placeholder rows and normal rows in separate recycle pools.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.lib.util.EnvironmentUtils;

import java.util.List;

public abstract class EmptyStateAdapter<T> extends BaseListAdapter<T> {

    private static int EMPTY_TYPE = 1;
    /**
     * 0 for normal rows and EMPTY_TYPE for the placeholder; every position reports the same value.
     */
    private int viewType = 0;

    public EmptyStateAdapter(List<T> data) {
        super(data);
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both values of viewType, so that the ListView never hands a placeholder view
        // to the normal binder.
        return 2;
    }

    @Override
    public int getCount() {
        // In empty mode the data size is ignored and there is exactly one row, the placeholder.
        if(viewType == EMPTY_TYPE) {
            return 1;
        }else{
            return super.getCount();
        }
    }

    public void setEmptyMode(boolean isEmptyMode) {
        if(isEmptyMode) {
            viewType = EMPTY_TYPE;
        }else{
            viewType = 0;
        }
        // Makes the ListView re-query the count and view types after the switch.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(viewType == EMPTY_TYPE) {
            // The placeholder is built once; a recycled convertView of the empty type is returned
            // unchanged.
            if(convertView == null) {
                float drawablePadding = 20f;
                float textSize = 22f;

                TextView view = new TextView(parent.getContext());
                view.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty, 0, 0);
                view.setText(R.string.no_data);
                view.setTextColor(parent.getContext().getResources().getColor(R.color.module_moment_list_time));
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                view.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, drawablePadding, EnvironmentUtils.getResources().getDisplayMetrics()));
                view.setGravity(Gravity.CENTER);
                WindowManager wm = (WindowManager) EnvironmentUtils.getAppContext().getSystemService(Context.WINDOW_SERVICE);
                Point size = new Point();
                wm.getDefaultDisplay().getSize(size);
                // Top padding of a quarter of the display height pushes the icon and text down,
                // e.g. 480 px on a display 1920 px tall.
                view.setPadding(0, size.y / 4, 0, 0);
                view.setBackgroundResource(R.drawable.transparent);
                convertView = view;
            }
            return convertView;
        }else{
            return super.getView(position, convertView, parent);
        }
    }


}
