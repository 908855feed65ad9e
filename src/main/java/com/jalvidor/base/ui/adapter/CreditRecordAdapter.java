/*
 * Shows one row per credit record. The title joins remark and reason, the time drops its last
 * colon-separated part, and the credit amount is signed and colored by whether it is negative.
 * Whole amounts print without decimals.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.entity.CreditRecord;

import java.util.List;

public class CreditRecordAdapter extends BaseListAdapter<CreditRecord> {
    private Context context;

    public CreditRecordAdapter(Context context, List<CreditRecord> datas) {
        super(datas);
        this.context = context;
    }

    @Override
    protected int getConfig() {
        return R.layout.item_reward_detail;
    }

    @Override
    protected void convert(ItemViewHolder holder, CreditRecord item, int position) {
        String remark = "";
        TextView tvTitle = holder.findTextView(R.id.tv_title);
        String title = item.getItem_remark();
        // Null or empty parts become "", so a remark "Course" with an empty reason shows just
        // "Course".
        remark = TextUtils.isEmpty(title) ? "" : title;
        String reason = item.getItem_reason();
        reason = TextUtils.isEmpty(reason) ? "" : reason;
        tvTitle.setText(remark + reason);
        String time = item.getItem_time();
        if (!TextUtils.isEmpty(time)) {
            // The time is cut at its last colon, so "10:30:15" becomes "10:30". Requiring index >
            // 0 also rules out -1, so a time with no colon, or with one only at the start, leaves
            // tv_time unchanged.
            int index = time.lastIndexOf(":");
            if ((index != -1) && (index > 0)) {
                time = time.substring(0, index);
                holder.findTextView(R.id.tv_time).setText(time);
            }
        } else {
            holder.findTextView(R.id.tv_time).setText("");
        }
        TextView tvReward = holder.findTextView(R.id.tv_num);
        String credit = item.getItem_credit();
        // A minus anywhere in the text marks the amount as negative. The absolute value comes from
        // Double.valueOf, which throws on non-numeric text, and the minus is added back when
        // printing.
        if (credit.contains("-")) {
            tvReward.setTextColor(context.getResources().getColor(R.color.z_2_text_color));
            double creditNum = Math.abs(Double.valueOf(credit));
            int intCreditNum = (int) creditNum;
            // Only a fractional part keeps decimals: "-2.5" gives 2.5 > 2 and prints "-2.5", while
            // "-3.0" gives 3.0 == 3 and prints "-3". Positive amounts follow the same rule: "4"
            // prints "+4".
            if (creditNum > intCreditNum) {
                tvReward.setText("-" + creditNum + context.getString(R.string.text_credit));
            } else {
                tvReward.setText("-" + intCreditNum + context.getString(R.string.text_credit));
            }
        } else {
            tvReward.setTextColor(context.getResources().getColor(R.color.reward_orange));
            double creditNum = Double.valueOf(credit);
            int intCreditNum = (int) creditNum;
            if (creditNum > intCreditNum) {
                tvReward.setText("+" + creditNum + context.getString(R.string.text_credit));
            } else {
                tvReward.setText("+" + intCreditNum + context.getString(R.string.text_credit));
            }
        }
    }
}
