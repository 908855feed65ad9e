/*
 * Shows keyword search results for problems as a paged list. startSearch resets the page counter,
 * clears the problems list shared with the adapter, and asks CourseManager for page 1.
 * onProblemsLoaded appends each page that arrives, advances the page only when items came back,
 * and picks between the list, the no-data view and the load-more footer; loadMore reuses the
 * stored keyword and page. onAnswerPosted and onViewCountUpdated bump counters on problems already
 * shown.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalvidor.base.common.callback.AnswerUpdateListener;
import com.jalvidor.base.manager.CourseManager;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;

import java.util.ArrayList;
import java.util.List;

public class SearchProblemResultFragment extends SearchResultBaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Created in createAdapter and handed to the adapter, so the fragment changes this same list
     * and then notifies the adapter.
     */
    private List<LGProblemEn> problems;
    private ProblemListAdapter problemAdapter;

    /**
     * Each non-empty page moves page forward by one: after page 1 returns items, page becomes 2
     * and the next loadMore asks for page 2. A null or empty page leaves page unchanged, and a
     * failed load calls showNoData whatever the list already holds.
     */
    public void onProblemsLoaded(boolean success, ArrayList<LGProblemEn> problems) {
        hideLoading();
        if (success) {
            boolean hasMore = false;
            if (problems != null && !problems.isEmpty()) {
                hasMore = true;
                for (LGProblemEn problem : problems) {
                    this.problems.add(problem);
                    problemAdapter.notifyDataSetChanged();
                    // a page shorter than 20 items means there is nothing more to load
                    hasMore = listView != null && problems.size() < 20 ? false : hasMore;
                }
                page++;
            }
            // Checks the accumulated list rather than the incoming page, so an empty later page
            // still leaves earlier results showing.
            if (this.problems == null || this.problems.isEmpty() ) {
                showNoData();
                return;
            } else {
                showList();
            }
            if (hasMore) {
                showLoadMoreButton();
            } else {
                hideFooter();
            }
        } else {
            showNoData();
        }
    }

    private int page = 1;
    String keyword;

    /**
     * Only sends the request; the list changes later, when onProblemsLoaded is called.
     */
    private void searchProblems(String keyword, int page) {
        CourseManager courseManager = (CourseManager) appRuntime.getManager(3);
        courseManager.searchProblems(keyword, page);
    }


    @Override
    public BaseAdapter createAdapter() {
        problems = new ArrayList<>();
        problemAdapter = new ProblemListAdapter(this, getActivity(), problems);
        return problemAdapter;
    }

    @Override
    public void startSearch(String keyword) {
        super.startSearch(keyword);
        page = 1;
        this.keyword = keyword;
        // The list is null until createAdapter has run; clearing it keeps results for the previous
        // keyword from mixing with the new ones.
        if (problems != null) {
            problems.clear();
            problemAdapter.notifyDataSetChanged();
        }
        searchProblems(keyword, page);
    }


    @Override
    protected void loadMore() {
        searchProblems(keyword, page);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onAnswerPosted(boolean success, LGAnswerEn answerEn, AnswerUpdateListener listener) {
        if (answerEn != null && answerEn.getQuestion_id() > 0) {
            LGProblemEn p = new LGProblemEn();
            p.id = answerEn.getQuestion_id();
            // The probe object carries only the id, so whether a match is found depends on how
            // LGProblemEn defines equality.
            int pos = problems.indexOf(p);
            if (pos >= 0 && pos < problems.size()) {
                problems.get(pos).answer_cnt++;
                problemAdapter.notifyDataSetChanged();
            }
        }
    }

    public void onViewCountUpdated(boolean success, long pid, LGProblemEn problemEn) {
        if (!success || problemEn == null) {
            return;
        }
        // Only the first problem whose id equals pid is incremented; the adapter is refreshed even
        // when none matches.
        int size = problems.size();
        for (int i = 0; i < size; i ++) {
            LGProblemEn mProblemEn = problems.get(i);
            if (mProblemEn.id == pid) {
                mProblemEn.view_cnt++;
                break;
            }
        }
        problemAdapter.notifyDataSetChanged();

    }

}
