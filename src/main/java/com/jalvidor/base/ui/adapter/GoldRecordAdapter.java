/*
 * Binds gold records into the same row layout the credit records use. Each row shows a title made
 * from an optional type and the item name, the time cut before its last colon, and the gold amount
 * colored by sign.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.entity.GoldRecord;
import com.jalvidor.lib.util.StringUtils;

import java.util.List;

public class GoldRecordAdapter extends BaseListAdapter<GoldRecord> {
    private Context context;

    public GoldRecordAdapter(Context context, List<GoldRecord> datas) {
        super(datas);
        this.context = context;
    }

    @Override
    protected int getConfig() {
        return R.layout.item_reward_detail;
    }

    @Override
    protected void convert(ItemViewHolder holder, GoldRecord item, int position) {

        // A non-empty type is followed by two spaces, so type "Task" and name "Login" give "Task
        // Login".
        String typeText = StringUtils.isEmpty(item.getType()) ? "" : item.getType() + "  ";
        holder.findTextView(R.id.tv_title).setText(typeText + item.getItem_name());
        String time = item.getItem_time();
        if (!TextUtils.isEmpty(time)) {
            int index = time.lastIndexOf(":");
            // The time is cut at its last colon, so "10:30:15" shows as "10:30". An empty time, or
            // one with no colon past the first character, leaves tv_time untouched.
            if ((index != -1) && (index > 0)) {
                time = time.substring(0, index);
                holder.findTextView(R.id.tv_time).setText(time);
            }
        }
        TextView tvReward = holder.findTextView(R.id.tv_num);
        String gold = item.getItem_gold();
        // The gold text is shown as received. A negative value already carries its minus, and a
        // positive one gets "+" in front, so "5" shows as "+5" followed by the gold unit.
        if (gold.contains("-")) {
            tvReward.setTextColor(context.getResources().getColor(R.color.z_2_text_color));
            tvReward.setText(gold + context.getString(R.string.text_gold));
        } else {
            tvReward.setTextColor(context.getResources().getColor(R.color.reward_orange));
            tvReward.setText("+" + gold + context.getString(R.string.text_gold));
        }
    }
}
