/*
 * Lists topic group items with an animated cover, the name followed by the topic count in
 * brackets, a pin icon for stuck groups, and a description. A row click opens
 * TopicGroupDetailActivity for the group stored under the row's R.id.layout_root tag.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.TopicGroup;
import com.jalvidor.base.common.entity.TopicGroupItem;
import com.jalvidor.base.ui.activity.TopicGroupDetailActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class TopicGroupListAdapter extends EmptyStateAdapter<TopicGroupItem> implements View
    .OnClickListener {

    /**
     * Used only to load the pin drawable in setStickIcon.
     */
    private Context context;
    /**
     * Rebuilt on every bind. The constructor's empty controller is only a starting value.
     */
    private DraweeController controller;

    public TopicGroupListAdapter(Context context, List<TopicGroupItem> topics) {
        super(topics);
        this.context = context;
        this.controller = Fresco.newDraweeControllerBuilder().build();
    }

    @Override
    protected void bindItem(ItemViewHolder holder, TopicGroupItem topicGroupItem, int position) {
        SimpleDraweeView iv_cover = holder.<SimpleDraweeView>findView(R.id.iv_cover);
        controller = Fresco.newDraweeControllerBuilder().setUri(topicGroupItem
            .getTopic_group_cover_url()).setAutoPlayAnimations(true).build();
        iv_cover.setController(controller);

        TextView tv_name = holder.findTextView(R.id.tv_topic_group_name);
        // The count is appended in brackets, so a group "Design" with 12 topics shows as
        // Design(12).
        tv_name.setText(topicGroupItem.getTopic_group_name() + "(" + topicGroupItem.getTopic_count() + ")");
        setStickIcon(tv_name, topicGroupItem.isStick_flag());

        TextView tv_desc = holder.findTextView(R.id.tv_topic_group_desc);
        tv_desc.setText(topicGroupItem.getTopic_group_desc());

        View view = holder.getItemView();
        view.setOnClickListener(this);
        // Keyed tag, since the plain tag is the row's ItemViewHolder.
        view.setTag(R.id.layout_root, topicGroupItem);
    }

    @Override
    public void onClick(View v) {
        // Accepts either a TopicGroup or a TopicGroupItem under the key and reads the group id
        // from whichever it finds. Any other value, including null, does nothing.
        if (v.getTag(R.id.layout_root) instanceof TopicGroup) {
            TopicGroup topicGroup = (TopicGroup) v.getTag(R.id.layout_root);
            TopicGroupDetailActivity.launch(v.getContext(), topicGroup.topic_group_id);
        } else if (v.getTag(R.id.layout_root) instanceof TopicGroupItem) {
            TopicGroupItem topicGroupItem = (TopicGroupItem) v.getTag(R.id.layout_root);
            TopicGroupDetailActivity.launch(v.getContext(), topicGroupItem.getTopic_group_id());
        }
    }

    @Override
    protected int getConfig() {
        return R.layout.item_topic_group_list_adapter;
    }

    private void setStickIcon(TextView textView, boolean isTop) {
        // The drawable is loaded again for each call.
        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_micro_top);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first, or the icon would have empty bounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        if (isTop) {
            textView.setCompoundDrawables(null, null, drawable, null);
        } else {
            // Clearing the icon matters on recycled rows that last showed a stuck group.
            textView.setCompoundDrawables(null, null, null, null);
        }
    }
}
