/*
 * Binds micro-blog posts for search results: the author's avatar and name (both open the author's
 * home page), an image grid, location, time, and keyword-highlighted content that is formatted
 * only once per item. Taps are sent through onClick by view id: content and card open the post
 * detail, comment opens detail or a reply screen, and like sends a like or unlike through
 * BlogManager. likingBlogIds blocks repeat like taps on a post until onLikeFinished is called for
 * it.
 */
package com.jalvidor.base.ui.adapter2;

import android.app.Activity;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.BlogManager;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.util.CommentTextHelper;
import com.jalvidor.base.common.util.ContentFormatter;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.common.util.ScoreFormatter;
import com.jalvidor.base.common.util.TimeFormatter;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.ui.adapter.ItemViewHolder;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.WeiboDetailActivity;
import com.jalvidor.base.ui.activity.WeiboReplyActivity;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.lib.util.OnOneOffClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.List;

/**
 * cps中对微博对应的适配器
 */
public class MomentAdapter extends BaseListAdapter<MomentEn> implements View.OnClickListener {

    /**
     * Blog ids with a like or unlike request pending. Taps on such a blog are ignored until
     * onLikeFinished releases its id.
     */
    private HashSet<Long> likingBlogIds = new HashSet<>();

    public MomentAdapter(AdapterConfig config) {
        super(config);
    }

    @Override
    protected void bindView(ItemViewHolder holder, MomentEn item, int position) {
        // getItem gives null for out-of-range positions, and such rows are left unbound.
        if (item == null) {
            return;
        }
        View divider = holder.findView(R.id.iv_divider);
        if (position == 0) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }

        SimpleDraweeView ivAuthorHeader = (SimpleDraweeView) holder.findView(R.id.iv_author_header);
        ivAuthorHeader.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(item.getHeaderUrl())));
        // Both author views carry the item as a plain tag for authorClickListener.
        ivAuthorHeader.setTag(item);
        ivAuthorHeader.setOnClickListener(authorClickListener);

        TextView txtAuthorName = holder.findTextView(R.id.txt_author_name);
        txtAuthorName.setText(item.getAuthorName());
        txtAuthorName.setOnClickListener(authorClickListener);
        txtAuthorName.setTag(item);
        TextView txtAuthorDepartment = holder.findTextView(R.id.txt_microblog_department);
        txtAuthorDepartment.setText(item.getAuthor_department());

        NineGridlayout ngl = (NineGridlayout) holder.findView(R.id.txt_microblog_images);
        // The grid is hidden when there are no attachments or the post is flagged as deleted.
        if (item.getAttachments() == null || item.getAttachments().size() == 0 || item.isDelFlag()) {
            ngl.setVisibility(View.GONE);
        } else {
            ngl.setVisibility(View.VISIBLE);
            ngl.setResourceList(item.getAttachments());
        }

        TextView location = (TextView) holder.findView(R.id.txt_microblog_location);
        if (TextUtils.isEmpty(item.getPosition())) {
            location.setVisibility(View.GONE);
        } else {
            location.setVisibility(View.VISIBLE);
            location.setText(item.getPosition());
        }

        TextView txtTime = holder.findTextView(R.id.txt_microblog_time);
        txtTime.setVisibility(View.VISIBLE);
        txtTime.setText(TimeFormatter.formatTime(item.getRelaseTime()));

        TextView txtContent = (TextView) holder.findView(R.id.txt_microblog_content);
        CommentTextHelper.setupTextView(txtContent);

        // ContentFormatter runs only while the item has no formatted content, so an item that
        // already holds formatted text is not formatted again.
        if (TextUtils.isEmpty(item.getFormatContent())) {
            ContentFormatter.format(txtContent.getContext(), item, false);
        }
        // Content and card use id-keyed tags, while comment and like views are read with plain
        // getTag.
        txtContent.setTag(R.id.txt_microblog_content, item);
        txtContent.setText(ScoreFormatter.highlight(getContext(), SpannableString.valueOf(item.getFormatContent()), keywords));
        txtContent.setOnClickListener(this);

        View layoutContent = holder.findView(R.id.layout_content);
        layoutContent.setTag(R.id.layout_content, item);
        layoutContent.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_microblog_comment:
                MomentEn moment = (MomentEn) v.getTag();
                commentMoment(moment, v);
                break;
            case R.id.layout_microblog_like:
                moment = (MomentEn) v.getTag();
                likeMoment(moment, v);
                break;
            case R.id.txt_microblog_content:
                moment = (MomentEn) v.getTag(R.id.txt_microblog_content);
                if (moment != null) {
                    WeiboDetailActivity.launch((BaseActivity) v.getContext(), moment);
                }
                break;
            case R.id.layout_content:
                moment = (MomentEn) v.getTag(R.id.layout_content);
                WeiboDetailActivity.launch((BaseActivity) v.getContext(), moment);
                break;
        }
    }

    private void likeMoment(MomentEn moment, View v) {
        if (moment == null) {
            return;
        }
        // For example, a second tap on a post whose request is still pending returns here because
        // its id is already in the set.
        if (likingBlogIds.contains(moment.getBlogId())) {
            return;
        }
        likingBlogIds.add(moment.getBlogId());
        // The post's current liked state decides whether to cancel or send a like.
        if (moment.isIsLiked()) {
            ((BlogManager) ElnApplication.getInstance().getAppRuntime().getManager(2)).cancelLike(moment);
        } else {
            ((BlogManager) ElnApplication.getInstance().getAppRuntime().getManager(2)).like(moment);
        }

    }

    /**
     * On success only this blog's id is released. On failure, or with a null blog, every pending
     * id is cleared so no blog stays blocked from taps.
     */
    public void onLikeFinished(boolean success, MomentEn moment) {
        if (success && moment != null) {
            likingBlogIds.remove(moment.getBlogId());
        } else {
            likingBlogIds.clear();
        }
    }

    private void commentMoment(MomentEn moment, View v) {
        // Both target screens need an Activity; with any other context nothing opens.
        if (v.getContext() instanceof Activity) {
            // Posts with comments open the detail screen, and posts without any go straight to the
            // reply screen.
            if (moment.getCommentCount() > 0) {
                WeiboDetailActivity.launch((Activity) v.getContext(), moment);
            } else {
                WeiboReplyActivity.launch((Activity) v.getContext(), moment.getBlogId(), moment.getAuthorId(), (long) 0, moment.getAuthorId(), moment.getAuthorName(), moment, 4);
            }
        }
    }


    @Override
    public Type getItemType() {
        return new TypeToken<List<MomentEn>>() {
        }.getType();
    }

    /**
     * One listener serves both avatar and name; it is created with the adapter, before any row is
     * bound.
     */
    private OnOneOffClickListener authorClickListener = new OnOneOffClickListener() {
        @Override
        public void onOneClick(View v) {
            switch (v.getId()) {
                case R.id.iv_author_header:
                case R.id.txt_author_name:
                    MomentEn moment = (MomentEn) v.getTag();
                    if (moment != null) {
                        HomePageActivity.launch(v.getContext(), moment.getAuthorId(), moment.getAuthorName(), moment.getHeaderUrl());
                    }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        // Row layout for one micro-blog post, inflated by the base adapter's getView.
        return R.layout.cps_micro_blog_item;
    }
}
