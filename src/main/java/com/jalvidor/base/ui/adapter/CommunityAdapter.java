/*
 * Renders a mixed feed of FeedItem rows in one layout, drawing each as either a blog entry or a
 * question by switching which sub-panels are visible. convert fills the row and attaches one
 * shared ClickHandler, with tags that carry the blog, the question or the whole item; the handler
 * reads those tags back to open home pages, detail screens, answer writing or comments, or to like
 * a blog. Like and unlike requests go through BlogManager, and likingBlogIds keeps the ids of
 * blogs with a request in flight until onLikeFinished or onUnlikeFinished releases them.
 * refreshLikeAndComment and refreshQaAnswer repaint counters on a row that is already drawn,
 * without a full rebind.
 */
package com.jalvidor.base.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.BlogManager;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.util.ContentFormatter;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.common.util.TimeFormatter;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.UserSession;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.thirdpart.EllipsizingTextView;
import com.jalvidor.base.ui.activity.AddAnswerActivity;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.QaDetailActivity;
import com.jalvidor.base.ui.activity.WeiboDetailActivity;
import com.jalvidor.base.ui.activity.WeiboReplyActivity;
import com.jalvidor.base.ui.entity.FeedItem;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.moment.ReplyContentTextView;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.NumberUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CommunityAdapter extends BaseListAdapter<FeedItem> {

    /**
     * A single handler instance serves every row; it tells the views apart by their id.
     */
    private ClickHandler clickHandler;
    /**
     * Ids of blogs whose like or unlike request is pending: added in likeBlog, removed when that
     * request succeeds, and the whole set is cleared on any failure.
     */
    private HashSet<Long> likingBlogIds;

    public CommunityAdapter(List<FeedItem> items) {
        super(items);
        this.likingBlogIds = new HashSet<>();
        this.clickHandler = new ClickHandler();
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    protected void convert(ViewHolderWrapper holder, FeedItem item, int position) {
        // Rows are recycled, so any view whose visibility one branch changes is set again in the
        // other branch. For example, rlBestAnswer is hidden for blogs and shown for questions only
        // when a bounty answer exists.
        SimpleDraweeView avatar = (SimpleDraweeView) holder.findView(R.id.iv_author_header);
        FrameLayout btnComment = (FrameLayout) holder.findView(R.id.layout_microblog_comment);
        LinearLayout llMicroblogLike = (LinearLayout) holder.findView(R.id.layout_microblog_like);
        TextView txtMicroblogLike = (TextView) holder.findView(R.id.txt_microblog_like);
        TextView txtMicroblogComment = (TextView) holder.findView(R.id.txt_microblog_comment);
        TextView txtQaAnswer = (TextView) holder.findView(R.id.txt_qa_answer);
        FrameLayout llQaWriteAnswer = (FrameLayout) holder.findView(R.id.layout_qa_write_answer);
        FrameLayout btnQaAnswer = (FrameLayout) holder.findView(R.id.layout_qa_answer);
        EllipsizingTextView txtContent = (EllipsizingTextView) holder.findView(R.id.txt_microblog_content);
        TextView name = holder.findTextView(R.id.txt_author_name);
        TextView department = holder.findTextView(R.id.txt_microblog_department);
        NineGridlayout images = (NineGridlayout) holder.findView(R.id.txt_microblog_images);
        TextView txtAddress = (TextView) holder.findView(R.id.txt_microblog_location);
        TextView txtTime = holder.findTextView(R.id.txt_microblog_time);
        LinearLayout llWeiboAnswer = (LinearLayout) holder.findView(R.id.ll_weibo_answer_zan);
        LinearLayout llQaAnswer = (LinearLayout) holder.findView(R.id.ll_qa_answer);
        RelativeLayout rlBestAnswer = (RelativeLayout) holder.findView(R.id.rl_best_answer);
        TextView tvAgreeNum = (TextView) holder.findView(R.id.tv_agree_num);
        ReplyContentTextView tvBestAnswer = (ReplyContentTextView) holder.findView(R.id.tv_best_answer);
        RelativeLayout rlBestAnswerZan = (RelativeLayout) holder.findView(R.id.rl_best_answer_zan);
        TextView tvAgreeNumZan = (TextView) holder.findView(R.id.tv_agree_num_zan);
        ReplyContentTextView tvBestAnswerZan = (ReplyContentTextView) holder.findView(R.id.tv_best_answer_zan);
        ImageView ivFocus = (ImageView) holder.findView(R.id.iv_qa_focus);
        ImageView ivExpert = (ImageView) holder.findView(R.id.iv_expert);

        // anything that is not a question is shown as a blog entry
        if (!"question".equals(item.getType())) {
            MomentEn blog = item.getBlog();
            // A missing blog is replaced by an empty MomentEn, so the binding below needs no null
            // checks and shows the entity's default values.
            if(blog == null) {
                blog = new MomentEn();
            }
            // Blog text is limited to 3 lines, while questions use Integer.MAX_VALUE, meaning no
            // limit.
            txtContent.setLineCount(3);
            txtContent.setVisibility(View.VISIBLE);
            txtContent.setIsQaContent(false);
            txtContent.setIsNeedWeiboPic(true);
            txtContent.setIsTop(blog.isTop());
            txtContent.setIsHot(blog.isHot());
            // The formatted text is cached on the entity. It is built only on the first bind, and
            // later binds of the same blog reuse it.
            if (TextUtils.isEmpty(blog.getFormatContent())) {
                ContentFormatter.formatBlogContent(txtContent.getContext(), blog, true);
            }
            txtContent.setText(blog.getFormatContent());
            llQaAnswer.setVisibility(View.GONE);
            llWeiboAnswer.setVisibility(View.VISIBLE);
            txtMicroblogLike.setText(NumberUtils.format(blog.getLikeCount()));
            // The icon and the text colour are both set in each branch, so a recycled row does not
            // keep the liked look of a previous blog.
            if (blog.is_like) {
                holder.findImageView(R.id.iv_microblog_like).setImageResource(R.drawable.icon_like_done);
                txtMicroblogLike.setTextColor(txtMicroblogLike.getResources().getColor(R.color.color_f));
            } else {
                holder.findImageView(R.id.iv_microblog_like).setImageResource(R.drawable.icon_like_normal);
                txtMicroblogLike.setTextColor(txtMicroblogLike.getResources().getColor(R.color.color_b));
            }
            // The blog goes in the plain tag, which the handler passes to likeBlog or
            // openComments.
            llMicroblogLike.setTag(blog);
            llMicroblogLike.setOnClickListener(clickHandler);
            txtMicroblogComment.setText(NumberUtils.format(blog.getCommentCount()));
            btnComment.setTag(blog);
            btnComment.setOnClickListener(clickHandler);
            avatar.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(blog.author_header_url)));
            name.setText(blog.getAuthorName());
            department.setText(blog.getAuthor_department());

            // The image grid is hidden when there are no attachments, and also when the blog is
            // flagged as deleted, even if attachments exist.
            if (blog.getAttachments() == null || blog.getAttachments().size() == 0 || blog.isDelFlag()) {
                images.setVisibility(View.GONE);
            } else {
                images.setVisibility(View.VISIBLE);
                images.setResourceList(blog.getAttachments());
            }

            if (TextUtils.isEmpty(blog.getPosition())) {
                txtAddress.setVisibility(View.GONE);
            } else {
                txtAddress.setVisibility(View.VISIBLE);
                txtAddress.setText(blog.getPosition());
            }
            txtTime.setVisibility(View.VISIBLE);
            txtTime.setText(TimeFormatter.formatTime(blog.getRelaseTime()));
            // The question-only panels, the follow icon and the expert badge are hidden for blog
            // rows.
            rlBestAnswer.setVisibility(View.GONE);
            rlBestAnswerZan.setVisibility(View.GONE);
            ivFocus.setVisibility(View.GONE);
            ivExpert.setVisibility(View.GONE);

        } else {
            LGProblemEn question = item.getQuestion();
            if (question == null) {
                question = new LGProblemEn();
            }

            // The best-answer panels carry the question, so the handler can check answer_cnt
            // before opening it.
            rlBestAnswer.setOnClickListener(clickHandler);
            rlBestAnswer.setTag(question);
            rlBestAnswerZan.setOnClickListener(clickHandler);
            rlBestAnswerZan.setTag(question);
            ivFocus.setVisibility(question.follow_flag ? View.VISIBLE : View.GONE);
            txtContent.setLineCount(Integer.MAX_VALUE);
            txtContent.setIsQaContent(true);
            txtContent.setIsTop(question.isTop());
            txtContent.setIsHot(question.isHot());
            txtContent.setIsNeedQaPic(true);
            txtContent.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(question.getFormatContent())) {
                ContentFormatter.formatQaContent(txtContent.getContext(), question, true, true);
            }
            txtContent.setText(question.getFormatContent());


            avatar.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(question.author_header_url)));
            name.setText(question.author_name);
            department.setText(question.author_org);
            // Only the file paths of the attachments go to the grid. A null attachment list leaves
            // the path list empty, which hides the grid.
            ArrayList<String> list = new ArrayList<>();
            if (question.attachments != null)
                for (UploadPhoto photo : question.attachments) {
                    list.add(photo.filepath);
                }
            if (list.size() == 0) {
                images.setVisibility(View.GONE);
            } else {
                images.setVisibility(View.VISIBLE);
                images.setResourceList(list);
            }
            txtTime.setVisibility(View.VISIBLE);
            txtTime.setText(TimeFormatter.formatTime(question.create_time));
            txtAddress.setVisibility(View.GONE);
            llWeiboAnswer.setVisibility(View.GONE);
            llQaAnswer.setVisibility(View.VISIBLE);

            btnQaAnswer.setTag(question);

            llQaWriteAnswer.setOnClickListener(clickHandler);
            llQaWriteAnswer.setTag(question);
            btnQaAnswer.setOnClickListener(clickHandler);

            // The current user id is read from the session on every bind, using the button's
            // context.
            String userId = UserSession.getInstance(btnQaAnswer.getContext()).user_id;
            // The author of a question sees no write-answer button but always sees the answer
            // button. Anyone else sees write-answer, and sees the answer button only when
            // answer_cnt > 0; with answer_cnt 0, only write-answer shows.
            if (question.getAuthorId().equals(userId)) {
                llQaWriteAnswer.setVisibility(View.GONE);
                btnQaAnswer.setVisibility(View.VISIBLE);
            } else {
                llQaWriteAnswer.setVisibility(View.VISIBLE);
                btnQaAnswer.setVisibility(View.VISIBLE);
                if (question.answer_cnt == 0) {
                    btnQaAnswer.setVisibility(View.GONE);
                }
            }

            // When answers exist, the label shows the combined answer and comment count; when
            // there are none, it shows the no_answer_now text.
            if (question.answer_cnt > 0) {
                txtQaAnswer.setText(String.valueOf(question.getAnswerAndCommentCount()));
            } else {
                txtQaAnswer.setText(R.string.no_answer_now);
            }


            // A bounty answer with answer_id > 0 takes precedence over the best answer. Otherwise
            // the best answer is shown only when it has at least one like. For example, with no
            // bounty and a best answer with 3 likes, rlBestAnswerZan shows the like_num plural for
            // 3.
            LGAnswerEn bestAnswer = question.bounty_answer;
            if (bestAnswer != null && bestAnswer.answer_id > 0) {
                rlBestAnswer.setVisibility(View.VISIBLE);
                rlBestAnswerZan.setVisibility(View.GONE);
                if (bestAnswer != null) {
                    // The like count is passed twice: once to choose the plural form and once as
                    // the format argument.
                    tvAgreeNum.setText(tvAgreeNum.getResources().getQuantityString(R.plurals.like_num, bestAnswer.getUser_like(), bestAnswer.getUser_like()));
                    tvBestAnswer.setTextContentForBounty(question);
                }
            } else {
                rlBestAnswer.setVisibility(View.GONE);
                LGAnswerEn answer = question.best_answer;
                rlBestAnswerZan.setVisibility(answer != null && answer.getUser_like() > 0 ? View.VISIBLE : View.GONE);
                if (answer != null && answer.getUser_like() > 0) {
                    tvAgreeNumZan.setText(tvAgreeNumZan.getResources().getQuantityString(R.plurals.like_num, answer.getUser_like(), answer.getUser_like()));
                    tvBestAnswerZan.setTextContent(question);
                }
            }

            // Any non-zero is_expert shows the badge.
            if (question.is_expert == 0) {
                ivExpert.setVisibility(View.GONE);
            }else {
                ivExpert.setVisibility(View.VISIBLE);
            }
        }
        // The divider is hidden on the first row and shown on all later rows.
        holder.findView(R.id.iv_divider).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // Avatar and name carry the whole FeedItem in the plain tag, so the handler can take
        // author data from either the blog or the question.
        avatar.setTag(item);
        avatar.setOnClickListener(clickHandler);
        name.setOnClickListener(clickHandler);
        name.setTag(item);
        department.setOnClickListener(clickHandler);
        department.setTag(item);
        // The content text and the row root use keyed tags. The handler's content case and default
        // case read them back with the same keys.
        txtContent.setTag(R.id.txt_microblog_content, item);
        holder.getItemView().setTag(R.id.layout_content, item);
        holder.getItemView().setOnClickListener(clickHandler);
    }

    /**
     * Only a type exactly equal to "blog" opens the blog detail; every other type opens the
     * question detail. A null item or a null entity opens nothing, and ctx must be a BaseActivity
     * for the cast.
     */
    private void openFeedDetail(Context ctx, FeedItem feedItem) {

        if (feedItem == null) {
            return;
        }

        if ("blog".equals(feedItem.getType())) {//打开微博
            MomentEn blog = feedItem.getBlog();
            if (blog != null) {
                WeiboDetailActivity.launch((BaseActivity) ctx, blog);
            }

        } else {//打开问答

            LGProblemEn question = feedItem.getQuestion();

            if (question != null) {
                QaDetailActivity.launch((BaseActivity) ctx, question);
            }
        }
    }

    /**
     * Dispatches every click registered by convert, by view id, reading the tag that convert
     * stored on that view.
     */
    private class ClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            Context ctx = v.getContext();

            switch (v.getId()) {
                case R.id.iv_author_header:
                case R.id.txt_author_name:
                    FeedItem feedItem = (FeedItem) v.getTag();
                    if (feedItem != null) {
                        String userId = "";
                        String userName = "";
                        String userHeader = "";
                        // Author fields come from the blog or from the question depending on the
                        // type, as convert draws the row. The question's author_id is converted to
                        // a String for the launcher.
                        if (!"question".equals(feedItem.getType())) {
                            MomentEn blog = feedItem.getBlog();
                            userId = blog.getAuthorId();
                            userName = blog.getAuthorName();
                            userHeader = blog.getHeaderUrl();
                        } else {
                            LGProblemEn question = feedItem.getQuestion();
                            userId = question.author_id + "";
                            userName = question.author_name;
                            userHeader = question.author_header_url;
                        }
                        HomePageActivity.launch(ctx, userId, userName, userHeader);
                    }
                    break;
                // The content area reads its item from the keyed tag rather than the plain tag.
                case R.id.txt_microblog_content:

                    feedItem = (FeedItem) v.getTag(R.id.txt_microblog_content);

                    openFeedDetail(ctx, feedItem);

                    break;
                // The plain tag here is the MomentEn that convert stored on the like button.
                case R.id.layout_microblog_like:

                    likeBlog((MomentEn) v.getTag(), v);

                    break;
                case R.id.layout_microblog_comment:

                    openComments(ctx, (MomentEn) v.getTag());

                    break;
                // Opens the answer editor for the question stored on the write-answer button.
                case R.id.layout_qa_write_answer://写回答

                    LGProblemEn question = (LGProblemEn) v.getTag();
                    if (question != null) {
                        AddAnswerActivity.launch(ctx, question);
                    }
                    break;
                case R.id.layout_qa_answer:// 打开回答
                case R.id.rl_best_answer:
                case R.id.rl_best_answer_zan:
                    // The answer button and the best-answer panels open the detail only when
                    // answers exist. Otherwise a toast is shown.
                    question = (LGProblemEn) v.getTag();

                    if (question != null) {
                        if (question.answer_cnt > 0) {
                            QaDetailActivity.launch((Activity) v.getContext(), question);
                        } else {
                            ToastUtil.showToast(v.getContext(), R.string.no_one_answer_now);
                        }
                    }
                    break;
                // The default case covers the row root and any other view registered with this
                // handler. It reads the keyed layout_content tag, and a view without that tag
                // yields null, so nothing opens.
                default:

                    feedItem = (FeedItem) v.getTag(R.id.layout_content);

                    openFeedDetail(ctx, feedItem);



                    break;
            }

        }
    }

    /**
     * Repaints the like and comment counters of an already drawn row from items at position, and
     * plays the like_done animation when the blog is now liked. Counts are shown here as plain
     * numbers. Any exception, such as a position out of range or an item without a blog, is logged
     * and ignored.
     */
    public void refreshLikeAndComment(View view, int position) {
        if (view != null) {
            try {
                TextView txtMicroblogLike = (TextView) view.findViewById(R.id.txt_microblog_like);
                ImageView ivMicroblogLike = (ImageView) view.findViewById(R.id.iv_microblog_like);
                txtMicroblogLike.setText(String.valueOf(items.get(position).getBlog().getLikeCount()));
                if (items.get(position).getBlog().is_like) {
                    ivMicroblogLike.setImageResource(R.drawable.icon_like_done);
                    txtMicroblogLike.setTextColor(txtMicroblogLike.getResources().getColor(R.color.color_f));
                    Animation likeDoneAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.like_done);
                    ivMicroblogLike.startAnimation(likeDoneAnimation);
                } else {
                    ivMicroblogLike.setImageResource(R.drawable.icon_like_normal);
                    txtMicroblogLike.setTextColor(txtMicroblogLike.getResources().getColor(R.color.color_b));
                }
                TextView txtMicroblogComment = (TextView) view.findViewById(R.id.txt_microblog_comment);
                txtMicroblogComment.setText(String.valueOf(items.get(position).getBlog().getCommentCount()));
            } catch (Exception e) {
                FLog.e("MicroblogAdapter.java", "notifyDataSetChangedAt error:" + e.getMessage());
            }
        }
    }

    /**
     * Checks that position is within items before reading it. The answer button shows only when
     * answer_cnt > 0 and is not tied to authorship here, and the follow icon follows follow_flag.
     */
    public void refreshQaAnswer(View view, int position) {
        if (items.size() > position) {
            FeedItem item = items.get(position);
            if (item != null) {
                LGProblemEn question = item.getQuestion();
                if (question != null && view != null) {
                    FrameLayout llQaAnswer = (FrameLayout) view.findViewById(R.id.layout_qa_answer);
                    TextView txtQaAnswer = (TextView) view.findViewById(R.id.txt_qa_answer);
                    if (question.answer_cnt > 0) {
                        llQaAnswer.setVisibility(View.VISIBLE);
                        txtQaAnswer.setText(String.valueOf(question.getAnswerAndCommentCount()));
                    } else {
                        llQaAnswer.setVisibility(View.GONE);
                    }
                    ImageView ivFocus = (ImageView) view.findViewById(R.id.iv_qa_focus);
                    ivFocus.setVisibility(question.follow_flag ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * On success, only this blog's id is released so it can be tapped again. On failure or with a
     * null blog, every pending id is cleared, so all blogs accept taps again.
     */
    public void onLikeFinished(boolean success, MomentEn blog) {
        if (success && blog != null) {
            likingBlogIds.remove(blog.getBlogId());
        } else {
            likingBlogIds.clear();
        }
    }

    public void onUnlikeFinished(boolean success, MomentEn blog) {
        if (success && blog != null) {
            likingBlogIds.remove(blog.getBlogId());
        } else {
            likingBlogIds.clear();
        }
    }

    /**
     * Chooses like or unlike from the blog's current liked state and sends the request through the
     * BlogManager taken from the app runtime.
     */
    private void likeBlog(MomentEn blog, View view) {
        if (blog == null)
            return;

        // ignore repeated clicks while a request for this blog is pending
        if (likingBlogIds.contains(blog.getBlogId())) {
            return;
        }
        // The id is recorded before the request is sent, so a second tap before the finish
        // callback returns early above.
        likingBlogIds.add(blog.getBlogId());

        if (blog.isIsLiked()) {
            ((BlogManager) ElnApplication.getInstance().getAppRuntime().getManager(2)).unlike(blog);

        } else {
            ((BlogManager) ElnApplication.getInstance().getAppRuntime().getManager(2)).like(blog);
        }
    }

    /**
     * Does nothing unless ctx is an Activity. A blog with comments opens its detail screen; a blog
     * with comment_count 0 opens the reply screen directly, passing its id and author.
     */
    private void openComments(Context ctx, MomentEn blog) {
        if (ctx instanceof Activity) {
            if (blog.comment_count > 0) {
                WeiboDetailActivity.launch((Activity) ctx, blog);
            } else {
                WeiboReplyActivity.launch((Activity) ctx, blog.getBlogId(), blog.getAuthorId(), 0L, blog.getAuthorId(), blog.getAuthorName(), blog, 4);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // One layout serves both blog and question rows; convert switches its panels per item.
        return R.layout.fragment_community_list;
    }
}
