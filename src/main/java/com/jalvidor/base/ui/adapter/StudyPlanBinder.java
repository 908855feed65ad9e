/*
 * Fills the name, plan and end time views of an inflated study plan row from one item; it keeps no
 * state between calls.
 */
package com.jalvidor.base.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.ui.home.entity.StudyPlanItem;
import com.jalvidor.x.R;

/**
 * Fills a study plan row (study_plan_item): the item's name, its plan and its end time.
 */
public class StudyPlanBinder {

    /**
     * An item without a plan shows an empty plan name instead of failing on null.
     */
    public static void bindView(View view, StudyPlanItem item) {
        ((TextView) view.findViewById(R.id.tv_name)).setText(item.item_name);
        ((TextView) view.findViewById(R.id.tv_plan_name)).setText(item.getPlan() == null ? "" : item.getPlan().getName());
        ((TextView) view.findViewById(R.id.tv_time)).setText(item.end_time);
    }
}
