/*
 * Binds mixed search results where each TopicEntity is either a group or a topic post. One row
 * layout holds both sections and shows only the one that matches the entity's type. Group rows
 * show a cover, a highlighted name and description, and a pin icon. Topic rows are filled by
 * bindTopicDetail with author, time, a title with icon spans, content, location, and either an
 * image grid or a video cover. One shared click listener reads the entity from the clicked view's
 * tag and picks the destination screen by view id. The video play button gets its own listener on
 * each bind.
 */
package com.jalvidor.base.ui.adapter2;

import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.common.util.ScoreFormatter;
import com.jalvidor.base.common.util.TimeFormatter;
import com.jalvidor.base.common.entity.TopicEntity;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.TopicDetailActivity;
import com.jalvidor.base.ui.activity.TopicGroupDetailActivity;
import com.jalvidor.base.ui.activity.VideoPlayNoticeActivity;
import com.jalvidor.base.ui.adapter.ItemViewHolder;
import com.jalvidor.base.view.text.EmotionTextFormatter;
import com.jalvidor.lib.util.OnOneOffClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * @ClassName TopicGroupAdapter
 * @Description 小组-话题
 */
public class TopicGroupAdapter extends BaseListAdapter<TopicEntity> {
    /**
     * Every clickable view gets the same TopicEntity as its tag, so the view id alone decides the
     * target. The group section opens group detail, the topic section opens topic detail, and the
     * avatar or author name opens the author's home page.
     */
    private OnOneOffClickListener clickListener = new OnOneOffClickListener() {
        @Override
        public void onOneClick(View v) {
            TopicEntity topicEntity = (TopicEntity) v.getTag();
            switch (v.getId()) {
                // 跳转小组详情
                case R.id.cell_topic_group_detail:
                    TopicGroupDetailActivity.launch(v.getContext(), topicEntity.topic_group_id);
                    break;
                // 跳转话题详情
                case R.id.cell_topic_detail:
                    TopicDetailActivity.launch(v.getContext(), topicEntity.topicId);
                    break;

                // Both ids fall through to one branch, and the user id is turned into a string by
                // concatenating it with "".
                case R.id.iv_author_header:// 头像
                case R.id.moment_detail_name:// 名称
                    if (topicEntity != null) {
                        HomePageActivity.launch(v.getContext(), topicEntity.userId + "", topicEntity.authorName, topicEntity.authorHeadUrl);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public TopicGroupAdapter(AdapterConfig config) {
        super(config);
    }

    public TopicGroupAdapter() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cps_item_topic_group_list_adapter;
    }

    @Override
    public Type getItemType() {
        return new TypeToken<List<TopicEntity>>() {
        }.getType();
    }

    @Override
    protected void bindView(ItemViewHolder holder, TopicEntity topicEntity, int position) {
        View view = holder.getItemView();
        RelativeLayout topic_group_detail = (RelativeLayout) view.findViewById(R.id.cell_topic_group_detail);
        RelativeLayout topic_detail = (RelativeLayout) view.findViewById(R.id.cell_topic_detail);
        ImageView isTop = (ImageView) view.findViewById(R.id.iv_tag);
        // Only the exact type "topic_group" selects the group section. Because equals is called on
        // the literal, a null type throws nothing and falls to the topic branch like any other
        // value.
        if ("topic_group".equals(topicEntity.type)) {// type为小组显示小组布局

            topic_group_detail.setVisibility(View.VISIBLE);
            topic_detail.setVisibility(View.GONE);
            topic_group_detail.setTag(topicEntity);
            topic_group_detail.setOnClickListener(clickListener);

            // 小组图片
            SimpleDraweeView topic_group_icon = (SimpleDraweeView) holder.findView(R.id.iv_cover);
            topic_group_icon.setImageURI(topicEntity.topic_group_icon_url);

            // 小组名称
            TextView interest_name = holder.findTextView(R.id.tv_topic_group_name);
            interest_name.setText(ScoreFormatter.highlight(getContext(), topicEntity.topic_group_name, keywords));
            // The pin icon's visibility is set only in this branch; the topic branch leaves iv_tag
            // as it is.
            isTop.setVisibility(topicEntity.stick_flag ? View.VISIBLE : View.GONE);
            TextView interest_text = holder.findTextView(R.id.tv_topic_group_desc);
            interest_text.setText(ScoreFormatter.highlight(getContext(), topicEntity.topic_group_desc, keywords));

            interest_name.requestLayout();

        } else {
            topic_group_detail.setVisibility(View.GONE);
            topic_detail.setVisibility(View.VISIBLE);
            topic_detail.setTag(topicEntity);
            topic_detail.setOnClickListener(clickListener);

            ////////////////////////下面赋值话题的详情/////////////////////////////////
            bindTopicDetail(holder, topicEntity);
        }
        // The entity is also kept on the root view under the R.id.layout_root key, apart from the
        // plain setTag calls above.
        view.setTag(R.id.layout_root, topicEntity);
    }

    /**
     * 绑定 话题详情
     */
    private void bindTopicDetail(final ItemViewHolder holder, final TopicEntity topic) {
        View view = holder.getItemView();
        if (topic == null)
            return;

        SimpleDraweeView photo = (SimpleDraweeView) view.findViewById(R.id.iv_author_header);
        photo.setTag(topic);
        photo.setOnClickListener(clickListener);

        TextView contact_name = (TextView) view.findViewById(R.id.moment_detail_name);
        contact_name.setTag(topic);
        contact_name.setOnClickListener(clickListener);

        TextView tv_department = (TextView) view.findViewById(R.id.tv_department);
        tv_department.setText(topic.departmentName);

        TextView txt_time = (TextView) view.findViewById(R.id.txt_time);
        TextView moment_detail_title = (TextView) view.findViewById(R.id.moment_detail_title);
        TextView moment_detail_content = (TextView) view.findViewById(R.id.moment_detail_content);
        NineGridlayout moment_detail_images = (NineGridlayout) view.findViewById(R.id.moment_detail_images);
        RelativeLayout layout_video = (RelativeLayout) holder.findView(R.id.layout_video);
        // Both attachment areas are hidden first. After the attachment checks below, at most one
        // of them is visible, and a topic without attachments shows neither.
        moment_detail_images.setVisibility(View.GONE);
        layout_video.setVisibility(View.GONE);
        TextView tv_location = (TextView) view.findViewById(R.id.location_text);
        photo.setImageURI(ImageUrlUtil.getImageUrl(topic.authorHeadUrl));
        contact_name.setText(topic.authorName);
        txt_time.setText(TimeFormatter.format(topic.publishTime));

        ////////处理摘要 标题/////

        if (!TextUtils.isEmpty(topic.topicName)) {
            moment_detail_title.setVisibility(View.VISIBLE);
            setTopicTitle(moment_detail_title, ScoreFormatter.highlight(getContext(), topic.topicName, keywords), topic.stickFlag, topic.isCream);
        } else {
            moment_detail_title.setVisibility(View.GONE);
        }


        // 内容
        CharSequence highlightedContent = ScoreFormatter.highlight(getContext(), topic.topicContent, keywords);

        moment_detail_content.setText(highlightedContent);

        // When no title is visible, the pin and cream markers move into the content as
        // string-resource prefixes. With stickFlag true and isCream "1" the text is emotion_top_cn
        // + emotion_jing_cn + content; with stickFlag true and isCream "0" or null, only
        // emotion_top_cn is prefixed. Only the exact string "1" counts as cream. When a title is
        // shown, the content gets no prefix.
        if (!TextUtils.isEmpty(topic.getTopicContent())) {
            moment_detail_content.setVisibility(View.VISIBLE);
            //当为标题时候，当有标题的时候不加 图标
            if (moment_detail_title.getVisibility() == View.GONE) {
                //标题图标
                if (topic.stickFlag) {//置顶
                    if (!TextUtils.isEmpty(topic.isCream) && "1".equals(topic.isCream)) {//精华
                        moment_detail_content.setText(getContext().getString(R.string.emotion_top_cn) + getContext().getString(R.string.emotion_jing_cn) + topic.getTopicContent());
                    } else {//非精华
                        moment_detail_content.setText(getContext().getString(R.string.emotion_top_cn) + topic.getTopicContent());
                    }
                } else {//非置顶
                    if (!TextUtils.isEmpty(topic.isCream) && "1".equals(topic.isCream)) {//精华
                        moment_detail_content.setText(getContext().getString(R.string.emotion_jing_cn) + topic.getTopicContent());
                    } else {//非精华
                        moment_detail_content.setText(topic.getTopicContent());
                    }
                }
            } else {
                moment_detail_content.setText(topic.getTopicContent());
            }
            // The text is read back from the view with its prefixes included. It is passed with
            // the keywords to EmotionTextFormatter.a, and the result replaces the content.
            if (!TextUtils.isEmpty(moment_detail_content.getText())) {
                moment_detail_content.setText(EmotionTextFormatter.a(moment_detail_content.getText().toString(), getContext(), keywords));
            }
        } else {
            moment_detail_content.setVisibility(View.GONE);
        }
        // 地址
        if (TextUtils.isEmpty(topic.positionName)) {
            tv_location.setVisibility(View.GONE);
        } else {
            tv_location.setVisibility(View.VISIBLE);
            tv_location.setText(topic.positionName);
        }

        // Type 0 shows the image grid when the image list is non-empty. Any other type shows the
        // video block only when the video list is non-empty. In that case the first image entry,
        // if any, becomes the cover: with videos [v] and images [c], the cover is c and the play
        // button opens v.
        if (topic.getAttachmentType() == 0) {
            if (topic.getAttachmentUriList() == null || topic.getAttachmentUriList().size() == 0) {
                moment_detail_images.setVisibility(View.GONE);
            } else {
                // 获取图片列表
                moment_detail_images.setVisibility(View.VISIBLE);
                moment_detail_images.setResourceList(topic.getAttachmentUriList());
            }

        } else if (topic.getAttachmentVideoUriList() != null && topic.getAttachmentVideoUriList().size() != 0) {
            layout_video.setVisibility(View.VISIBLE);
            SimpleDraweeView img_video_temp = (SimpleDraweeView) holder.findView(R.id.img_video_temp);
            // 视频封面取第一张
            if (topic.getAttachmentUriList() != null && topic.getAttachmentUriList().size() > 0) {
                img_video_temp.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(topic.getAttachmentUriList().get(0))));
            }
            ImageView img_video_play = (ImageView) holder.findView(R.id.img_video_play);

            // A new listener is set on each bind that reaches this branch. It captures this topic
            // and reads the first video entry at click time, so the button opens the video of the
            // last topic bound here.
            img_video_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoPlayNoticeActivity.launcher(getContext(), "", topic.getAttachmentVideoUriList().get(0), false);
                }
            });
        } else {
            layout_video.setVisibility(View.GONE);
        }

    }

    /**
     * Each icon is an ImageSpan over one placeholder character. "a" carries a single icon, while
     * "ab" carries the pin icon on [0,1) and the cream icon on [1,2). The four cases give pin and
     * cream icons, pin only, cream only, or the content alone, and only isCream equal to "1"
     * counts as cream. The content is appended after the icons, and append keeps any spans it
     * carries, such as highlights.
     */
    private void setTopicTitle(TextView title, CharSequence content, boolean stickFlag, String isCream) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (stickFlag) {
            if (TextUtils.isEmpty(isCream) || !"1".equals(isCream)) {//非精华
                ImageSpan span1 = new ImageSpan(getContext(), R.drawable.icon_micro_top);
                SpannableString ss1 = new SpannableString("a");
                ss1.setSpan(span1, 0, 1, 0);
                ssb.append(ss1);
                ssb.append(content);
                title.setText(ssb);
            } else {//精华
                ImageSpan span1 = new ImageSpan(getContext(), R.drawable.icon_micro_top);
                SpannableString ss1 = new SpannableString("ab");
                ss1.setSpan(span1, 0, 1, 0);

                ImageSpan span2 = new ImageSpan(getContext(), R.drawable.icon_micro_jing);
                ss1.setSpan(span2, 1, 2, 0);
                ssb.append(ss1);

                ssb.append(content);
                title.setText(ssb);
            }
        } else {
            if (TextUtils.isEmpty(isCream) || !"1".equals(isCream)) {//非精华
                ssb.append(content);
                title.setText(ssb);
            } else {//精华
                ImageSpan span2 = new ImageSpan(getContext(), R.drawable.icon_micro_jing);
                SpannableString ss2 = new SpannableString("a");
                ss2.setSpan(span2, 0, 1, 0);
                ssb.append(ss2);
                ssb.append(content);
                title.setText(ssb);
            }
        }
    }
}
