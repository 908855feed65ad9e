/*
 * Lists community activities with an animated cover image and a name. One listener, the adapter
 * itself, opens CommunityHuoDongActivity with the tapped item's id and name, reading the item back
 * from the row's keyed tag.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.CommunityActivity;
import com.jalvidor.base.ui.activity.CommunityHuoDongActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CommunityActivityAdapter extends EmptyStateAdapter<CommunityActivity> implements View.OnClickListener {

    private Context context;
    /**
     * Replaced on every bind. It only keeps the constructor's empty controller until the first row
     * is bound.
     */
    private DraweeController controller;

    public CommunityActivityAdapter(Context context, List<CommunityActivity> items) {
        super(items);
        this.context = context;
        this.controller = Fresco.newDraweeControllerBuilder().build();
    }

    @Override
    protected void bindItem(ItemViewHolder holder, CommunityActivity item, int position) {
        SimpleDraweeView iv_cover = holder.<SimpleDraweeView>findView(R.id.iv_cover);
        // A fresh controller is built per row from the item's image URL, with animation autoplay
        // so animated covers play.
        controller = Fresco.newDraweeControllerBuilder().setUri(item.imgUrl).setAutoPlayAnimations(true).build();
        iv_cover.setController(controller);

        TextView tv_name = holder.findTextView(R.id.tv_topic_group_name);
        tv_name.setText(item.name);

        View view = holder.getItemView();
        view.setOnClickListener(this);
        // The item is stored under the key R.id.layout_root rather than as the plain tag, which
        // holds the row's ItemViewHolder.
        view.setTag(R.id.layout_root, item);
    }

    @Override
    public void onClick(View v) {
        // Reads back the item stored by bindItem. The cast expects a CommunityActivity under that
        // key.
        CommunityActivity item = (CommunityActivity) v.getTag(R.id.layout_root);
        CommunityHuoDongActivity.launcher(v.getContext(), item.id, item.getName());
    }

    @Override
    protected int getConfig() {
        // Uses the same row layout as the topic group adapters, so the view ids above must exist
        // in it.
        return R.layout.item_topic_group_list_adapter;
    }
}
