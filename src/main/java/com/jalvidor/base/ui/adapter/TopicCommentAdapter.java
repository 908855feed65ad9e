/*
 * Binds a list of topic comments into rows, each showing the author, time, department and
 * formatted text, with a block of replies below built by inflating a separate layout per reply.
 * When the item carries loaded replies they are all drawn; otherwise a single first reply is drawn
 * if present. The last drawn reply can carry a label that asks the hosting TopicDetailActivity to
 * load the rest. One click listener serves every tappable view in parent and reply rows, telling
 * them apart by view id and reading the bound CommentEn back from the view's tag. Tapping comment
 * text records the selection in public fields before opening the reply screen, and the drop-down
 * arrow opens a menu whose shield and delete actions pass through a confirm dialog to
 * CommentManager.
 */
package com.jalvidor.base.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.CommentManager;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.ContentFormatter;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.common.util.TimeFormatter;
import com.jalvidor.base.common.entity.CommentEn;
import com.jalvidor.base.common.entity.UserSession;
import com.jalvidor.base.thirdpart.quickaction.ActionItem;
import com.jalvidor.base.thirdpart.quickaction.QuickAction;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.TopicDetailActivity;
import com.jalvidor.base.ui.activity.WeiboReplyActivity;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 微博- 评论adapter
 */
public class TopicCommentAdapter extends BaseListAdapter2<CommentEn> implements
        View.OnClickListener, View.OnLongClickListener {

    /**
     * Used to inflate reply rows and read strings, and cast to TopicDetailActivity when a
     * load-more label is tapped, so it must be that activity for the label to work.
     */
    private Context context;

    /**
     * When true the arrow shows on every comment and the menu can offer shielding; the setter does
     * not refresh, so rows already drawn keep their arrow state until they are bound again.
     */
    private boolean canManage = false;

    public void setCanManage(boolean canManage) {
        this.canManage = canManage;
    }


    /**
     * Selection state written by onClick when comment or reply text is tapped: the comment, its
     * id, whether it is a parent comment, and for a reply the list position of its parent row (0
     * for a parent). Public so the host can read which comment the reply screen was opened for.
     */
    public CommentEn selectedComment; //选中的评论
    public long selectedCommentId;
    public boolean isTopLevel = true;
    public int selectedClickPos = 0;

    public TopicCommentAdapter(List<CommentEn> data, Context context) {
        super(data);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_topic_detail_adapter;
    }

    /**
     * Read once when the adapter is created; the arrow check and the menu compare each comment's
     * author id, turned into a string, against it, so a later change of user is not seen by this
     * instance.
     */
    private String currentUserId = UserSession.getInstance(null).user_id;

    /**
     * Header and name carry the item as their plain tag, while the text carries it under its own
     * id as key; onClick relies on this split when reading tags back.
     */
    @Override
    protected void convert(ItemViewHolder holder, CommentEn item, int pos) {
        SimpleDraweeView header = (SimpleDraweeView) holder.findView(R.id.moment_detail_header);
        String imageUrl = ImageUrlUtil.getImageUrl(item.getPhotoUrl());
        header.setImageURI(Uri.parse(imageUrl));
        header.setOnClickListener(this);
        header.setTag(item);


        TextView name = holder.findTextView(R.id.moment_detail_name);
        name.setText(item.getCommentByName());
        name.setOnClickListener(this);
        name.setTag(item);

        TextView txt_time = holder.findTextView(R.id.txt_time);
        txt_time.setText(TimeFormatter.format(item.getCommentTime()));

        TextView department = holder.findTextView(R.id.moment_detail_department);
        department.setText(item.getDepartmentName());

        TextView content = holder.findTextView(R.id.moment_detail_content);
        content.setTag(R.id.moment_detail_content, item);
        content.setOnClickListener(this);
        content.setMovementMethod(LinkMovementMethod.getInstance());

        // Formatted text is cached on the item, so ContentFormatter runs only on the first bind of
        // a comment and later binds reuse it.
        if (TextUtils.isEmpty(item.getFormatContent())) {
            ContentFormatter.formatContent(content.getContext(), item);
        }
        content.setText(item.getFormatContent());


        View iv_arrow_down = holder.findView(R.id.iv_arrow_down);
        // The arrow is visible when canManage is true or the comment is the current user's, and in
        // each such case showPopupMenu adds at least one action: shield for a manager on someone
        // else's comment, delete on one's own.
        boolean isMyComment = currentUserId.equals(item.getCommentUserId() + "");
        if (!canManage && !isMyComment) {
            iv_arrow_down.setVisibility(View.INVISIBLE);
        } else {
            iv_arrow_down.setVisibility(View.VISIBLE);
            iv_arrow_down.setOnClickListener(this);
            iv_arrow_down.setTag(item);
        }
        View layout = holder.getItemView();
        layout.setOnClickListener(this);


        // Three cases: loaded replies are all drawn; with none loaded, a single first reply is
        // drawn if present; otherwise the reply block is hidden.
        if (item.getSonComments() != null && item.getSonComments().size() > 0) {
            LinearLayout layout_son_pinglun = (LinearLayout) holder.findView(R.id.layout_son_pinglun);
            // The block may still hold reply views from an earlier bind of the same row, so it is
            // cleared before new ones are added.
            layout_son_pinglun.removeAllViews();
            for (int i = 0; i < item.getSonComments().size(); i++) {

                // Stored per reply so that tapping that reply's text can copy the parent row's
                // position into selectedClickPos.
                item.getSonComments().get(i).clickPos = pos; //记录该评论布局所处的位置
                // Only the last reply gets isLastItem true, so at most one load-more label
                // appears, at the bottom of the block.
                if (i == item.getSonComments().size() - 1) {
                    addSonCommentItem(item, item.getSonComments().get(i), layout_son_pinglun, true, item.getSonComments());
                } else {
                    addSonCommentItem(item, item.getSonComments().get(i), layout_son_pinglun, false, item.getSonComments());
                }
            }
            layout_son_pinglun.setVisibility(View.VISIBLE);
        } else {
            if (item.getFirstComment() != null && (item.getSonComments() == null || item.getSonComments().size() == 0)) {
                item.getFirstComment().clickPos = pos; //记录该评论布局所处的位置
                LinearLayout layout_son_pinglun = (LinearLayout) holder.findView(R.id.layout_son_pinglun);
                layout_son_pinglun.removeAllViews();
                addCommentItem(item, item.getFirstComment(), layout_son_pinglun, true);
                layout_son_pinglun.setVisibility(View.VISIBLE);
            } else {
                LinearLayout layout_son_pinglun = (LinearLayout) holder.findView(R.id.layout_son_pinglun);
                layout_son_pinglun.setVisibility(View.GONE);
            }
        }

        // The text click cases fall back to reading this key when their own tag is missing.
        layout.setTag(R.id.layout_root, item);
    }

    /**
     * Draws the single first reply of a parent whose reply list is empty. The load-more label
     * counts childCount - 1 because one reply is on screen: with childCount 4 it offers the
     * remaining 3, and with childCount 1 it stays hidden.
     */
    private void addCommentItem(final CommentEn item, final CommentEn son, LinearLayout layout_son_pinglun, boolean isLastItem) {

        View sonView = View.inflate(context, R.layout.item_topic_detail_adapter_son, null);
        SimpleDraweeView moment_detail_header_son = (SimpleDraweeView) sonView.findViewById(R.id.moment_detail_header_son);
        TextView moment_detail_name_son = (TextView) sonView.findViewById(R.id.moment_detail_name_son);
        TextView txt_time = (TextView) sonView.findViewById(R.id.txt_time);
        TextView moment_detail_department = (TextView) sonView.findViewById(R.id.moment_detail_department);
        TextView moment_detail_content_son = (TextView) sonView.findViewById(R.id.moment_detail_content_son);
        TextView txt_comment_more = (TextView) sonView.findViewById(R.id.txt_comment_more);


        String imageUrl = ImageUrlUtil.getImageUrl(son.getPhotoUrl());
        moment_detail_header_son.setImageURI(Uri.parse(imageUrl));
        moment_detail_header_son.setOnClickListener(this);
        moment_detail_header_son.setTag(son);

        moment_detail_name_son.setText(son.getCommentByName());
        moment_detail_name_son.setOnClickListener(this);
        moment_detail_name_son.setTag(son);

        txt_time.setText(TimeFormatter.format(son.getCommentTime()));

        moment_detail_department.setText(son.getDepartmentName());


        moment_detail_content_son.setTag(R.id.moment_detail_content_son, son);
        moment_detail_content_son.setOnClickListener(this);
        moment_detail_content_son.setMovementMethod(LinkMovementMethod.getInstance());

        // A reply addressed to the parent's own author shows its raw content; a reply to anyone
        // else shows formatted text, built and cached on the reply the first time.
        if (item.getCommentUserId() == son.toUserId) {
            moment_detail_content_son.setText(son.getCommentContent());
        } else {
            if (TextUtils.isEmpty(son.getFormatContent())) {
                ContentFormatter.formatContent(moment_detail_content_son.getContext(), son);
            }
            moment_detail_content_son.setText(son.getFormatContent());
        }

        if (item.getChildCount() > 1 && isLastItem) {
            txt_comment_more.setVisibility(View.VISIBLE);
            txt_comment_more.setText(context.getString(R.string.look_rest_comment, item.getChildCount() - 1));
        } else {
            txt_comment_more.setVisibility(View.GONE);
        }
        layout_son_pinglun.addView(sonView);
        // Asks the host to load replies after the shown first reply, passing its id and the
        // parent's id as a string; the cast throws unless the adapter's context is a
        // TopicDetailActivity.
        txt_comment_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long commentId = son.getCommentId();

                TopicDetailActivity activity = (TopicDetailActivity) context;
                activity.requestCommentData_son(commentId, item.getCommentId() + "");
            }

        });
    }

    /**
     * Draws one of the already loaded replies. The label on the last one counts what remains: with
     * childCount 5 and 2 loaded it offers 3, and with all 5 loaded (5 - 5 = 0) it stays hidden.
     */
    private void addSonCommentItem(final CommentEn item, final CommentEn son, LinearLayout layout_son_pinglun, boolean isLastItem, List<CommentEn> sonComments) {
        View sonView = View.inflate(context, R.layout.item_topic_detail_adapter_son, null);
        SimpleDraweeView moment_detail_header_son = (SimpleDraweeView) sonView.findViewById(R.id.moment_detail_header_son);
        TextView moment_detail_name_son = (TextView) sonView.findViewById(R.id.moment_detail_name_son);
        TextView txt_time = (TextView) sonView.findViewById(R.id.txt_time);
        TextView moment_detail_department = (TextView) sonView.findViewById(R.id.moment_detail_department);
        TextView moment_detail_content_son = (TextView) sonView.findViewById(R.id.moment_detail_content_son);
        TextView txt_comment_more = (TextView) sonView.findViewById(R.id.txt_comment_more);


        String imageUrl = ImageUrlUtil.getImageUrl(son.getPhotoUrl());
        moment_detail_header_son.setImageURI(Uri.parse(imageUrl));
        moment_detail_header_son.setOnClickListener(this);
        moment_detail_header_son.setTag(son);

        moment_detail_name_son.setText(son.getCommentByName());
        moment_detail_name_son.setOnClickListener(this);
        moment_detail_name_son.setTag(son);

        txt_time.setText(TimeFormatter.format(son.getCommentTime()));

        moment_detail_department.setText(son.getDepartmentName());

        moment_detail_content_son.setTag(R.id.moment_detail_content_son, son);
        moment_detail_content_son.setOnClickListener(this);
        moment_detail_content_son.setMovementMethod(LinkMovementMethod.getInstance());

        if (item.getCommentUserId() == son.toUserId) {
            moment_detail_content_son.setText(son.getCommentContent());
        } else {
            if (TextUtils.isEmpty(son.getFormatContent())) {
                ContentFormatter.formatContent(moment_detail_content_son.getContext(), son);
            }
            moment_detail_content_son.setText(son.getFormatContent());
        }


        if (item.getChildCount() - sonComments.size() > 0 && isLastItem) {
            txt_comment_more.setVisibility(View.VISIBLE);
            txt_comment_more.setText(context.getString(R.string.look_rest_comment, item.getChildCount() - sonComments.size()));
        } else {
            txt_comment_more.setVisibility(View.GONE);
        }
        layout_son_pinglun.addView(sonView);
        txt_comment_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last loaded reply's id is read at tap time rather than at bind time, so it
                // follows replies appended since; it stays 0 if the list is null or empty by then.
                long commentId = 0;
                if (item.getSonComments() != null && item.getSonComments().size() != 0) {
                    commentId = item.getSonComments().get(item.getSonComments().size() - 1).getCommentId();
                }
                TopicDetailActivity activity = (TopicDetailActivity) context;
                activity.requestCommentData_son(commentId, item.getCommentId() + "");
            }
        });

    }

    /**
     * Header or name opens the author's home page, text selects the comment and opens the reply
     * screen, and the arrow opens the action menu.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_arrow_down:
                showPopupMenu(v);
                break;
            case R.id.moment_detail_header:
            case R.id.moment_detail_name:
                CommentEn topComment = (CommentEn) v.getTag();
                HomePageActivity.launch(v.getContext(), topComment.getCommentUserId() + "",
                        topComment.getCommentByName(), topComment.getPhotoUrl());
                break;

            case R.id.moment_detail_content:
                // The selection fields are set before the launch, so they hold this comment even
                // if the launch below throws.
                selectedComment = (CommentEn) v.getTag(R.id.moment_detail_content);
                selectedCommentId = selectedComment.getCommentId();
                isTopLevel = true;
                selectedClickPos = 0;
                try {
                    CommentEn comment = (CommentEn) v.getTag(R.id.moment_detail_content);
                    if (comment == null) {
                        comment = (CommentEn) v.getTag(R.id.layout_root);
                    }
                    if (comment == null) return;
                    // Passes the comment's author id as both target ids plus the code 6, as the
                    // reply case below does; any exception here, including a context that is not
                    // an Activity, is swallowed.
                    WeiboReplyActivity.launch((Activity) v.getContext(), comment.getTopicId(),
                            comment.getCommentBy() + "", comment.getCommentId(), comment.getCommentBy() + "",
                            comment.getCommentByName(), 6);
                } catch (Exception e) {
                    // launch failures are ignored
                }
                break;
            case R.id.moment_detail_header_son:
            case R.id.moment_detail_name_son:
                CommentEn commentEn = (CommentEn) v.getTag();
                HomePageActivity.launch(v.getContext(), commentEn.getCommentUserId() + "",
                        commentEn.getCommentByName(), commentEn.getPhotoUrl());
                break;
            case R.id.moment_detail_content_son:
                selectedComment = (CommentEn) v.getTag(R.id.moment_detail_content_son);
                selectedCommentId = selectedComment.getCommentId();
                isTopLevel = false;
                // Comes from the clickPos stored during convert, pointing at the parent row this
                // reply sits under.
                selectedClickPos = selectedComment.clickPos;
                try {
                    CommentEn sonComment = (CommentEn) v.getTag(R.id.moment_detail_content_son);
                    if (sonComment == null) {
                        sonComment = (CommentEn) v.getTag(R.id.layout_root);
                    }
                    if (sonComment == null) return;
                    WeiboReplyActivity.launch((Activity) v.getContext(), sonComment.getTopicId(),
                            sonComment.getCommentBy() + "", sonComment.getCommentId(), sonComment.getCommentBy() + "",
                            sonComment.getCommentByName(), 6);
                } catch (Exception e) {
                    // launch failures are ignored
                }
                break;
        }
    }

    /**
     * The tapped arrow's tag is the row's comment. Shield is added only for a manager viewing
     * another user's comment and delete only for the author, so a manager's own comment gets
     * delete alone.
     */
    private void showPopupMenu(View v) {
        final CommentEn comment = (CommentEn) v.getTag();
        final QuickAction quickAction = new QuickAction(v.getContext(), v);
        quickAction.setAlignment(4);
        quickAction.setPosition(5);
        quickAction.setBackgroundResource(R.drawable.icon_bg_dropdown);
        boolean isMyComment = currentUserId.equals(comment.getCommentUserId() + "");
        if (canManage && !isMyComment) { //是管理员并且不是我的评论。才有屏蔽
            ActionItem shieldAction = new ActionItem();
            shieldAction.setTitle(v.getResources().getString(R.string.shield));
            shieldAction.setTitleColor(EnvironmentUtils.getResources().getColor(R.color.color_g));
            shieldAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu is closed before the confirm dialog opens.
                    quickAction.dismiss();
                    confirmShieldComment(v.getContext(), comment.getTopicId(), comment.getCommentId());
                }
            });
            quickAction.addActionItem(shieldAction);
        }
        if (isMyComment) {
            ActionItem deleteAction = new ActionItem();
            deleteAction.setTitle(v.getResources().getString(R.string.delete));
            deleteAction.setTitleColor(EnvironmentUtils.getResources().getColor(R.color.color_g));
            deleteAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quickAction.dismiss();
                    confirmDeleteComment(v.getContext(), comment.getTopicId(), comment.getCommentId());
                }
            });
            quickAction.addActionItem(deleteAction);
        }

        quickAction.show();

    }

    /**
     * Only the dialog's OK button acts: it dismisses the dialog and asks the CommentManager from
     * the app runtime to shield the comment. Cancel has no listener.
     */
    private void confirmShieldComment(Context context, final long topicId, final long commentId) {
        ConfirmDialog.show(context, context.getString(R.string.dlg_title), context.getString(R.string.is_shield_comment),
                context.getString(R.string.okay), new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onClick(ConfirmDialog confirmDialog, View v) {
                        confirmDialog.dismiss();
                        CommentManager commentManager = (CommentManager) ElnApplication.getInstance().getAppRuntime().getManager(3);
                        commentManager.shieldComment(topicId, commentId);
                    }
                }, context.getString(R.string.cancel), null);
    }


    /**
     * 主动删除评论
     */

    private void confirmDeleteComment(Context context, final long topicId, final long commentId) {
        // Same flow as confirmShieldComment, but OK asks CommentManager to delete the comment.
        ConfirmDialog.show(context, context.getString(R.string.dlg_title), context.getString(R.string.is_delete_comment),
                context.getString(R.string.okay), new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onClick(ConfirmDialog confirmDialog, View v) {
                        confirmDialog.dismiss();
                        CommentManager commentManager = (CommentManager) ElnApplication.getInstance().getAppRuntime().getManager(3);
                        commentManager.deleteComment(topicId, commentId);
                    }
                }, context.getString(R.string.cancel), null);
    }


    /**
     * Removes the first item whose id matches and refreshes the list; the loop stops right after
     * the removal, since a for-each over a standard list that has just changed would throw on its
     * next step. Only top-level items are searched, not nested replies, and no match leaves the
     * list as it was.
     */
    public void removeComment(long commentId) {
        for (CommentEn en : items) {
            if (commentId == en.getCommentId()) {
                items.remove(en);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Returning true consumes the long press.
     */
    @Override
    public boolean onLongClick(View v) {
        final Context context = v.getContext();

        CommentEn comment = (CommentEn) v.getTag(R.id.layout_root);

        return true;
    }

}
