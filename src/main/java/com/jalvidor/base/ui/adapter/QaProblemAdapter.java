/*
 * Binds question-list rows from LGProblemEn: author, department, avatar, formatted content, image
 * grid, time, view and answer counts, bounty or best answer, expert badge and optional tags. The
 * adapter itself is the click listener for most row views. Each clickable view carries the item as
 * a tag keyed by its own id, and onClick reads it back through v.getId() to choose between the
 * author's home page, the detail screen and writing an answer. Tag chips open a tag-filtered
 * question screen. setShowTags switches tag display for all rows and rebinds them.
 */
package com.jalvidor.base.ui.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.util.ContentFormatter;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.common.util.TimeFormatter;
import com.jalvidor.base.common.entity.WordTagEn;
import com.jalvidor.base.common.entity.UserSession;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.ui.activity.AddAnswerActivity;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.QaDetailActivity;
import com.jalvidor.base.ui.activity.question.QaByTagActivity;
import com.jalvidor.base.ui.display.WordWrapView;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.moment.ReplyContentTextView;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.NumberUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class QaProblemAdapter extends BaseListAdapter<LGProblemEn> implements View.OnClickListener {
    /**
     * Read in convert; it is false by default, so tags stay hidden until setShowTags(true) is
     * called.
     */
    private boolean showTags;

    public QaProblemAdapter(List<LGProblemEn> list) {
        super(list);
    }

    @Override
    public void onClick(View v) {
        // Each clickable view stores its item under a tag keyed by its own id, which is why
        // reading with v.getId() works for every case below; a view without that tag is ignored.
        LGProblemEn en = (LGProblemEn) v.getTag(v.getId());
        if (en == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_author_header:
            case R.id.txt_author_name:
                HomePageActivity.launch(v.getContext(), en.getAuthorId(), en.author_name, en.author_header_url);
                break;
            case R.id.layout_root:
            case R.id.layout_content:
            case R.id.txt_problem_content:
                // The view's context is cast to BaseActivity here, so the list must be hosted by
                // one.
                QaDetailActivity.launch((BaseActivity) v.getContext(), en);
                break;
            case R.id.layout_qa_write_answer:
            case R.id.tv_answer_num:
                String user_id = UserSession.getInstance(v.getContext()).user_id;
                // Mirrors the answer-count label built in convert. With no answers, the author
                // gets a toast instead of an answer screen and anyone else is sent to write one;
                // with answers, the detail screen opens.
                if (en.answer_cnt == 0) {
                    if (!en.getAuthorId().equals(user_id)) {
                        AddAnswerActivity.launch(v.getContext(), en);
                    } else {
                        Toast.makeText(v.getContext(), R.string.no_one_answer_now, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    QaDetailActivity.launch((Activity) v.getContext(), en);
                }
                break;
        }

    }

    @Override
    protected int getConfig() {
        return R.layout.list_item_qa;
    }

    @Override
    protected void convert(ItemViewHolder holder, LGProblemEn item, int position) {
        View vTop = holder.findView(R.id.vTop);
        // The first row hides its top spacer; every later row shows it.
        int top_visible = (position == 0 ? View.GONE : View.VISIBLE);
        if (vTop.getVisibility() != top_visible) {
            vTop.setVisibility(top_visible);
        }

        ImageView qa_focus = (ImageView) holder.findView(R.id.iv_qa_focus);
        int qa_focus_visible = item.follow_flag ? View.VISIBLE : View.GONE;
        if (qa_focus.getVisibility() != qa_focus_visible) {
            qa_focus.setVisibility(qa_focus_visible);
        }

        TextView txtUserName = holder.findTextView(R.id.txt_author_name);
        txtUserName.setText(item.author_name);
        txtUserName.setOnClickListener(this);
        txtUserName.setTag(R.id.txt_author_name, item);

        TextView authorDepartment = holder.findTextView(R.id.txt_department);
        authorDepartment.setText(item.author_org);
        authorDepartment.setTag(R.id.txt_department, item);

        SimpleDraweeView authorHeader = (SimpleDraweeView) holder.findView(R.id.iv_author_header);
        authorHeader.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(item.author_header_url)));
        authorHeader.setTag(R.id.iv_author_header, item);
        authorHeader.setOnClickListener(this);

        TextView txtContent = (TextView) holder.findView(R.id.txt_problem_content);
        // Formatted content is built only while the item holds none, so later binds of the same
        // item reuse it.
        if (TextUtils.isEmpty(item.getFormatContent())) {
            //设置问题的ContentFormatText
            ContentFormatter.formatProblemContent(txtContent.getContext(), item, true, false);
        }
        txtContent.setText(item.getFormatContent());
        // LinkMovementMethod makes clickable spans inside the content respond to taps.
        txtContent.setMovementMethod(LinkMovementMethod.getInstance());
        txtContent.setTag(R.id.txt_problem_content, item);
        txtContent.setOnClickListener(this);

        NineGridlayout imageGroupView = (NineGridlayout) holder.findView(R.id.txt_problem_images);
        // The image grid shows only when the item has at least one attachment; a null list and an
        // empty list both hide it.
        if (item.getAttachmentsString() == null || item.getAttachmentsString().size() == 0) {
            if (imageGroupView.getVisibility() != View.GONE) {
                imageGroupView.setVisibility(View.GONE);
            }
        } else {
            if (imageGroupView.getVisibility() != View.VISIBLE) {
                imageGroupView.setVisibility(View.VISIBLE);
            }
            imageGroupView.setResourceList(item.getAttachmentsString());
        }

        TextView txtTime = holder.findTextView(R.id.txt_time);
        if (txtTime.getVisibility() != View.VISIBLE) {
            txtTime.setVisibility(View.VISIBLE);
        }
        txtTime.setText(TimeFormatter.formatTime(item.create_time));

        TextView view_count = (TextView) holder.findView(R.id.tv_browse_num);
        // Concatenating with an empty string turns the int count into text, which avoids the
        // setText(int) overload that would treat the number as a resource id.
        view_count.setText(item.view_cnt + "");

        //位于问题列表中的回帖数量
        final String user_id = UserSession.getInstance(view_count.getContext()).user_id;
        view_count = (TextView) holder.findView(R.id.tv_answer_num);
        int answer_cnt = item.answer_cnt;
        // There are three labels. With answers, for example answer_cnt 3, it shows the formatted
        // total of answers plus comments. With no answers and the viewer as author, it shows a
        // no-answer note. Otherwise it shows a write-answer prompt in color_f with its own icon.
        if (answer_cnt > 0) {
            view_count.setText(NumberUtils.format(item.getAnswerAndCommentCount()));
            view_count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qa_comment, 0, 0, 0);
            view_count.setTextColor(view_count.getResources().getColor(R.color.color_b));
        } else if (item.getAuthorId().equals(user_id)) {
            view_count.setText(R.string.no_answer_now);
            view_count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qa_comment, 0, 0, 0);
            view_count.setTextColor(view_count.getResources().getColor(R.color.color_b));
        } else {
            view_count.setText(R.string.write_answer);
            view_count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_qa_write_answer, 0, 0, 0);
            view_count.setTextColor(view_count.getResources().getColor(R.color.color_f));
        }
        View layout_qa_write_answer = holder.findView(R.id.layout_qa_answer);
        layout_qa_write_answer.setOnClickListener(this);

        // layout_qa_write_answer carries the item under its own id, so onClick can route a tap on
        // it to answering or to the detail screen.
        layout_qa_write_answer = holder.findView(R.id.layout_qa_write_answer);
        layout_qa_write_answer.setOnClickListener(this);
        layout_qa_write_answer.setTag(R.id.layout_qa_write_answer, item);

        LGAnswerEn best_answer;
        TextView tvLike;
        ReplyContentTextView tvBestAnswer;
        View v;

        //如果是悬赏帖的适配
        if (item.bounty_answer != null && item.bounty_answer.answer_id > 0) {
            // A bounty answer with a positive answer_id takes precedence: its block is shown with
            // its like count, and the ordinary best-answer block is hidden.
            best_answer = item.bounty_answer;
            tvBestAnswer = (ReplyContentTextView) holder.findView(R.id.txt_best_answer_content);
            v = (View) tvBestAnswer.getParent();
            if (best_answer != null) {
                tvBestAnswer.setTag(R.id.txt_best_answer_content_zan, item);
                // setTextContent receives the whole problem item rather than the answer.
                tvBestAnswer.setTextContent(item);
                tvLike = (TextView) holder.findView(R.id.tv_agree_num);
                // getQuantityString picks the plural form by the like count and also fills the
                // placeholder with it, so a count of 1 and a count of 5 can select different
                // wording.
                tvLike.setText(tvLike.getResources().getQuantityString(R.plurals.like_num, best_answer.getUser_like(), best_answer.getUser_like()));

                if (v.getVisibility() != View.VISIBLE) {
                    v.setVisibility(View.VISIBLE);
                }
            } else {
                if (v.getVisibility() != View.GONE) {
                    v.setVisibility(View.GONE);
                }
            }
            //普通帖的最佳答案内容隐藏
            tvBestAnswer = (ReplyContentTextView) holder.findView(R.id.txt_best_answer_content_zan);
            v = (View) tvBestAnswer.getParent();
            v.setVisibility(View.GONE);
        } else {
            //悬赏帖的答案内容隐藏
            tvBestAnswer = (ReplyContentTextView) holder.findView(R.id.txt_best_answer_content);
            v = (View) tvBestAnswer.getParent();
            v.setVisibility(View.GONE);

            //普通帖的最佳答案内容
            best_answer = item.best_answer;
            tvBestAnswer = (ReplyContentTextView) holder.findView(R.id.txt_best_answer_content_zan);
            v = (View) tvBestAnswer.getParent();
            // Without a bounty answer, the bounty block has already been hidden, and the ordinary
            // best answer shows only when it exists and has at least one like.
            if (best_answer != null && best_answer.getUser_like() > 0) {
                tvBestAnswer.setTag(R.id.txt_best_answer_content_zan, item);
                tvBestAnswer.setTextContent(item);

                tvLike = (TextView) holder.findView(R.id.tv_agree_num_zan);
                tvLike.setText(tvLike.getResources().getQuantityString(R.plurals.like_num, best_answer.getUser_like(), best_answer.getUser_like()));
                if (v.getVisibility() != View.VISIBLE) {
                    v.setVisibility(View.VISIBLE);
                }
            } else {
                if (v.getVisibility() != View.GONE) {
                    v.setVisibility(View.GONE);
                }
            }
        }

        ImageView isExpert = (ImageView) holder.findView(R.id.iv_expert);
        // Any nonzero is_expert shows the badge.
        if (item.is_expert == 0) {
            isExpert.setVisibility(View.GONE);
        } else {
            isExpert.setVisibility(View.VISIBLE);
        }

        // The row root and the content area both open the detail screen through onClick.
        holder.getItemView().setTag(R.id.layout_root, item);
        holder.getItemView().setOnClickListener(this);

        holder.findView(R.id.layout_content).setTag(R.id.layout_content, item);
        holder.findView(R.id.layout_content).setOnClickListener(this);

        final WordWrapView tagsView = (WordWrapView) holder.findView(R.id.wwv_tags);
        if (showTags) {
            // Chip spacing is 12dp converted to pixels.
            tagsView.setTextMargin(EnvironmentUtils.dip2px(12f));
            if (item.tag_name_groups != null && item.tag_name_groups.size() > 0) {
                bindTags(tagsView, item.tag_name_groups);
            } else {
                // A null or empty tag list hides the tag row.
                tagsView.setVisibility(View.GONE);
            }
        } else {
            tagsView.setVisibility(View.GONE);
        }

    }

    /**
     * Builds one WordTagEn per tag name with the tv_qa_tag layout and hands the list to the
     * WordWrapView. It then wires the child at each index, which assumes the view creates its
     * children in list order and that each child is a TextView.
     */
    private void bindTags(final WordWrapView tagsView, ArrayList<String> tags) {
        ArrayList<WordTagEn> wordTags = new ArrayList<>();
        for (String tag : tags) {
            WordTagEn wordTag = new WordTagEn();
            wordTag.setLayoutResId(R.layout.tv_qa_tag);
            wordTag.setText(tag);
            wordTags.add(wordTag);
        }
        tagsView.setWordTagEnList(wordTags);
        tagsView.setVisibility(View.VISIBLE);
        for (int i = 0; i < wordTags.size(); i++) {
            final TextView tagView = (TextView) tagsView.getChildAt(i);
            // Every chip is drawn selected.
            tagView.setSelected(true);
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a chip opens the tag-filtered question list, except when the current
                    // activity is already that list for the same tag. For example, on a screen for
                    // the tag Java, tapping Java does nothing while tapping Kotlin opens a new
                    // screen.
                    BaseActivity activity = ((AppRuntime) ElnApplication.getInstance().getAppRuntime()).getCurrentActivity();
                    if (activity instanceof QaByTagActivity) {
                        String tagName = ((QaByTagActivity) activity).getTagName();
                        if (!tagView.getText().toString().equals(tagName)) {
                            QaByTagActivity.launcher(tagsView.getContext(), tagView.getText().toString());
                        }
                    } else {
                        QaByTagActivity.launcher(tagsView.getContext(), tagView.getText().toString());
                    }
                }
            });
        }
    }

    /**
     * Rebinds all rows so the change appears at once.
     */
    public void setShowTags(boolean showTags) {
        this.showTags = showTags;
        notifyDataSetChanged();
    }
}
