/*
 * Lists the answers a given user has replied with, loaded through CourseManager in pages with
 * pull-to-refresh. The user id travels in the fragment arguments and is read when the view is
 * built, and building the view creates the list and adapter and then requests the first page. Each
 * request carries a cursor: 0 for the first page, then the item_id of the last answer shown.
 * onAnswersLoaded merges each reply into the shared answers list and sets the empty-state
 * container.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.manager.CourseManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyRetryListener;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.base.ui.lg.entity.LGAnswerItemEn;
import com.jalvidor.x.R;

import java.util.ArrayList;

public class TaReplyAnswerFragment extends BaseFragment implements XListView.IXListViewListener {

    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private ArrayList<LGAnswerItemEn> answers;
    private AnswerListAdapter answerAdapter;
    private String userId;


    public static TaReplyAnswerFragment newInstance(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("USER_ID", userId);
        TaReplyAnswerFragment fragment = new TaReplyAnswerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_answer_owner_list, container, false);
        // Assumes the arguments were set, as newInstance does; without them getArguments returns
        // null.
        userId = getArguments().getString("USER_ID");
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        listView = (XListView) view.findViewById(R.id.post_list);
        emptyContainer = (EmptyEmbeddedContainer) view.findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyRetryListener() {
            @Override
            public void onRetry() {
                loadFirstPage();
            }
        });
        setupList();
    }

    private void setupList() {
        answers = new ArrayList<>();
        answerAdapter = new AnswerListAdapter(answers);
        // Only pull-to-refresh is switched on here; pull-to-load starts disabled.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setAdapter(answerAdapter);
        listView.setXListViewListener(this);
        // Must run after answers is created, because loadFirstPage reads its size.
        loadFirstPage();
    }

    /**
     * A nextId of 0 is treated as a first page, so the list is cleared and replaced, as after a
     * refresh; any other value appends.
     */
    public void onAnswersLoaded(boolean success, String userId, long nextId, ArrayList<LGAnswerItemEn> answerEns) {
        // Starts from the normal state; each branch switches to no-data or retry only when the
        // list ends up empty, so answers already loaded stay visible after a failed page.
        emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
        if (success) {
            if (answerEns != null) {
                if (nextId == 0) {
                    answers.clear();
                }
                answers.addAll(answerEns);
                answerAdapter.notifyDataSetChanged();

                // The flag is true when this page held fewer than 20 items: 12 items gives true,
                // 20 gives false.
                listView.a(answerEns.size() < 20);

                if (answers.isEmpty()) {
                    emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
                }
            } else {
                listView.a(false);
                if (answers.isEmpty()) {
                    emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);
                }
            }
        } else {
            listView.a(false);
            if (answers.isEmpty()) {
                emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);
            }
        }
    }

    /**
     * 加载首页
     */
    final void loadFirstPage() {
        // The loading state is shown only over an empty list, so a refresh keeps current answers
        // on screen.
        if (answers.size() == 0) {
            emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING);
        }
        CourseManager courseManager = (CourseManager) appRuntime.getManager(3);
        courseManager.getUserReplyAnswers(userId, 0L);
    }

    /**
     * 加载下一页
     */
    private void loadNextPage() {
        // With an empty list there is no cursor, so no request is sent.
        if (answers.size() > 0) {
            CourseManager courseManager = (CourseManager) appRuntime.getManager(3);
            courseManager.getUserReplyAnswers(userId, answers.get(answers.size() -
                    1).getItem_id());
        }
    }

    /**
     * onRefresh reloads the first page, onLoadMore requests the next page, and c forwards to listView.c.
     */
    @Override
    public void onRefresh() {
        loadFirstPage();
    }

    @Override
    public void onLoadMore() {
        loadNextPage();
    }

    @Override
    public void c() {
        listView.c();
    }
}
