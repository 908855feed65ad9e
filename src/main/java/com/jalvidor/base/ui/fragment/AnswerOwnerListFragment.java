/*
 * Shows one user's answers and comments in a pull-to-refresh list, fetching them page by page
 * through the CommentManager taken from the app runtime. newInstance puts the user id in the
 * arguments, and onCreateView reads it back, builds the views and requests the first page straight
 * away. onAnswersResult takes each page and adds it to the posts list that backs the adapter. It
 * also moves the empty container between loading, no-data, retry and normal states. Each row shows
 * the entry's text and the answer or comment it replied to, and tapping the row opens that
 * question's detail screen.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.CommentManager;
import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.util.CommentTextHelper;
import com.jalvidor.base.common.util.ContentFormatter;
import com.jalvidor.base.common.util.TopicLinkUtils;
import com.jalvidor.base.thirdpart.EllipsizingTextView;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.QaDetailActivity;
import com.jalvidor.base.ui.activity.QaTopicActivity;
import com.jalvidor.base.ui.adapter.BaseListAdapter;
import com.jalvidor.base.ui.adapter.ItemViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.entity.QaAnswerEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own XListView listener: refresh reloads page one and load-more requests the page
 * after the last loaded item.
 */
public class AnswerOwnerListFragment extends BaseFragment implements XListView.IXListViewListener {

    private XListView postList;
    private QaPostAdapter adapter;
    private EmptyEmbeddedContainer emptyContainer;
    /**
     * The adapter reads this list directly, so rows are added in place and shown after
     * notifyDataSetChanged; its last element also gives the cursor for the next page.
     */
    private ArrayList<QaAnswerEntity> posts;
    private String userId;

    /**
     * The fragment must be created here, because onCreateView reads the USER_ID argument without
     * checking the bundle for null.
     */
    public static AnswerOwnerListFragment newInstance(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("USER_ID", userId);
        AnswerOwnerListFragment fragment = new AnswerOwnerListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_answer_owner_list, container, false);
        userId = getArguments().getString("USER_ID");
        initViews(v);
        return v;
    }

    private void initViews(View rootView) {
        postList = (XListView) rootView.findViewById(R.id.post_list);
        emptyContainer = (EmptyEmbeddedContainer) rootView.findViewById(R.id.empty_container);
        // Retry from the empty state always starts again from the first page, not the next one.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void doRetry() {
                loadFirstPage();
            }
        });
        setupList();
    }

    /**
     * posts must exist before loadFirstPage runs, since that method reads its size; pull-up
     * loading starts disabled and only pull-to-refresh is on.
     */
    private void setupList() {
        posts = new ArrayList<>();
        adapter = new QaPostAdapter(posts);
        postList.setPullLoadEnable(false);
        postList.setPullRefreshEnable(true);
        postList.setAdapter(adapter);
        postList.setXListViewListener(this);
        loadFirstPage();
    }

    /**
     * A time of 0 marks a first-page response, which replaces the list; any other value appends.
     * The container is reset to normal first and only switched when the list is still empty, so a
     * failed later page keeps the rows already shown.
     */
    public void onAnswersResult(boolean success, String info, long time, ArrayList<QaAnswerEntity> data) {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        if (success) {
            if (data != null) {
                if (time == 0) {
                    posts.clear();
                }

                posts.addAll(data);
                adapter.notifyDataSetChanged();
                // Passes true when the page held fewer than 20 entries, e.g. 7 results pass true
                // and a full 20 pass false.
                postList.a(data.size() < 20);

                if (posts.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            } else {
                postList.a(false);
                if (posts.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }
        } else {
            postList.a(false);
            if (posts.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    }

    /**
     * Cursor 0 is the value onAnswersResult treats as a first page; the loading view appears only
     * over an empty list, so a refresh keeps the existing rows visible.
     */
    private void loadFirstPage() {
        if (posts.size() == 0) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        CommentManager pcMgr = (CommentManager) appRuntime.getManager(3);
        pcMgr.getUserAnswers(userId, 0l);
    }

    /**
     * The item id of the last loaded answer is the cursor for the next request; with nothing
     * loaded there is no cursor and no request is made.
     */
    private void loadNextPage() {
        if (posts.size() <= 0) {
            return;
        }
        CommentManager pcMgr = (CommentManager) appRuntime.getManager(3);
        pcMgr.getUserAnswers(userId, posts.get(posts.size() - 1).getItem_id());
    }

    @Override
    public void onRefresh() {
        loadFirstPage();
    }

    @Override
    public void onLoadMore() {
        loadNextPage();
    }

    @Override
    public void onStartPullDown() {
        postList.c();
    }

    /**
     * Because the class is static it holds no fragment reference, so its click handlers get the
     * current activity from the application runtime.
     */
    private static class QaPostAdapter extends BaseListAdapter<QaAnswerEntity> {

        /**
         * One instance is shared by all rows; a tapped topic opens the topic screen with the "qa"
         * type.
         */
        TopicLinkUtils.OnTopicClickListener topicClickListener = new TopicLinkUtils.OnTopicClickListener() {
            @Override
            public void onTopicClick(String topic) {
                AppRuntime appRt = (AppRuntime) ElnApplication.getInstance().getAppRuntime();
                QaTopicActivity.launch(appRt.getCurrentActivity(), topic, "qa");
            }
        };

        /**
         * A single listener serves every row: it reads the row's answer back from the tag that
         * bindItemClick stored under R.id.layout_root, copies only its question id into a new
         * LGProblemEn, and opens the detail screen.
         */
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QaAnswerEntity ae = (QaAnswerEntity) v.getTag(R.id.layout_root);
                if (ae != null) {
                    LGProblemEn question = new LGProblemEn();
                    question.setId(ae.getQuestion_id());
                    AppRuntime appRt = (AppRuntime) ElnApplication.getInstance().getAppRuntime();
                    QaDetailActivity.launch(appRt.getCurrentActivity(), question);
                }
            }
        };

        public QaPostAdapter(List<QaAnswerEntity> items) {
            super(items);
        }

        @Override protected int getConfig() {
            return R.layout.lg_userpost_item;
        }

        @Override protected void bindItem(ItemViewHolder holder, final QaAnswerEntity item, int position) {
            TextView text = holder.findTextView(R.id.post_name);
            text.setText(item.getStaff_name());
            holder.findTextView(R.id.post_tag).setText(text.getResources().getString(R.string.comment_the_answer));

            EllipsizingTextView answer = holder.findView(R.id.post_answer);
            answer.setIsQaContent(true);
            CharSequence sp = ContentFormatter.formatContent(answer.getContext(), item.getContent(), true, false, false, false);
            answer.setText(sp);

            // The quoted text shows what this entry replied to. An answer target wins over a
            // comment target when both are set, and a deleted target shows a greyed hint instead
            // of its text.
            EllipsizingTextView question = holder.findView(R.id.post_question);
            if (item.getComment_to_answer() != null) {
                QaAnswerEntity.CommentToAnswer commentToAnswer = item.getComment_to_answer();
                if (!commentToAnswer.isDelete()) {
                    question.setTextColor(question.getResources().getColor(R.color.color_a));
                    String answerContent = commentToAnswer.getAnswer_content();
                    question.setText(CommentTextHelper.buildTopicText(answerContent, topicClickListener));
                } else {
                    question.setTextColor(question.getResources().getColor(R.color.color_c));
                    question.setText(R.string.hint_answer_delete);
                }
            } else if (item.getComment_to_comment() != null) {
                QaAnswerEntity.CommentToComment commentToComment = item.getComment_to_comment();
                if (!commentToComment.isDelete()) {
                    question.setTextColor(question.getResources().getColor(R.color.color_a));
                    String comment_content = commentToComment.getComment_content();
                    String cid = String.valueOf(commentToComment.getComment_target_userId());
                    String cname = commentToComment.getComment_target_name();
                    String name = "";
                    CharSequence spanned = ContentFormatter.formatReplyContent(answer.getContext(), comment_content, cid, cname, name);
                    question.setText(spanned);
                    question.setTag(R.id.post_question, commentToComment);
                } else {
                    question.setTextColor(question.getResources().getColor(R.color.color_c));
                    question.setText(R.string.hint_answer_delete);
                }
            }

            // This runs last so that the row's listener and tag point at the item bound in this
            // pass.
            bindItemClick(holder, R.id.layout_root, item);
        }

        /**
         * The view id is also the tag key, so the lookup under R.id.layout_root in
         * itemClickListener finds the item only when this is called with that id.
         */
        private void bindItemClick(ItemViewHolder holder, int id, QaAnswerEntity answer) {
            holder.findView(id).setOnClickListener(itemClickListener);
            holder.findView(id).setTag(id, answer);
        }
    }
}
