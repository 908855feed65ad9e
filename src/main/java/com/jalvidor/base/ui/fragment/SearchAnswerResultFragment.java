/*
 * Shows answers for a search keyword, using the list view, footer and progress helpers inherited
 * from SearchResultBaseFragment. onSearch resets paging and sends the first request, and loadMore
 * asks for the current page. onAnswersLoaded appends each result page and moves page on. The
 * answers list and adapter exist only after createAdapter runs, which is why onSearch checks both
 * for null.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.common.entity.AnswerListData;
import com.jalvidor.base.common.entity.ParticipleData;
import com.jalvidor.base.manager.CourseManager;
import com.jalvidor.base.ui.lg.LGAnswerAdapter;
import com.jalvidor.base.ui.lg.entity.ProblemAndAnswerEn;
import com.jalvidor.x.R;

import java.util.ArrayList;
import java.util.List;

public class SearchAnswerResultFragment extends SearchResultBaseFragment {

    private String keyword;
    private int page = 1;
    private LGAnswerAdapter adapter;
    /**
     * Created in createAdapter and shared with LGAnswerAdapter, so it is null until then.
     */
    private List<ProblemAndAnswerEn> answers;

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
     * On failure only the progress is hidden. hasMore becomes false when listView exists and this
     * page is shorter than CourseManager.SEARCH_PAGE_SIZE: 8 answers against a larger page size
     * hide the footer, while a full page shows the load-more button.
     */
    public void onAnswersLoaded(boolean success, ArrayList<ProblemAndAnswerEn> data) {
        this.hideProgress();

        if (success) {
            boolean hasMore = true;
            if (data != null && !data.isEmpty()) {
                for (ProblemAndAnswerEn answerItem : data) {
                    this.answers.add(answerItem);
                    this.adapter.notifyDataSetChanged();
                    hasMore = this.listView != null && data.size() < CourseManager.SEARCH_PAGE_SIZE ? false : hasMore;
                }
                // page moves on only when this result held at least one answer.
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

    /** The same as onAnswersLoaded, for a list that comes inside a DataResult. */
    public void onSingleAnswerList(boolean success, DataResult<AnswerListData> result) {
        onAnswersLoaded(success, result.data == null ? null : result.data.items);
    }

    /** The answers tab highlights its keyword itself (LGAnswerAdapter.setKeyword): participles go unused. */
    public void onParticiple(boolean success, DataResult<ParticipleData> result) {
    }

    private void requestAnswers(String searchContent, int page) {

        CourseManager courseManager = (CourseManager) appRuntime.getManager(3);
        courseManager.searchAnswers(searchContent, page);
    }

    @Override
    public BaseAdapter createAdapter() {
        this.answers = new ArrayList<>();
        this.adapter = new LGAnswerAdapter(this.getActivity(), this.answers);
        return this.adapter;
    }

    @Override
    public void onSearch(String searchText) {
        super.onSearch(searchText);

        this.page = 1;
        this.keyword = searchText;
        if (this.adapter != null) {
            this.adapter.setKeyword(this.keyword);
        }

        // The request is sent before the old answers are cleared and the adapter is notified.
        this.requestAnswers(searchText, page);
        if (this.answers != null) {
            this.answers.clear();
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void loadMore() {
        // Asks again with the stored keyword and the page value moved on by the last non-empty
        // result.
        this.requestAnswers(this.keyword, this.page);
    }
}
