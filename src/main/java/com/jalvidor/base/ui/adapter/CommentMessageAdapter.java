/*
 * Binds rows of the comment-notification list, where each MessageItem pairs a comment with the
 * post it belongs to, and routes taps. bindItem shows the commenter at the top. Below that it
 * shows either the comment being replied to, when the comment's reply id is positive, or the
 * commented post with its location and images. A missing post or comment is replaced with an empty
 * one so the row still binds. Profile taps read a plain tag holding the post or the comment; row
 * and text taps share one listener that reads a two-entry map stored under R.id.content_layout and
 * passes both entities to OnCommentActionListener.
 */
package com.jalvidor.base.ui.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ContentFormatter;
import com.jalvidor.base.common.util.TimeFormatter;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.thirdpart.EllipsizingTextView;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.moment.entity.MessageItem;
import com.jalvidor.base.ui.moment.entity.MomentComment;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentMessageAdapter extends BaseListAdapter<MessageItem> {

    /**
     * Receives the tapped view with the row's post and comment, either of which may be an empty
     * placeholder created in bindItem.
     */
    public interface OnCommentActionListener {
        void onCommentAction(View v, MomentEn momentEn, MomentComment momentComment);
    }

    private OnCommentActionListener actionListener;

    /**
     * Profile routing: the department text is also a trigger. A failed cast leaves its variable
     * null, and a post tag is checked before a comment tag.
     */
    private View.OnClickListener profileClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.moment_department || id == R.id.moment_relname || id == R.id.moment_thumb || id == R.id.moment_title) {
                MomentEn momentEn = null;
                try {
                    momentEn = (MomentEn) v.getTag();
                } catch (Exception e) {
                }
                MomentComment comment = null;
                try {
                    comment = (MomentComment) v.getTag();
                } catch (Exception e) {
                }
                String userId = "";
                String userName = "";
                String userHeaderUrl = "";
                if (momentEn != null) {
                    userId = momentEn.getAuthorId();
                    userName = momentEn.getAuthorName();
                    userHeaderUrl = momentEn.getHeaderUrl();
                } else if (comment != null) {
                    userId = comment.getUserId();
                    userName = comment.getUserName();
                    userHeaderUrl = comment.getUserHeaderUrl();
                }

                HomePageActivity.launch(v.getContext(), userId, userName, userHeaderUrl);
            }
        }
    };
    private View.OnClickListener actionClickListener = new View.OnClickListener() {

        @SuppressWarnings("unchecked")
        @Override
        public void onClick(View v) {
            // Reads the map set by bindActionTag; a missing or empty map, or no listener, ends the
            // tap with no effect.
            Map<String, Object> tag = (Map<String, Object>) v.getTag(R.id.content_layout);
            if (tag == null || tag.isEmpty()) {
                return;
            }

            MomentEn moment = (MomentEn) tag.get("moment");
            MomentComment comment = (MomentComment) tag.get("comment");

            if (actionListener != null) {
                actionListener.onCommentAction(v, moment, comment);
            }
        }
    };

    public CommentMessageAdapter(List<MessageItem> items) {
        super(items);
    }

    @Override
    protected int getConfig() {
        return R.layout.fragment_weibo_message_comment;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, MessageItem entity, int position) {
        SimpleDraweeView header = (SimpleDraweeView) holder.findView(R.id.moment_thumb);
        TextView title = holder.findTextView(R.id.moment_title);
        TextView time = holder.findTextView(R.id.moment_time);
        TextView department = holder.findTextView(R.id.moment_department);
        EllipsizingTextView momentContent = (EllipsizingTextView) holder.findView(R.id.moment_content);
        TextView relName = holder.findTextView(R.id.moment_relname);
        EllipsizingTextView relContent = (EllipsizingTextView) holder.findView(R.id.moment_relcontent);
        NineGridlayout relImagesGrid = (NineGridlayout) holder.findView(R.id.moment_relimages);

        //置空位置
        TextView relLocation = holder.findTextView(R.id.location_reltext);
        relLocation.setVisibility(View.GONE);
        //置空问答
        momentContent.setIsQaContent(false);
        relContent.setIsQaContent(false);

        relImagesGrid.setVisibility(View.GONE);

        time.setText(TimeFormatter.formatTime(entity.getReleaseTime()));

        MomentEn momentEn = entity.getMomentEntity();
        // With the null replaced by an empty entity, the rest of the bind calls momentEn without
        // null checks.
        if (momentEn == null) {
            momentEn = new MomentEn(); //没有消息
        }

        if (!TextUtils.isEmpty(momentEn.getPosition())) {
            relLocation.setVisibility(View.VISIBLE);
            relLocation.setText(momentEn.getPosition());
        }

        MomentComment commentEn = entity.getCommentEntity();
        if (commentEn == null) {
            commentEn = new MomentComment(); //没有消息
        }

        title.setText(commentEn.getUserName());
        department.setText(commentEn.comment_author_department);
        if (!TextUtils.isEmpty(commentEn.getUserHeaderUrl())) {
            header.setImageURI(Uri.parse(commentEn.getUserHeaderUrl()));
        } else {
            header.setImageURI((Uri) null);
        }

        // Title, department and header carry the comment, so a tap on any of them opens the
        // commenter's page.
        title.setOnClickListener(profileClickListener);
        title.setTag(commentEn);
        department.setOnClickListener(profileClickListener);
        department.setTag(commentEn);
        header.setOnClickListener(profileClickListener);
        header.setTag(commentEn);


        // A positive reply id means the comment answers another comment; zero or a negative value
        // goes to the post branch. For example, an id of 15 shows the replied author's name and
        // the replied text in the quoted area.
        if (commentEn.getReplyCommentId() > 0) {
            relName.setText(commentEn.getReplay_comment_author_name());

            // relName carries the comment itself, so profileClickListener opens the page of the
            // comment's own user via getUserId, not the replied author's.
            relName.setOnClickListener(profileClickListener);
            relName.setTag(commentEn);
            // Formatting runs only while the replied text has no formatted form; the same
            // formatComment call serves both texts.
            if (TextUtils.isEmpty(commentEn.getRelyCommentFormatContent())) {
                ContentFormatter.formatComment(header.getContext(), commentEn);
            }
            relContent.setVisibility(View.VISIBLE);
            relContent.setText(commentEn.getRelyCommentFormatContent());
            relContent.setTag(R.id.moment_relcontent, momentEn);
        } else {
            // In the post branch the comment gets the comment_weibo string and a full-width colon
            // in front. For example, "nice" becomes that string, "：", "nice". Checking the
            // formatted text first stops a rebind from adding the prefix twice.
            String commentPrefix = header.getContext().getString(R.string.comment_weibo) + "：";
            if (TextUtils.isEmpty(commentEn.getFormatContent())) {
                commentEn.setContent(commentPrefix + commentEn.getContent());
                ContentFormatter.formatComment(header.getContext(), commentEn);
            }
            relName.setText(momentEn.getAuthorName());
            relName.setOnClickListener(profileClickListener);
            relName.setTag(momentEn);

            if (!TextUtils.isEmpty(momentEn.getContent())) {
                relContent.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(momentEn.getFormatContent())) {
                    ContentFormatter.formatMoment(relName.getContext(), momentEn, false);
                }
                relContent.setText(momentEn.getFormatContent());
                relContent.setTag(R.id.moment_relcontent, momentEn);
            } else {
                relContent.setVisibility(View.GONE);
            }

            // Images stay hidden for a post with no attachments or with its delete flag set.
            if (momentEn.getAttachments().size() == 0 || momentEn.isDelFlag()) {
                relImagesGrid.setVisibility(View.GONE);
            } else {
                relImagesGrid.setVisibility(View.VISIBLE);
                relImagesGrid.setResourceList(momentEn.getAttachments());
            }
        }


        // The raw content decides visibility, but the formatted text is what gets shown; in the
        // post branch the raw content already includes the prefix.
        if (!TextUtils.isEmpty(commentEn.getContent())) {
            momentContent.setVisibility(View.VISIBLE);
            momentContent.setText(commentEn.getFormatContent());
            momentContent.setTag(R.id.moment_content, commentEn);
        } else {
            momentContent.setVisibility(View.GONE);
        }

        // One map shared by the row, the comment text and the quoted text; bindActionTag replaces
        // whatever listener those views had, including one from a recycled row.
        final Map<String, Object> tagMap = new HashMap<>(2);
        tagMap.put("moment", momentEn);
        tagMap.put("comment", commentEn);

        bindActionTag(holder.getItemView(), tagMap);
        bindActionTag(momentContent, tagMap);
        bindActionTag(relContent, tagMap);
    }

    private void bindActionTag(View v, Object tag) {
        // Stores the map under R.id.content_layout, the key actionClickListener reads.
        v.setTag(R.id.content_layout, tag);
        v.setOnClickListener(actionClickListener);
    }

    public void setActionListener(OnCommentActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
