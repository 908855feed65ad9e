/*
 * Lists TopicGroup entries with an animated cover, name, bracketed topic count, pin icon and
 * description. A row click opens the group's detail screen through the group stored under the
 * row's R.id.layout_root tag.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.TopicGroup;
import com.jalvidor.base.ui.activity.TopicGroupDetailActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class TopicGroupSimpleAdapter extends BaseListAdapter<TopicGroup> implements View.OnClickListener {

    /**
     * Used only to load the pin drawable in setStickIcon.
     */
    private Context context;
    /**
     * Starts as an empty controller and is replaced by a new one on every bind.
     */
    private DraweeController controller;

    public TopicGroupSimpleAdapter(Context context, List<TopicGroup> topics) {
        super(topics);
        this.context = context;
        this.controller = Fresco.newDraweeControllerBuilder().build();
    }

    @Override
    protected void bindItem(ItemViewHolder holder, TopicGroup topicGroup, int position) {

        SimpleDraweeView iv_cover = holder.<SimpleDraweeView>findView(R.id.iv_cover);
        // Autoplay lets animated covers play once they load.
        controller = Fresco.newDraweeControllerBuilder().setUri(topicGroup.topic_group_cover_url)
                .setAutoPlayAnimations(true).build();
        iv_cover.setController(controller);

        TextView tv_name = holder.findTextView(R.id.tv_topic_group_name);
        tv_name.setText(topicGroup.topic_group_name);

        TextView tv_count = holder.findTextView(R.id.tv_topic_count);
        // Only the count sits in this view, so 12 topics reads as (12) beside the name.
        tv_count.setText("(" + topicGroup.topic_count + ")");

        // The pin is attached to the right side of the name view, not the count.
        setStickIcon(tv_name, topicGroup.stick_flag);

        TextView tv_desc = holder.findTextView(R.id.tv_topic_group_desc);
        tv_desc.setText(topicGroup.topic_group_desc);

        View view = holder.getItemView();
        view.setOnClickListener(this);
        // Keyed tag, because the row's plain tag holds its ItemViewHolder.
        view.setTag(R.id.layout_root, topicGroup);
    }

    @Override
    public void onClick(View v) {
        // Expects a TopicGroup under the key, which bindItem always sets before a click can
        // happen.
        TopicGroup topicGroup = (TopicGroup) v.getTag(R.id.layout_root);
        TopicGroupDetailActivity.launch(v.getContext(), topicGroup.topic_group_id);
    }

    @Override
    protected int getConfig() {
        return R.layout.item_topic_group_list_adapter;
    }

    private void setStickIcon(TextView textView, boolean isTop) {
        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_micro_top);
        // setCompoundDrawables uses the drawable's bounds, so they are set to its minimum size
        // before attaching.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        if (isTop) {
            textView.setCompoundDrawables(null, null, drawable, null);
        } else {
            // The icon is removed explicitly so a recycled row that showed a stuck group loses the
            // pin.
            textView.setCompoundDrawables(null, null, null, null);
        }
    }
}
