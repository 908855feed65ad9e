package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalvidor.base.manager.CourseManager;
import com.jalvidor.base.ui.lg.LGAnswerAdapter;
import com.jalvidor.base.ui.lg.entity.LGProblemAndAnswerEn;
import com.jalvidor.x.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer search results for one keyword, paged 20 at a time.
 */
public class SearchAnswerResultFragment extends SearchResultBaseFragment {

    private String keyword;
    private int page = 1;
    private LGAnswerAdapter adapter;
    private List<LGProblemAndAnswerEn> answers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        this.listView.setBackgroundResource(R.drawable.transparent);
        return view;
    }

    /**
     * A failure only hides the loading view and leaves the list as it was.
     */
    public void onAnswersLoaded(boolean success, ArrayList<LGProblemAndAnswerEn> data) {
        this.hideLoading();

        if (success) {
            boolean hasMore = true;
            if (data != null && !data.isEmpty()) {
                for (LGProblemAndAnswerEn answerItem : data) {
                    this.answers.add(answerItem);
                    this.adapter.notifyDataSetChanged();
                    // Any batch shorter than 20 turns hasMore off. For example, 12 answers hide
                    // the load-more button.
                    hasMore = this.listView != null && data.size() < 20 ? false : hasMore;
                }
                // The page advances only after a non-empty batch, so an empty reply asks for the
                // same page again.
                this.page ++;
            }

            if (this.answers == null || this.answers.isEmpty()) {
                //show no data
                this.showNoData();
            } else {
                if (hasMore) {
                    this.showLoadMoreButton();
                } else {
                    this.hideFooter();
                }
                this.showList();
            }

        }
    }

    private void requestAnswers(String searchContent, int page) {

        CourseManager courseManager = (CourseManager) appRuntime.getManager(3);
        courseManager.searchAnswers(searchContent, page);
    }

    @Override
    public BaseAdapter createAdapter() {
        // The list is created together with the adapter, so answers stays null until the base
        // class asks for the adapter.
        this.answers = new ArrayList<>();
        this.adapter = new LGAnswerAdapter(this.getActivity(), this.answers);
        return this.adapter;
    }

    @Override
    public void startSearch(String searchText) {
        super.startSearch(searchText);

        // A new search restarts at page 1 and clears the current answers.
        this.page = 1;
        this.keyword = searchText;
        if (this.adapter != null) {
            this.adapter.setKeyword(this.keyword);
        }

        this.requestAnswers(searchText, page);
        if (this.answers != null) {
            this.answers.clear();
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void loadData() {
        // Loads the next page for the last keyword passed to startSearch.
        this.requestAnswers(this.keyword, this.page);
    }
}
