/*
 * Lists the items of one inspection record, each row showing a one-based index, the item name and
 * the item's value as text. convert fills the three TextViews of the row layout. formatItemValue
 * turns the integer value into a localized string chosen by the item type.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.InspectionItem;
import com.jalvidor.base.common.entity.InspectionRecord;

import java.util.List;

public class InspectionItemAdapter extends BaseListAdapter<InspectionItem> {


    private Context context;
    private InspectionRecord record;

    public InspectionItemAdapter(Context context, List<InspectionItem> items, InspectionRecord record) {
        super(items);
        this.context = context;
        this.record = record;
    }

    @Override
    protected int getConfig() {
        return R.layout.item_live_inspection_single_record;
    }

    @Override
    protected void convert(ItemViewHolder holder, final InspectionItem item, final int position) {

        TextView txIndex = holder.findTextView(R.id.tv_index);
        TextView txName = holder.findTextView(R.id.tv_name);
        TextView txTime = holder.findTextView(R.id.tv_time);
        // position is zero-based, so the first row shows 1; the addition happens first, then the
        // empty-string concatenation turns the sum into text.
        txIndex.setText(position + 1 + "");
        txName.setText(item.item_name);
        txTime.setText(formatItemValue(item.type, item.item_value));

        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * 格式化文本
     */
    private String formatItemValue(String type, int item_value) {

        // type must not be null, since switching on a null String throws; a type not listed below
        // leaves value empty, so the row shows nothing.
        String value = "";

        switch (type) {
            case "judge":
                // 判断题：0 为否，其余为是
                value = (item_value == 0) ? context.getString(R.string.no) : context.getString(R.string.yes);
                break;
            case "star":
                // 星星 currentValue： num of star
                value = item_value + context.getString(R.string.star);
                break;
            // Example: type "score" with value 85 gives 85 followed by the localized score suffix.
            case "score":
                // 打分
                value = item_value + context.getString(R.string.get_score);
                break;
        }
        return value;
    }

}
