/*
 * Lists inspection records by name and creation time, and opens the detail screen for a record
 * when its row is tapped. The adapter keeps the hosting Activity in order to start
 * InspectionRecordActivity with the tapped record's id.
 */
package com.jalvidor.base.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.InspectionRecord;
import com.jalvidor.base.ui.activity.InspectionRecordActivity;

import java.util.List;

public class InspectionRecordAdapter extends BaseListAdapter<InspectionRecord> {
    private boolean checkable = true;

    private Activity activity;

    public InspectionRecordAdapter(Activity activity, List<InspectionRecord> items) {
        super(items);
        this.activity = activity;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public boolean getCheckable() {
        return checkable;
    }

    @Override
    protected int getConfig() {
        return R.layout.item_live_inspection_record;
    }

    @Override
    protected void convert(ItemViewHolder holder, final InspectionRecord record, int position) {

        TextView txName = holder.findTextView(R.id.tv_name);
        TextView txTime = holder.findTextView(R.id.tv_time);
        txName.setText(record.inspectionName);
        txTime.setText(record.createTime);
        // A new listener is set on each bind, capturing that bind's record, so a recycled row
        // opens the record it currently shows.
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InspectionRecordActivity.launch(activity, record.id, true);
            }
        });
    }

}
