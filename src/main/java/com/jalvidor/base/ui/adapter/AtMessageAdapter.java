/*
 * Binds rows of the mention list. Each MessageItem is either a post that mentions the user (no
 * comment entity) or a comment that does, and the adapter wires each row's clicks. bindItem first
 * hides optional parts. It then fills either the post layout with like and comment counts, or a
 * layout showing the commenter above the quoted post. Clicks go through shared listeners that read
 * what they need from view tags set during binding: plain tags for profile, like and comment taps,
 * keyed tags for content taps. Like taps go through toggleLike, which uses likingBlogIds to ignore
 * repeated taps on a post until resetLikeState or clearLikeState frees its id.
 */
package com.jalvidor.base.ui.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.BlogManager;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.util.ContentFormatter;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.common.util.TimeFormatter;
import com.jalvidor.base.common.entity.UserSession;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.thirdpart.EllipsizingTextView;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.WeiboDetailActivity;
import com.jalvidor.base.ui.activity.WeiboReplyActivity;
import com.jalvidor.base.ui.moment.entity.MessageItem;
import com.jalvidor.base.ui.moment.entity.MomentComment;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.NumberUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class AtMessageAdapter extends BaseListAdapter<MessageItem> {

    /**
     * Receives taps on a mentioning comment's row or text, with both the post and the comment
     * taken from the row's map tag.
     */
    public interface OnItemActionListener {
        void onItemAction(View v, MomentEn momentEn, MomentComment momentComment);
    }

    /**
     * Null until setActionListener is called; while it is null, taps handled by
     * relContentClickListener have no effect.
     */
    private OnItemActionListener actionListener;

    /**
     * Opens the profile of whoever the tapped header, title or related name stands for, taken from
     * the view's plain tag, which bindItem sets to either a MomentEn or a MomentComment.
     */
    private View.OnClickListener profileClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only these three view ids lead to a profile; any other view given this listener does
            // nothing.
            int id = v.getId();
            if (id == R.id.moment_relname || id == R.id.moment_thumb || id == R.id.moment_title) {
                MomentEn momentEn = null;
                // The tag holds one of two types, so each cast is tried in turn; the one that does
                // not match throws ClassCastException, which is swallowed and leaves its variable
                // null.
                try {
                    momentEn = (MomentEn) v.getTag();
                } catch (Exception e) {
                }
                MomentComment comment = null;
                try {
                    comment = (MomentComment) v.getTag();
                } catch (Exception e) {
                }
                // If the tag holds neither type, the profile is still launched with these empty
                // values.
                String userId = "";
                String userName = "";
                String userHeaderUrl = "";
                // A post tag is checked first; its userId comes from getAuthorId, while a comment
                // tag supplies getUserId.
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
    /**
     * The like area's plain tag holds the post, set in bindItem's post branch; toggleLike ignores
     * a null.
     */
    private View.OnClickListener likeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MomentEn moment = (MomentEn) v.getTag();
            toggleLike(moment);
        }
    };
    private View.OnClickListener commentClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MomentEn momentEn = (MomentEn) v.getTag();
            if (momentEn == null) {
                return;
            }
            // A post that already has comments opens its detail page; with a count of 0 the reply
            // screen opens directly, as the current session user. Both launches cast the view's
            // context to Activity.
            if (momentEn.getCommentCount() > 0) {
                WeiboDetailActivity.launch((Activity) v.getContext(), momentEn);
            } else {
                WeiboReplyActivity.launch((Activity) v.getContext(), momentEn.blog_id, UserSession.getInstance(v.getContext()).user_id, 0l, momentEn.getAuthorId(), momentEn.getAuthorName(), momentEn, 4);
            }
        }
    };
    /**
     * Reads the post from the keyed tag R.id.moment_content, which the post branch sets on the row
     * and on the content text; a null tag does nothing.
     */
    View.OnClickListener weiboDetailClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            MomentEn momentEn = (MomentEn) v.getTag(R.id.moment_content);

            if (momentEn != null)
                WeiboDetailActivity.launch((Activity) v.getContext(), momentEn);
        }
    };
    /**
     * Used by the comment branch: the keyed tag R.id.moment_relcontent holds the two-entry map
     * built in bindItem, and both entries are handed to actionListener.
     */
    private View.OnClickListener relContentClickListener = new View.OnClickListener() {

        @SuppressWarnings("unchecked")
        @Override
        public void onClick(View v) {
            Map<String, Object> tag = (Map<String, Object>) v.getTag(R.id.moment_relcontent);
            if (tag == null || tag.isEmpty()) {
                return;
            }

            MomentEn moment = (MomentEn) tag.get("moment");
            MomentComment comment = (MomentComment) tag.get("comment");

            if (actionListener != null) {
                actionListener.onItemAction(v, moment, comment);
            }
        }
    };

    /**
     * Blog ids of posts for which toggleLike has sent a like or unlike; an id stays here, blocking
     * further taps on that post, until resetLikeState or clearLikeState removes it.
     */
    private HashSet<Long> likingBlogIds = new HashSet<>();

    public AtMessageAdapter(List<MessageItem> items) {
        super(items);
    }

    @Override
    protected int getConfig() {
        // Layout inflated for each row; bindItem looks up its views by these ids.
        return R.layout.fragment_weibo_message_at;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, final MessageItem entity, final int position) {
        final SimpleDraweeView header = (SimpleDraweeView) holder.findView(R.id.moment_thumb);
        TextView title = holder.findTextView(R.id.moment_title);
        TextView time = holder.findTextView(R.id.moment_time);
        TextView department = holder.findTextView(R.id.moment_department);
        EllipsizingTextView momentContent = (EllipsizingTextView) holder.findView(R.id.moment_content);
        NineGridlayout momentImagesGrid = (NineGridlayout) holder.findView(R.id.moment_images);
        View relContain = holder.findView(R.id.moment_relcontain);
        TextView relName = holder.findTextView(R.id.moment_relname);
        EllipsizingTextView relContent = (EllipsizingTextView) holder.findView(R.id.moment_relcontent);
        NineGridlayout relImagesGrid = (NineGridlayout) holder.findView(R.id.moment_relimages);
        View bottomContain = holder.findView(R.id.moment_bottomcontain);
        View divider = holder.findView(R.id.divider);
        TextView likeText = holder.findTextView(R.id.txt_microblog_like);
        ImageView likeImg = holder.findImageView(R.id.iv_microblog_like);
        TextView commentText = holder.findTextView(R.id.txt_microblog_comment);

        //置空位置
        TextView momentLocation = holder.findTextView(R.id.location_text);
        TextView relLocation = holder.findTextView(R.id.location_reltext);
        momentLocation.setVisibility(View.GONE);
        relLocation.setVisibility(View.GONE);
        //置空问答
        momentContent.setIsQaContent(false);
        relContent.setIsQaContent(false);

        // Default keyed tags. The post branch overwrites the moment_content tag with the post, and
        // the comment branch hands these views to relContentClickListener.
        momentContent.setTag(R.id.moment_content, entity.getCommentEntity());
        relContent.setTag(R.id.moment_relcontent, entity.getMomentEntity());

        // Hidden by default so that a recycled row from the other branch does not keep the quoted
        // block, image grids, like and comment bar or divider.
        relContain.setVisibility(View.GONE);
        relImagesGrid.setVisibility(View.GONE);
        momentImagesGrid.setVisibility(View.GONE);
        bottomContain.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);

        time.setText(TimeFormatter.formatTime(entity.getReleaseTime()));

        if (entity.getCommentEntity() == null) {
            //动态被 @，仅展示动态内容
            final MomentEn momentEn = entity.getMomentEntity();
            // The location line appears only for a non-empty position; otherwise it stays hidden
            // from the reset above.
            if (!TextUtils.isEmpty(momentEn.getPosition())) {
                momentLocation.setVisibility(View.VISIBLE);
                momentLocation.setText(momentEn.getPosition());
            }
            // A null URI clears the image so a recycled row does not keep a previous avatar.
            if (!TextUtils.isEmpty(momentEn.getHeaderUrl())) {
                header.setImageURI(Uri.parse(momentEn.getHeaderUrl()));
            } else {
                header.setImageURI((Uri) null);
            }


            title.setText(momentEn.getAuthorName());
            department.setText(momentEn.getAuthor_department());
            // Header, title and related name all carry the post as their plain tag, so
            // profileClickListener opens the post author's page.
            header.setOnClickListener(profileClickListener);
            header.setTag(momentEn);
            title.setOnClickListener(profileClickListener);
            title.setTag(momentEn);
            relName.setOnClickListener(profileClickListener);
            relName.setTag(momentEn);
            if (!TextUtils.isEmpty(momentEn.getContent())) {
                momentContent.setVisibility(View.VISIBLE);
                // Formats only when no formatted text is stored on the entity yet, so later binds
                // of the same post can reuse it.
                if (TextUtils.isEmpty(momentEn.getFormatContent())) {
                    ContentFormatter.formatMoment(title.getContext(), momentEn, false);
                }
                momentContent.setText(momentEn.getFormatContent());
            } else {
                momentContent.setVisibility(View.GONE);
            }

            // Images stay hidden for a post with no attachments or with its delete flag set, even
            // if attachments remain.
            if (momentEn.getAttachments().size() == 0 || momentEn.isDelFlag()) {
                momentImagesGrid.setVisibility(View.GONE);
            } else {
                momentImagesGrid.setVisibility(View.VISIBLE);
                momentImagesGrid.setResourceList(momentEn.getAttachments());
            }

            bottomContain.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            time.setText(TimeFormatter.formatTime(entity.getReleaseTime()));
            likeText.setText(NumberUtils.format(momentEn.getLikeCount()));
            holder.findView(R.id.layout_microblog_like).setOnClickListener(likeClickListener);
            holder.findView(R.id.layout_microblog_like).setTag(momentEn);
            // The liked state picks both the icon and the count colour; refreshCounts applies the
            // same pairs when it updates a row in place.
            if (momentEn.is_like) {
                likeImg.setImageResource(R.drawable.icon_like_done);
                likeText.setTextColor(likeText.getResources().getColor(R.color.color_f));
            } else {
                likeImg.setImageResource(R.drawable.icon_like_normal);
                likeText.setTextColor(likeText.getResources().getColor(R.color.color_b));
            }

            commentText.setText(NumberUtils.format(momentEn.getCommentCount()));

            holder.findView(R.id.layout_microblog_comment).setOnClickListener(commentClickListener);
            holder.findView(R.id.layout_microblog_comment).setTag(momentEn);

            // The whole row and the content text both open the post detail through the keyed tag
            // R.id.moment_content.
            holder.getItemView().setOnClickListener(weiboDetailClickListener);
            holder.getItemView().setTag(R.id.moment_content, momentEn);
            momentContent.setOnClickListener(weiboDetailClickListener);
            momentContent.setTag(R.id.moment_content, momentEn);
        } else {
            time.setText(TimeFormatter.formatTime(entity.getReleaseTime()));
            //评论被 @，展示发表人，动态，评论三个元素
            relContain.setVisibility(View.VISIBLE);
            final MomentEn momentEn = entity.getMomentEntity();
            final MomentComment commentEn = entity.getCommentEntity();

            // In this branch the location goes on the quoted post's line instead of the top one.
            if (!TextUtils.isEmpty(momentEn.getPosition())) {
                relLocation.setVisibility(View.VISIBLE);
                relLocation.setText(momentEn.getPosition());
            }

            // The header shows the commenter rather than the post author, with the URL passed
            // through normalizeUrl before parsing.
            header.setImageURI(Uri.parse(ImageUrlUtil.normalizeUrl(commentEn.getUserHeaderUrl())));
            relName.setText(momentEn.getAuthorName());
            relName.setOnClickListener(profileClickListener);
            relName.setTag(momentEn);
            if (TextUtils.isEmpty(momentEn.getFormatContent())) {
                ContentFormatter.formatMoment(title.getContext(), momentEn, false);
            }
            relContent.setText(momentEn.getFormatContent());
            if (momentEn.getAttachments().size() == 0 || momentEn.isDelFlag()) {
                relImagesGrid.setVisibility(View.GONE);
            } else {
                relImagesGrid.setVisibility(View.VISIBLE);
                relImagesGrid.setResourceList(momentEn.getAttachments());
            }

            title.setText(commentEn.getUserName());
            department.setText(commentEn.comment_author_department);
            if (!TextUtils.isEmpty(commentEn.getContent())) {
                momentContent.setVisibility(View.VISIBLE);
                // The prefix is written into the comment's raw content before formatting. For
                // example, content "ok" becomes the at_for_comment string, a full-width colon,
                // then "ok". The check on the formatted text stops a rebind from adding it a
                // second time.
                if (TextUtils.isEmpty(commentEn.getFormatContent())) {
                    commentEn.setContent(title.getContext().getString(R.string.at_for_comment) + "：" + commentEn.getContent());
                    ContentFormatter.formatComment(title.getContext(), commentEn);
                }
                momentContent.setText(commentEn.getFormatContent());
            } else {
                momentContent.setVisibility(View.GONE);
            }

            // Header and title carry the comment, so profileClickListener opens the commenter's
            // page, while relName carries the post and opens its author's.
            header.setOnClickListener(profileClickListener);
            header.setTag(commentEn);
            title.setOnClickListener(profileClickListener);
            title.setTag(commentEn);

            // One map holds the pair and is shared by the three views below.
            final Map<String, Object> tagMap = new HashMap<>(2);
            tagMap.put("moment", momentEn);
            tagMap.put("comment", commentEn);

            // Row, comment text and quoted text all report the pair to actionListener instead of
            // opening a detail page; this also replaces any listener a recycled post row had set.
            bindRelContentTag(holder.getItemView(), tagMap);
            bindRelContentTag(momentContent, tagMap);
            bindRelContentTag(relContent, tagMap);
        }
    }

    /**
     * Stores the tag under R.id.moment_relcontent, the key relContentClickListener reads, and
     * attaches that listener.
     */
    private void bindRelContentTag(View v, Object tag) {
        v.setTag(R.id.moment_relcontent, tag);
        v.setOnClickListener(relContentClickListener);
    }

    /**
     * Updates only the like and comment widgets of a row already on screen, for the item at
     * position in the adapter's items, without a full bind. It plays the like_done animation when
     * the post is now liked.
     */
    public void refreshCounts(View convertView, int position) {

        // A null view is ignored.
        if (convertView != null) {
            // Any failure, such as a position out of range, a missing view or an item without a
            // post, is caught and logged, and the remaining updates are skipped.
            try {
                ((TextView) convertView.findViewById(R.id.txt_microblog_like)).setText(NumberUtils.format(items.get(position).getMomentEntity().getLikeCount()));
                ImageView likeImg = (ImageView) convertView.findViewById(R.id.iv_microblog_like);
                if (items.get(position).getMomentEntity().is_like) {
                    likeImg.setImageResource(R.drawable.icon_like_done);
                    ((TextView) convertView.findViewById(R.id.txt_microblog_like)).setTextColor(convertView.getResources().getColor(R.color.color_f));
                    likeImg.startAnimation(AnimationUtils.loadAnimation(convertView.getContext(), R.anim.like_done));
                } else {
                    likeImg.setImageResource(R.drawable.icon_like_normal);
                    ((TextView) convertView.findViewById(R.id.txt_microblog_like)).setTextColor(convertView.getResources().getColor(R.color.color_b));
                }
                ((TextView) convertView.findViewById(R.id.txt_microblog_comment)).setText(String.valueOf(items.get(position).getMomentEntity().getCommentCount()));
            } catch (Exception e) {
                FLog.e("MicroblogAdapter", "notifyDataSetChangedAt error:" + e.getMessage());
            }
        }
    }

    /**
     * Frees posts for further like taps. With isLike true and a non-null post, only that post's
     * blog id is removed; in every other case all pending ids are cleared.
     */
    public void resetLikeState(boolean isLike, MomentEn moment) {
        if (isLike && moment != null) {
            likingBlogIds.remove(moment.getBlogId());
        } else {
            likingBlogIds.clear();
        }
    }

    /**
     * Same rule as resetLikeState: one id is removed when isLike is true and the post is non-null,
     * otherwise the whole set is emptied.
     */
    public void clearLikeState(boolean isLike, MomentEn moment) {
        if (isLike && moment != null) {
            likingBlogIds.remove(moment.getBlogId());
        } else {
            likingBlogIds.clear();
        }
    }

    /**
     * Sends a like or an unlike depending on the post's current state, at most once per post until
     * its id is released.
     */
    private void toggleLike(MomentEn moment) {
        if (moment == null) {
            return;
        }
        if (likingBlogIds.contains(moment.getBlogId())) {
            return;//防止重复点击
        }
        // The id is recorded before the request is sent, so a second tap arriving before release
        // returns at the check above.
        likingBlogIds.add(moment.getBlogId());
        // isIsLiked chooses the request direction here, while bindItem and refreshCounts read the
        // is_like field for display.
        if (moment.isIsLiked()) {
            ((BlogManager) ElnApplication.getInstance().getAppRuntime().getManager(2)).unlikeMoment(moment);
        } else {
            ((BlogManager) ElnApplication.getInstance().getAppRuntime().getManager(2)).likeMoment(moment);
        }
    }

    /**
     * Can be set or replaced at any time; relContentClickListener reads the current value on each
     * tap.
     */
    public void setActionListener(OnItemActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
