/*
 * Renders the comments under one answer and turns a tap on a comment into one of two actions. Each
 * bound row stores its comment entity as a tag under R.id.layout_root on both the row view and its
 * text view, and the shared onClick reads that tag back. If the signed-in person did not write the
 * comment, the reply screen opens for it. If they did, a confirmation dialog offers deletion
 * through the comment manager. qaId stays 0 until setQaId is called, and both paths pass it on.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.CommentManager;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.entity.UserSession;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.ContentFormatter;
import com.jalvidor.base.common.util.MovementMethods;
import com.jalvidor.base.ui.activity.QaReplyActivity;
import com.jalvidor.base.ui.lg.entity.LGCommentEn;

import java.util.List;

public class AnswerCommentAdapter extends BaseListAdapter<LGCommentEn> implements View.OnClickListener {
    private long qaId;

    public void setQaId(long qaId) {
        this.qaId = qaId;
    }

    public AnswerCommentAdapter(List<LGCommentEn> datas) {
        super(datas);
    }

    @Override
    protected int getConfig() {
        return R.layout.item_answer_comment;
    }

    @Override
    protected void convert(ItemViewHolder holder, LGCommentEn item, int position) {
        TextView tvComment = holder.findTextView(R.id.txt_answer_comment);
        // Formatting runs only while the entity's formatted content is empty, so a row that is
        // already formatted skips it when a recycled view rebinds.
        if (TextUtils.isEmpty(item.getFormatContent())) {
            ContentFormatter.formatContent(tvComment.getContext(), item);
        }

        tvComment.setText(item.getFormatContent());

        // The movement method lets the text handle link-style touches. The text view also gets the
        // shared listener and the tag, so a tap on the text reaches onClick just as a tap on the
        // row does.
        tvComment.setMovementMethod(MovementMethods.getInstance());
        tvComment.setOnClickListener(this);
        holder.getItemView().setOnClickListener(this);
        holder.getItemView().setTag(R.id.layout_root, item);
        tvComment.setTag(R.id.layout_root, item);
    }

    @Override
    public void onClick(View v) {
        LGCommentEn comment = (LGCommentEn) v.getTag(R.id.layout_root);
        if (comment != null) {
            // The session's person id is the receiver of equals, so it must be non-null. Any
            // non-matching author id, including null, leads to the reply screen.
            if (!UserSession.getInstance(v.getContext()).getPersonId().equals(comment.comment_author_id)) {
                QaReplyActivity.launch(v.getContext(), qaId, comment.answer_id, comment.comment_id, comment.comment_author_id, comment.comment_author_name);
            } else {
                showDeleteDialog(v.getContext(), comment);
            }
        }
    }

    private void showDeleteDialog(Context context, final LGCommentEn comment) {
        ConfirmDialog dialog = ConfirmDialog.createDialog(context, context.getResources().getString(R.string.dlg_title),
                context.getString(R.string.delete_comment),
                context.getResources().getString(R.string.delete), new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog, View view) {
                        // The manager registered under index 3 in the app runtime is cast to
                        // CommentManager. The author id is parsed with Long.valueOf, so it must be
                        // numeric text.
                        CommentManager manager = (CommentManager) ElnApplication.getInstance().getAppRuntime().getManager(3);
                        manager.deleteComment(qaId, comment.answer_id, comment.comment_id, Long.valueOf(comment.comment_author_id));
                    }
                }, context.getResources().getString(R.string.cancel), null);
        dialog.show();
    }
}
