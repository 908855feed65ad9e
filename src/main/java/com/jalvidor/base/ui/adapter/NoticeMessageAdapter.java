/*
 * Renders notice rows of three kinds: a reply to a comment, a comment on a topic, and any other
 * type shown as a like. Each row shows the sender's avatar, name, department and time, the notice
 * text, and the related author and content, with a grid of topic attachments when there are any.
 * The notice is stored as the plain tag on each clickable child and under the key
 * R.id.content_layout on the row itself. onClick dispatches by view id. Avatar, name and
 * department open the sender's home page, the related name opens an author's home page, and any
 * other click opens the topic detail.
 */
package com.jalvidor.base.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.common.util.TimeFormatter;
import com.jalvidor.base.common.entity.NoticeMessage;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.thirdpart.EllipsizingTextView;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.TopicDetailActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class NoticeMessageAdapter extends BaseListAdapter<NoticeMessage> implements View.OnClickListener {

    /**
     * Set by the constructor and read only in onClick, where 1 means the related name always leads
     * to the topic author. Inside bindItem the local String type hides it.
     */
    private int type;

    public NoticeMessageAdapter(List<NoticeMessage> items, int type) {
        super(items);
        this.type = type;
    }

    @Override
    protected int getConfig() {
        return R.layout.fragment_weibo_message_comment;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, NoticeMessage item, int position) {
        SimpleDraweeView thumb = holder.<SimpleDraweeView>findView(R.id.moment_thumb);
        thumb.setImageURI(ImageUrlUtil.resolveUrl(item.getSender_header_url()));
        thumb.setOnClickListener(this);
        // The notice rides as the plain tag on each clickable child so the shared onClick can read
        // it back.
        thumb.setTag(item);

        TextView title = holder.findTextView(R.id.moment_title);
        title.setText(item.getSender_name());
        title.setOnClickListener(this);
        title.setTag(item);

        holder.findTextView(R.id.moment_time).setText(TimeFormatter.formatNoticeTime(item.getOperate_time()));

        TextView department = holder.findTextView(R.id.moment_department);
        department.setText(item.getSender_depart_name());
        department.setOnClickListener(this);
        department.setTag(item);

        EllipsizingTextView content = holder.<EllipsizingTextView>findView(R.id.moment_content);
        TextView relname = holder.findTextView(R.id.moment_relname);
        relname.setOnClickListener(this);
        relname.setTag(item);
        EllipsizingTextView relcontent = holder.<EllipsizingTextView>findView(R.id.moment_relcontent);
        NineGridlayout gridlayout = holder.<NineGridlayout>findView(R.id.moment_relimages);
        // The grid and location text are hidden first because a recycled row may still show them
        // from an earlier notice. Only the non-reply branches turn the grid back on.
        gridlayout.setVisibility(View.GONE);
        holder.findTextView(R.id.location_reltext).setVisibility(View.GONE);

        String type = item.getNotice_type();
        // For a comment reply, the notice text is the reply_comment string followed by the reply,
        // and the related part is the original comment and its author.
        if ("comment_replied".equals(type)) {
            content.setText(thumb.getContext().getString(R.string.reply_comment) + item.getReply_content());
            relname.setText(item.getComment_author_name());
            relcontent.setText(item.getComment_content());
        } else if ("topic_replied".equals(type)) {
            content.setText(thumb.getContext().getString(R.string.comment_topic) + item.getComment_content());
            relname.setText(item.getTopic_author_name());
            // The topic title is shown when present; an empty or null title falls back to the
            // topic content.
            if (TextUtils.isEmpty(item.getTopic_title())) {
                relcontent.setText(item.getTopic_content());
            } else {
                relcontent.setText(item.getTopic_title());
            }

            List<String> attachmentUrls = item.getTopic_attachment_urls();
            // A null or empty attachment list keeps the grid hidden.
            if (attachmentUrls == null || attachmentUrls.size() == 0) {
                gridlayout.setVisibility(View.GONE);
            } else {
                gridlayout.setVisibility(View.VISIBLE);
                gridlayout.setResourceList(attachmentUrls);
            }
        } else {
            // When several users sent the same like, the title becomes the sender name, "..." and
            // the et_al string, so sender "A" with count 3 reads as A...et al.
            if (item.getNotice_sender_count() > 1) {
                title.setText(item.getSender_name() + "..." + title.getResources().getString(R.string.et_al));
            }
            content.setText(R.string.like_your_topic);
            relname.setText(item.getTopic_author_name());
            if (TextUtils.isEmpty(item.getTopic_title())) {
                relcontent.setText(item.getTopic_content());
            } else {
                relcontent.setText(item.getTopic_title());
            }
            List<String> attachmentUrls = item.getTopic_attachment_urls();
            if (attachmentUrls == null || attachmentUrls.size() == 0) {
                gridlayout.setVisibility(View.GONE);
            } else {
                gridlayout.setVisibility(View.VISIBLE);
                gridlayout.setResourceList(attachmentUrls);
            }
        }
        // The row's plain tag already holds its ItemViewHolder, so the notice is stored under a
        // separate key for the default branch of onClick.
        holder.getItemView().setTag(R.id.content_layout, item);
        holder.getItemView().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The row view's own id matches none of the cases, so row clicks fall to default.
        switch (v.getId()) {
            case R.id.moment_relname:
                NoticeMessage notice = (NoticeMessage) v.getTag();
                // With type 1, the related name opens the topic author. Otherwise, a
                // comment_replied notice opens the comment author, and this expects a non-null
                // notice type.
                if (type == 1) {
                    // The numeric user id is turned into a String by concatenating it with an
                    // empty string. The last argument is passed empty.
                    HomePageActivity.launch(v.getContext(), "" + notice.getTopic_author_user_id(), notice.getTopic_author_name(), "");
                } else {
                    if (notice.getNotice_type().equals("comment_replied")) {
                        HomePageActivity.launch(v.getContext(), "" + notice.getComment_author_user_id(), notice.getComment_author_name(), "");
                    } else {
                        HomePageActivity.launch(v.getContext(), "" + notice.getTopic_author_user_id(), notice.getTopic_author_name(), "");
                    }
                }
                break;
            case R.id.moment_department:
            case R.id.moment_title:
            case R.id.moment_thumb:
                // This reuses the variable declared in the first case, since all cases share one
                // switch scope.
                notice = (NoticeMessage) v.getTag();

                HomePageActivity.launch(v.getContext(), "" + notice.getSender_user_id(), notice.getSender_name(), notice.getSender_header_url());
                break;
            default:
                // Reads the keyed tag because only the row view carries the notice under
                // R.id.content_layout.
                notice = (NoticeMessage) v.getTag(R.id.content_layout);
                TopicDetailActivity.launch(v.getContext(), notice.getTopic_id());
        }
    }
}
