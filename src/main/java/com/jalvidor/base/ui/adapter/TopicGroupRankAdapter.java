/*
 * Shows topic groups in a grid, each cell with a rank icon picked by position and the group's
 * name, and a tap opens that group's detail screen. Rows cache their two child views in a
 * GridViewHolder kept on the row's tag. The list must be non-null and hold at most six groups,
 * because position indexes rankIcons directly.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.TopicGroup;
import com.jalvidor.base.ui.activity.TopicGroupDetailActivity;

import java.util.List;

public class TopicGroupRankAdapter extends BaseAdapter {

    /**
     * Six icons for positions 0 to 5. A seventh cell would index past the end and throw.
     */
    private int[] rankIcons = {R.drawable.icon_ranking1, R.drawable.icon_ranking2, R.drawable.icon_ranking3,
        R.drawable.icon_ranking4, R.drawable.icon_ranking5, R.drawable.icon_ranking6};
    private Context context;
    private List<TopicGroup> topics;

    public TopicGroupRankAdapter(Context context, List<TopicGroup> topics) {
        this.context = context;
        this.topics = topics;
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the row's root layout params from XML are not applied.
            convertView = View.inflate(context, R.layout.item_grid_topic, null);
            holder = new GridViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_index);
            holder.name = (TextView) convertView.findViewById(R.id.tv_topic_group_name);
        } else {
            // The holder was stored on this row's tag at the end of an earlier getView.
            holder = (GridViewHolder) convertView.getTag();
        }
        final TopicGroup topic = (TopicGroup) getItem(position);
        // A new listener is set on every bind and captures this position's group, so a recycled
        // cell opens the group it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicGroupDetailActivity.launch(v.getContext(), topic.topic_group_id);
            }
        });
        holder.name.setText(topic.topic_group_name);
        holder.icon.setImageDrawable(context.getResources().getDrawable(rankIcons[position]));
        // The tag is written after binding so a later reuse of this row finds its holder.
        convertView.setTag(holder);
        return convertView;
    }


    private class GridViewHolder {
        ImageView icon;
        TextView name;
    }
}
