/*
 * Shows an exam ranking list for one quiz within one plan, and fills scoreView and rankView with
 * the user's own score and rank only when that rank lies beyond the first 10. onCreate registers
 * rankListener, builds the views, reads the quiz, plan and solution ids from the intent and
 * requests the ranking. rankListener then moves the empty-state container through loading, retry,
 * no-data and normal states and fills the adapter. The show_score extra is handed straight to
 * RankListAdapter.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiCallback;
import com.jalvidor.base.api.CommentManager;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.common.entity.UserSession;
import com.jalvidor.base.ui.adapter.RankListAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.RankData;
import com.jalvidor.base.ui.entity.RankItem;

import java.util.ArrayList;

public class RankListActivity extends TitlebarActivity {
    private RankListAdapter rankAdapter;
    private ListView listView;
    private TextView scoreView;
    private TextView rankView;
    private LinearLayout bottomLayout;
    private View headerView;
    private ArrayList<RankItem> rankItems = new ArrayList<>();
    private final String VIEWTAG = "ExamList";
    private String quizId;
    private String planId;
    private String solutionId;
    private EmptyEmbeddedContainer emptyContainer;

    /**
     * The extra keys written here are the ones onCreate and initViews read back; includeScore goes
     * under show_score and reads as 0 when absent.
     */
    public static void launch(Context context, String quiz_id, String plan_id, String solution_id, int includeScore) {
        Intent intent = new Intent(context, RankListActivity.class);
        intent.putExtra("quiz_id", quiz_id);
        intent.putExtra("plan_id", plan_id);
        intent.putExtra("solution_id", solution_id);
        intent.putExtra("show_score", includeScore);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rank_list_activity);
        // Registered before the request is sent, so the response always has a listener; onDestroy
        // removes it.
        apiManager.registerListener(rankListener);
        initViews();
        quizId = getIntent().getStringExtra("quiz_id");
        planId = getIntent().getStringExtra("plan_id");
        solutionId = getIntent().getStringExtra("solution_id");
        // Must follow initViews, because loadRank sets the loading state on emptyContainer, which
        // initViews looks up.
        loadRank(quizId, planId);
        setTitle(R.string.rank_list);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        apiManager.unregisterListener(rankListener);
    }

    /**
     * Requests with the stored solutionId and a count of "10", the same 10 that the own-rank check
     * compares my_rank against.
     */
    private void loadRank(String quizId, String planId) {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        CommentManager manager = (CommentManager) apiManager.getManager(3);
        manager.getExamRank(planId, solutionId, quizId, "10");
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.lv_exam_list);
        scoreView = (TextView) findViewById(R.id.txtMyScore);
        rankView = (TextView) findViewById(R.id.txtMyRank);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_exam_list_bottom);
        // The header is added before setAdapter, which older ListView versions require, and it
        // starts VISIBLE. The response handler treats its visibility as the record of whether it
        // is currently attached to the list.
        headerView = View.inflate(context, R.layout.exam_list_head_layout, null);
        headerView.setVisibility(View.VISIBLE);
        listView.addHeaderView(headerView);
        rankAdapter = new RankListAdapter(context, rankItems, getIntent().getIntExtra("show_score", 0));
        listView.setAdapter(rankAdapter);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        // Retry repeats the request with the same ids and puts the container back into loading.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void doRetry() {
                loadRank(quizId, planId);
            }
        });
    }

    private ApiCallback rankListener = new ApiCallback() {

        @Override
        public void respGetExamRank(boolean succeed, DataResult<RankData> result) {
            // params holds the plan and exam ids the request was made with, and a response for any
            // other plan or quiz is dropped before it touches the views. planId goes through
            // String.valueOf, so a null planId compares as "null".
            Bundle bundle = result.params;
            String request_plan_id = bundle.getString("plan");
            String request_quiz_id = bundle.getString("exam");
            RankData rankData = result.data;
            if (!request_plan_id.equals(String.valueOf(planId)) || !request_quiz_id.equals(quizId)) {
                return;
            }
            // A failure or a missing body shows the retry state, while a body with an empty
            // rank_data list shows no-data instead.
            if (!succeed || rankData == null) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                return;
            }
            if (rankData.rank_data == null || rankData.rank_data.size() == 0) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                return;
            }
            String staffId = UserSession.getInstance(context).staff_id;
            // the header only shows the own result when it is not already in the top 10
            boolean hasMy = rankData.my_rank > 0 && rankData.my_rank > 10;
            if (!hasMy) {
                // The header is removed or re-added only when its visibility says it is in the
                // other state, so it is never added twice or removed when absent.
                if (headerView.getVisibility() != View.GONE) {
                    listView.removeHeaderView(headerView);
                    headerView.setVisibility(View.GONE);
                }
                bottomLayout.setVisibility(View.GONE);
            } else {
                if (headerView.getVisibility() != View.VISIBLE) {
                    listView.addHeaderView(headerView);
                    headerView.setVisibility(View.VISIBLE);
                }
                // pass_type 0 labels the value as a score and appends the score unit; any other
                // pass_type labels it as a right rate and appends %.
                scoreView.setText(rankData.pass_type == 0 ? getString(R.string.score) : getString(R.string.right_rate));
                scoreView.append("  ");
                String best_grade = rankData.getBestScore();
                SpannableString span_best_grade = new SpannableString(best_grade);
                span_best_grade.setSpan(new ForegroundColorSpan(-114161), 0, best_grade.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                scoreView.append(span_best_grade);
                scoreView.append(rankData.pass_type == 0 ? getString(R.string.score_unit) : "%");

                rankView.setText(getString(R.string.rank));
                rankView.append("  ");
                // The rank number gets the same colour span as the best score and is followed by
                // the plural unit chosen by my_rank.
                String rank = Integer.toString(rankData.my_rank);
                SpannableString span_rank = new SpannableString(rank);
                span_rank.setSpan(new ForegroundColorSpan(-114161), 0, rank.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                rankView.append(span_rank);
                rankView.append(getResources().getQuantityString(R.plurals.rank_unit, rankData.my_rank));
            }
            // The list is filled on every accepted success, whether or not the user's own line is
            // shown.
            rankAdapter.setData(rankData.pass_type, rankData.rank_data);
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        }
    };

}
