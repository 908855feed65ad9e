/*
 * Shows evaluation items as titled checkboxes that act as a single-choice group. The checked flag
 * lives on each EvaluateItem, so a tick rewrites every item's flag and refreshes the list. getView
 * then draws each box from its item's flag. Rows reuse an EvaluateHolder kept in the view tag.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.EvaluateTemplate.EvaluateItem;

import java.util.List;

public class EvaluateAdapter extends BaseAdapter {

    private Context context;
    private List<EvaluateItem> items;
    private int selectedIndex = -1;

    public EvaluateAdapter(Context context,List<EvaluateItem> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        EvaluateItem item = (EvaluateItem) getItem(position);
        String name = item.title;
        EvaluateHolder holder = null;
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.evaluate_template_item,null);
            holder = new EvaluateHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_evaluate);
            holder.checkBox =  (CheckBox) convertView.findViewById(R.id.cb_evaluate);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.rl_evaluate);
            convertView.setTag(holder);
        }else{
            holder = (EvaluateHolder) convertView.getTag();
        }
        // A new listener is set on each bind so that it captures this row's position, not the
        // position the recycled view showed last.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks only the clicked position as checked and clears all others; clicking a box
                // that is already checked leaves it checked after the refresh.
                for(int i = 0; i< items.size(); i++){
                    items.get(i).isChecked = position == i;
                }
                notifyDataSetChanged();
            }
        });
        holder.titleView.setText(name);
        // Overrides whatever state the click toggled, keeping every box in step with its item's
        // flag.
        holder.checkBox.setChecked(item.isChecked);
        return convertView;
    }

    private class EvaluateHolder{
        TextView titleView;
        CheckBox checkBox;
        RelativeLayout layout;
    }
}
