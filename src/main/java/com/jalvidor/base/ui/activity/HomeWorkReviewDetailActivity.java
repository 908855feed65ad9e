/*
 * Shows one homework's review lists as two tabs, waiting and reviewed, built on
 * TabPageBaseActivity's hooks. The intent supplies the homework id and the title. initContentView
 * must run before initTabs, because both fragments are created with homeworkId. Both list results
 * come through one callback registered in onCreate. deliver keeps only results for this homework
 * and passes each to the tab at its index, together with the success flag.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jalvidor.base.api.ApiCallback;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.ui.entity.HomeWorkCheckList;
import com.jalvidor.base.ui.fragment.HomeWorkReviewCheckFragment;
import com.jalvidor.x.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One homework to review, under its title: the submissions waiting for review and those reviewed,
 * as two tabs; each list's pages are handed to its fragment.
 */
public class HomeWorkReviewDetailActivity extends TabPageBaseActivity {

    public static void launcher(Context context, String homeworkId, String title) {
        Intent intent = new Intent(context, HomeWorkReviewDetailActivity.class);
        intent.putExtra("homework_id", homeworkId);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    private String homeworkId;
    private String[] tabTitles;
    /** Index 0 waits for review, index 1 is reviewed. */
    private final List<HomeWorkReviewCheckFragment> tabFragments = new ArrayList<>(2);

    private final ApiCallback callback = new ApiCallback() {
        @Override
        public void respGetWaitReviewCheckList(boolean success, DataResult<HomeWorkCheckList> result) {
            // Index 0 receives the waiting list, matching the order in which initTabs adds the
            // fragments.
            deliver(0, success, result);
        }

        @Override
        public void respGetDoneReviewCheckList(boolean success, DataResult<HomeWorkCheckList> result) {
            deliver(1, success, result);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appRuntime.addObserver(callback);
    }

    @Override
    protected void initContentView() {
        // Read here so that homeworkId is set before initTabs passes it to both fragments;
        // otherwise they would be created with null.
        homeworkId = getIntent().getStringExtra("homework_id");
        setContentView(R.layout.activity_homework_review_detail);
        setTitle(getIntent().getStringExtra("title"));
    }

    @Override
    protected void initTabs() {
        tabTitles = new String[]{getString(R.string.homework_waitfor_check), getString(R.string.homework_done_check)};
        // Added in the order the callback's indexes assume: "wait" at 0, "done" at 1.
        tabFragments.add(HomeWorkReviewCheckFragment.newInstance("wait", homeworkId));
        tabFragments.add(HomeWorkReviewCheckFragment.newInstance("done", homeworkId));
    }

    @Override
    protected String[] getTabTitles() {
        return tabTitles;
    }

    @Override
    protected List<? extends Fragment> getTabFragments() {
        return tabFragments;
    }

    /** This homework's pages only; the fragment takes a list even when the request failed. */
    private void deliver(int tab, boolean success, DataResult<HomeWorkCheckList> result) {
        // The request's homework_id is a long while the screen holds a string, so they are
        // compared as text. A result for 42 matches only when homeworkId is "42" ("042" would not
        // match). Results for any other homework are dropped.
        if (String.valueOf(result.params.getLong("homework_id")).equals(homeworkId)) {
            // When data is null, an empty HomeWorkCheckList is passed, so the fragment always
            // receives a list.
            tabFragments.get(tab).onDataLoaded(success, result.data != null ? result.data : new HomeWorkCheckList());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(callback);
    }
}
