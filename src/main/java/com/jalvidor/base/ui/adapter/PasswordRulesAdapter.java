/*
 * Lists password rules as numbered lines in item_password_rules. A line is colored failure_color
 * when its rule's isBoolean flag is set, and z_2_b otherwise.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.PasswordRule;

import java.util.List;

public class PasswordRulesAdapter extends BaseListAdapter<PasswordRule> {
    private Context context;

    public PasswordRulesAdapter(Context context,List<PasswordRule> list) {
        super(list);
        this.context=context;
    }

    @Override
    protected int getConfig() {
        return R.layout.item_password_rules;
    }

    @Override
    protected void convert(ItemViewHolder holder, PasswordRule rule, int position) {
        TextView tv = (TextView) holder.getItemView().findViewById(R.id.tv_rules);
        // Numbering starts at 1, so the rule at position 0 reads "1、" followed by its tip.
        tv.setText(position + 1 + "、" + rule.getTip());
        if(rule.isBoolean()) {
            tv.setTextColor(context.getResources().getColor(R.color.failure_color));
        }else {
            tv.setTextColor(context.getResources().getColor(R.color.z_2_b));
        }
    }
}
