/*
 * Binds topic posts into list rows: author, time, an optional title with pinned and featured
 * icons, emotion-formatted content, location, and either an image grid or a video thumbnail with a
 * play button. Each row's position is stored on its TopicEn during binding and later passed to
 * TopicDetailActivity. updateLikeCount and updateLikeView let the host change one row's like state
 * by that position. A single click listener routes like, comment, author and whole-row taps by
 * view id. The enabled flag sets whether the like and comment controls are enabled and is passed
 * on to the detail screen.
 */
package com.jalvidor.base.ui.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.api.CommentManager;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.common.util.TimeFormatter;
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.TopicDetailActivity;
import com.jalvidor.base.ui.activity.VideoPlayNoticeActivity;
import com.jalvidor.base.ui.activity.WeiboReplyActivity;
import com.jalvidor.base.view.emotion.EmotionFormatter;
import com.jalvidor.lib.util.NumberUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 微博列表用
 */
public class TopicGroupAdapter extends BaseListAdapter2<TopicEn> implements View.OnClickListener {

    /**
     * Used for strings and image spans, and as the launch context for the detail, video and reply
     * screens.
     */
    private Activity activity;

    /**
     * Copied onto a topic just before its detail screen opens from a row tap.
     */
    private boolean isManager = false;

    public void setManager(boolean isManager) {
        this.isManager = isManager;
    }


    public TopicGroupAdapter(Activity activity, List<TopicEn> data) {
        super(data);
        this.activity = activity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_topic_group_adapter;
    }

    @Override
    protected void convert(ItemViewHolder holder, final TopicEn item, int pos) {
        View iv_divider = holder.findView(R.id.iv_divider);

        // Visibility is set in both branches because a row may be bound again for a different
        // position.
        if(pos == 0 ){ // 第一个隐藏分割线。
            iv_divider.setVisibility(View.GONE);
        }else {
            iv_divider.setVisibility(View.VISIBLE);
        }
        // Saved on the item because clicks only have the item, and the detail launch needs its
        // position.
        item.pos = pos;
        SimpleDraweeView authorHeader = (SimpleDraweeView) holder.findView(R.id.iv_author_header);

        authorHeader.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(item.getAuthorHeadUrl())));

        authorHeader.setTag(item);
        authorHeader.setOnClickListener(this);

        TextView authorName = holder.findTextView(R.id.txt_author_name);
        authorName.setText(item.getAuthorName());
        authorName.setOnClickListener(this);
        authorName.setTag(item);

        TextView timeView = holder.findTextView(R.id.txt_time);
        timeView.setText(TimeFormatter.format(item.getPublishTime()));

        TextView titleView = (TextView) holder.findView(R.id.tv_title);

        // Flag icons go on the title when there is one; otherwise the flags become text prefixes
        // on the content below.
        if (!TextUtils.isEmpty(item.getTopicName())) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(item.getTopicName());
            addTopFlagSpan(titleView, item.isStickFlag(), item.isCream);
        } else {
            titleView.setVisibility(View.GONE);
        }


        TextView contentView = (TextView) holder.findView(R.id.txt_content);

        if (!TextUtils.isEmpty(item.getTopicContent())) {
            contentView.setVisibility(View.VISIBLE);
            // Without a title, flags are prefixed as strings: pinned with isCream "1" gives top +
            // jing + content, pinned alone gives top + content, and featured alone gives jing +
            // content. The whole text, prefixes included, then goes through EmotionFormatter.
            if (titleView.getVisibility() == View.GONE) {
                if (item.isStickFlag()) {
                    if (!TextUtils.isEmpty(item.isCream) && "1".equals(item.isCream)) {
                        contentView.setText(activity.getString(R.string.emotion_top_cn) + activity.getString(R.string.emotion_jing_cn) + item.getTopicContent());
                    } else {
                        contentView.setText(activity.getString(R.string.emotion_top_cn) + item.getTopicContent());
                    }
                } else {
                    if(!TextUtils.isEmpty(item.isCream) && "1".equals(item.isCream)){
                        contentView.setText(activity.getString(R.string.emotion_jing_cn)+ item.getTopicContent());
                    }else {
                        contentView.setText(item.getTopicContent());
                    }
                }
            } else {
                contentView.setText(item.getTopicContent());
            }

            if (!TextUtils.isEmpty(contentView.getText())) {
                contentView.setText(EmotionFormatter.format(contentView.getText().toString(),activity));
            }
        } else {
            contentView.setVisibility(View.GONE);
        }


        TextView locationView = (TextView) holder.findView(R.id.txt_microblog_location);
        if (TextUtils.isEmpty(item.getPositionName())) {
            locationView.setVisibility(View.GONE);
        } else {
            locationView.setVisibility(View.VISIBLE);
            locationView.setText(item.getPositionName());
        }


        NineGridlayout imagesView = (NineGridlayout) holder.findView(R.id.txt_images); //图片显示布局
        RelativeLayout videoLayout = (RelativeLayout) holder.findView(R.id.layout_video);

        // Both are hidden first so a rebound row never keeps the previous post's images or video;
        // the branches below show only the one that applies.
        imagesView.setVisibility(View.GONE);
        videoLayout.setVisibility(View.GONE);

        // Type 0 shows the image list; any other type is treated as video, and the first entry of
        // the image list, if any, becomes its thumbnail.
        if (item.getAttachmentType() == 0) {
            if (item.getAttachmentUriList() != null && item.getAttachmentUriList().size() != 0) {
                imagesView.setVisibility(View.VISIBLE);
                imagesView.setResourceList(item.getAttachmentUriList());
            } else {
                imagesView.setVisibility(View.GONE);
            }
        } else { // 视频
            if (item.getAttachmentVideoUriList() != null && item.getAttachmentVideoUriList().size() != 0) {
                videoLayout.setVisibility(View.VISIBLE);
                SimpleDraweeView videoTempView = (SimpleDraweeView) holder.findView(R.id.img_video_temp);

                if (item.getAttachmentUriList() != null && item.getAttachmentUriList().size() > 0) {
                    videoTempView.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(item.getAttachmentUriList().get(0))));
                } else {
                    videoTempView.setImageURI((Uri) null);
                }
                ImageView videoPlayView = (ImageView) holder.findView(R.id.img_video_play);


                videoPlayView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first video uri is read at tap time from the bound item.
                        VideoPlayNoticeActivity.launcher(activity, "", item.getAttachmentVideoUriList().get(0), false);
                    }
                });
            } else {
                videoLayout.setVisibility(View.GONE);
            }
        }

        TextView likeCount = (TextView) holder.findView(R.id.txt_like);
        TextView commentCount = (TextView) holder.findView(R.id.txt_comment);
        // Applied on every bind; setEnabled rebinds all rows so a change shows at once.
        likeCount.setEnabled(enabled);
        commentCount.setEnabled(enabled);


        likeCount.setText(NumberUtils.format(item.getLikeCount()));

        if (item.isLikeFlag()) {
            holder.findImageView(R.id.iv_like).setImageResource(R.drawable.icon_like_done);
            likeCount.setTextColor(likeCount.getResources().getColor(R.color.color_f));
        } else {
            holder.findImageView(R.id.iv_like).setImageResource(R.drawable.icon_like_normal);
            likeCount.setTextColor(likeCount.getResources().getColor(R.color.color_b));
        }


        commentCount.setText(NumberUtils.format(item.getCommentCount()));

        View layout_like = holder.findView(R.id.layout_like);
        layout_like.setTag(item);
        layout_like.setOnClickListener(this);

        View layout_comment = holder.findView(R.id.layout_comment);
        layout_comment.setTag(item);
        layout_comment.setOnClickListener(this);


        View layout_content = holder.getItemView();
        layout_content.setTag(R.id.layout_content, item);
        layout_content.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.layout_like:
                TopicEn selectedTopic = (TopicEn) v.getTag();
                onLikeClick(selectedTopic, v);
                break;
            case R.id.layout_comment:
                TopicEn selectedItem = (TopicEn) v.getTag();
                onCommentClick(selectedItem, v);
                break;

            case R.id.iv_author_header:
            case R.id.txt_author_name:
                TopicEn topicEn = (TopicEn) v.getTag();
                if (topicEn != null) {
                    HomePageActivity.launch(v.getContext(), topicEn.getUserId() + "",
                            topicEn.getAuthorName(), topicEn.getAuthorHeadUrl());
                }
                break;


            // Any view not matched above is taken as the row itself, whose topic sits under the
            // layout_content tag key; the topic is marked with isManager and its detail screen
            // opened.
            default:
                TopicEn topic = (TopicEn) v.getTag(R.id.layout_content);
                topic.setManager(isManager);
                TopicDetailActivity.launch(activity, topic, enabled, topic.pos);
                break;
        }
    }


    /**
     * Redraws only the like part of one row from items at pos, and does nothing when pos is at or
     * past the list size. The count is shown with String.valueOf rather than NumberUtils.format as
     * in convert, and the like animation plays only when the topic is now liked.
     */
    public void updateLikeView(View layout_like, int pos) {
        if (items.size() > pos) {
            TopicEn topic = items.get(pos);
            TextView txt_like = (TextView) layout_like.findViewById(R.id.txt_like);
            txt_like.setText(String.valueOf(topic.getLikeCount()));
            ImageView iv_like = (ImageView) layout_like.findViewById(R.id.iv_like);
            if (topic.isLikeFlag()) {
                iv_like.setImageResource(R.drawable.icon_like_done);
                txt_like.setTextColor(layout_like.getResources().getColor(R.color.color_f));
                iv_like.startAnimation(AnimationUtils.loadAnimation(layout_like.getContext(), R.anim.like_done));
            } else {
                iv_like.setImageResource(R.drawable.icon_like_normal);
                txt_like.setTextColor(layout_like.getResources().getColor(R.color.color_b));
            }
        }
    }

    /**
     * Changes the model only; the row shows the new count when it is bound again or when
     * updateLikeView is called.
     */
    public void updateLikeCount(int pos, int count) {
        if (items != null) {
            if (items.size() > pos) {
                items.get(pos).setLikeCount(count);
            }
        }
    }

    /**
     * A topic with a request in flight is ignored, so repeated taps do not send overlapping like
     * requests; the request itself and any change to the count are left to
     * CommentManager.likeTopic.
     */
    private void onLikeClick(final TopicEn selectedItem, final View view) {
        if (selectedItem == null) return;
        if (selectedItem.isRequesting()) { //如果 正在给圈子点赞，则点击不触发。
            return;
        }
        CommentManager commentManager = (CommentManager) ElnApplication.getInstance().getAppRuntime().getManager(3);
        commentManager.likeTopic(selectedItem);
    }

    /**
     * With existing comments the detail screen opens; with none, the reply screen opens directly
     * for the author, with comment id 0 and code 5.
     */
    private void onCommentClick(final TopicEn item, View v) {

        if (item.getCommentCount() > 0) {
            TopicDetailActivity.launch(activity, item, enabled, item.pos);
        } else {
            WeiboReplyActivity.launch((Activity) v.getContext(), item.getTopicId(), item.getAuthorId() + "",
                    0, item.getAuthorId() + "", item.getAuthorName(), 5);
        }

    }

    /**
     * ImageSpans cover placeholder characters put before the title. Pinned with isCream "1" gives
     * "ab" + title, with the top icon over index 0 and the jing icon over index 1. Pinned alone,
     * or featured alone, gives one placeholder "a" under the matching icon, and neither leaves the
     * title unchanged.
     */
    private void addTopFlagSpan(TextView titleView, boolean stickFlag, String isCream) {

        if (stickFlag) {
            if (!TextUtils.isEmpty(isCream)) {
                if ("1".equals(isCream)) {
                    String content = "ab" + titleView.getText();
                    ImageSpan span = new ImageSpan(activity, R.drawable.icon_micro_top);
                    SpannableString spannableString = new SpannableString(content);
                    spannableString.setSpan(span, 0, 1, 0);
                    ImageSpan span2 = new ImageSpan(activity, R.drawable.icon_micro_jing);
                    spannableString.setSpan(span2, 1, 2, 0);
                    titleView.setText(spannableString);
                } else {
                    String content = "a" + titleView.getText();
                    ImageSpan span = new ImageSpan(activity, R.drawable.icon_micro_top);
                    SpannableString spannableString = new SpannableString(content);
                    spannableString.setSpan(span, 0, 1, 0);
                    titleView.setText(spannableString);
                }
            } else {
                String content = "a" + titleView.getText();
                ImageSpan span = new ImageSpan(activity, R.drawable.icon_micro_top);
                SpannableString spannableString = new SpannableString(content);
                spannableString.setSpan(span, 0, 1, 0);
                titleView.setText(spannableString);
            }
        } else {
            if (!TextUtils.isEmpty(isCream) && "1".equals(isCream)) {
                String content = "a" + titleView.getText();
                ImageSpan span = new ImageSpan(activity, R.drawable.icon_micro_jing);
                SpannableString spannableString = new SpannableString(content);
                spannableString.setSpan(span, 0, 1, 0);
                titleView.setText(spannableString);
            }
        }
    }


    /**
     * Defaults to true and is read by convert and onClick above.
     */
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyDataSetChanged();
    }

}
