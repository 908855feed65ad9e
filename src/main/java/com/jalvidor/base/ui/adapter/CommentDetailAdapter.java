/*
 * Binds each comment entity to a row of the comment-detail layout, showing avatar, name,
 * department, content and formatted time, with a top divider on the first row only. The adapter is
 * its own click and long-click listener. Taps on the avatar or name open the author's home page,
 * using the CommentEn stored as that view's plain tag. Other clicked ids match no case and do
 * nothing, and a long click is consumed without further effect.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.common.util.TimeFormatter;
import com.jalvidor.base.common.entity.CommentInfo;
import com.jalvidor.base.common.entity.UserSession;
import com.jalvidor.base.common.entity.comment.CommentEn;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CommentDetailAdapter extends BaseListAdapter2<CommentEn> implements View.OnClickListener,
        View.OnLongClickListener {

    private Context context;
    private String userId;
    private boolean editable = false;

    public CommentDetailAdapter(List<CommentEn> comments, Context context) {
        super(comments);
        // The session user id is read once when the adapter is built, so a later change of session
        // user is not seen here.
        this.userId = UserSession.getInstance(null).user_id;
        this.context = context;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    protected void convert(ViewHolderWrapper holder, CommentEn en, int position) {

        // Both branches are needed because rows are recycled: a row first drawn at position 0
        // would otherwise keep its divider visible at a later position.
        View divider = holder.findView(R.id.iv_divider_top);

        if (position == 0) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }

        SimpleDraweeView avatar = (SimpleDraweeView) holder.findView(R.id.user_avatar_image);
        avatar.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(en.getUser_head_url())));
        avatar.setOnClickListener(this);
        // Avatar and name use the plain tag, which onClick reads back with getTag(); the content
        // and root views use keyed tags instead.
        avatar.setTag(en);

        TextView userName = holder.findTextView(R.id.user_name_label);
        userName.setText(en.getUser_name());
        userName.setOnClickListener(this);
        userName.setTag(en);

        TextView deptName = holder.findTextView(R.id.user_job_title);
        deptName.setText(en.getUser_dept_name());


        TextView commentText = holder.findTextView(R.id.comment_content);
        commentText.setTag(R.id.comment_content, en);
        commentText.setOnClickListener(this);
        commentText.setText(en.getContent());

        holder.findTextView(R.id.comment_time).setText(TimeFormatter.formatTime(en.getCreateTime()));

        View layoutRoot = holder.getItemView();
        layoutRoot.setOnClickListener(this);
        layoutRoot.setTag(R.id.layout_root, en);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.user_avatar_image:
            case R.id.user_name_label:
                CommentEn commentEn = (CommentEn) v.getTag();
                // The numeric uid is turned into a String with + "" because the home page launcher
                // takes the id as text.
                HomePageActivity.launch(v.getContext(), commentEn.getUid() + "", commentEn.getUser_name(), commentEn.getUser_head_url());
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        Context context = v.getContext();
        CommentInfo comment = (CommentInfo) v.getTag(R.id.layout_root);
        // Returning true consumes the long press, so no ordinary click is delivered after it.
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_comment_detail_adapter;
    }
}
