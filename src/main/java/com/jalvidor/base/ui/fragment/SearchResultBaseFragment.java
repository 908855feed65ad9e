/*
 * Provides a shared screen for search results: a list with a load-more footer, a no-data panel
 * with tappable hints, and a progress overlay. Subclasses supply the adapter through createAdapter
 * and fetch later pages in loadMore. onSearch resets the screen to the list with the overlay on
 * top, and the show and hide helpers switch between panels. The footer shows either a button or a
 * spinner. highlightKeyword is a static helper that trims text before a case-insensitive match and
 * colours that match.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.activity.QuestionCreateActivity;
import com.jalvidor.base.ui.activity.QuestionSearchActivity;
import com.jalvidor.lib.thread.ThreadPool;

/**
 * 搜索结果列表基类
 */
public abstract class SearchResultBaseFragment extends BaseFragment {

    public ListView     listView;         // 问题列表

    private View        noDataLayout;     // 暂无数据布局
    private TextView    noDataHintOne;    // 占位文字
    private TextView    noDataHintTwo;    // 占位文字
    private TextView    noDataHintThree;  // 占位文字

    private View        progressLayout;   // 数据加载布局
    private TextView    loadingText;      // 正在加载提示

    private View        footerView;       // 列表底部
    /**
     * showLoadMoreButton and showLoadingFooter each show one of footerProgressLayout and
     * footerLoadButton and hide the other.
     */
    private View        footerProgressLayout;
    private View        footerLoadProgress;
    private View        footerLoadButton;
    private TextView    footerLoadTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with a null parent, so it is not given layout params from the
        // container.
        View rootView = inflater.inflate(R.layout.fragment_search_result_base, null);

        listView = (ListView) rootView.findViewById(R.id.module_lg_search_result_listView);

        noDataLayout = rootView.findViewById(R.id.module_lg_search_result_nodataLL);
        noDataHintOne = (TextView) rootView.findViewById(R.id.module_lg_search_result_nodata_tv01);
        noDataHintTwo = (TextView) rootView.findViewById(R.id.module_lg_search_result_nodata_tv02);
        noDataHintThree = (TextView) rootView.findViewById(R.id.module_lg_search_result_nodata_tv03);
        // All three hints share one listener, which reacts only to the second and third.
        noDataHintOne.setOnClickListener(noDataClickListener);
        noDataHintTwo.setOnClickListener(noDataClickListener);
        noDataHintThree.setOnClickListener(noDataClickListener);

        progressLayout = rootView.findViewById(R.id.progressBarRL);
        loadingText = (TextView) rootView.findViewById(R.id.loading_text);

        footerView = inflater.inflate(R.layout.loadmore_list_footer_layout, null);
        footerLoadProgress = footerView.findViewById(R.id.loadmore_list_footer_layout_load_progress);
        footerLoadTitle = (TextView) footerView.findViewById(R.id.loadmore_list_footer_layout_load_titleTV);
        footerProgressLayout = footerView.findViewById(R.id.loadmore_list_footer_layout_progressLL);
        footerLoadButton = footerView.findViewById(R.id.loadmore_list_footer_layout_btn);
        // The footer is hidden before being added and again afterwards, so the list starts without
        // it.
        hideFooter();
        footerLoadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLoadingFooter();
                loadMore();
            }
        });
        // The footer is added as non-selectable with no data, and before the adapter is set, which
        // ListView required on older platform releases.
        listView.addFooterView(footerView, false, false);
        listView.setOnScrollListener(scrollListener);
        hideFooter();

        // A subclass may return null, which leaves the list without an adapter.
        BaseAdapter adapter = createAdapter();
        if (adapter != null) {
            listView.setAdapter(adapter);
        }

        // Builds a quoted pair of category names chosen by the concrete subclass, e.g. answer and
        // people for AnswerPeopleSearchFragment; any other subclass puts an empty string into the
        // first hint.
        String searchNames = "";
        if (this instanceof AnswerPeopleSearchFragment) {
            searchNames = "\"" + getString(R.string.answer) + "、" + getString(R.string.people) + "\"";
        } else if (this instanceof SearchAnswerResultFragment) {
            searchNames = "\"" + getString(R.string.question) + "、" + getString(R.string.people) + "\"";
        } else if (this instanceof AnswerQuestionSearchFragment) {
            searchNames = "\"" + getString(R.string.answer) + "、" + getString(R.string.question) + "\"";
        }

        noDataHintOne.setText(getString(R.string.hint_search_result_1, searchNames));
        noDataHintTwo.setText(R.string.hint_search_result_2);
        // Each span covers the whole appended string, so hint two is plain text followed by a
        // coloured link, and hint three colours only the ask word between two plain parts.
        SpannableString hint3 = new SpannableString(getString(R.string.hint_search_result_3));
        hint3.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.link_text_color)),
                0,
                hint3.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        noDataHintTwo.append(hint3);
        noDataHintThree.setText(R.string.hint_search_result_4);
        SpannableString hint4 = new SpannableString(getString(R.string.ask));
        hint4.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.link_text_color)),
                0,
                hint4.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        noDataHintThree.append(hint4);
        noDataHintThree.append(getString(R.string.hint_search_result_5));

        return rootView;
    }

    /**
     * Hint two reopens question search and finishes the host activity; hint three opens question
     * creation and keeps this screen.
     */
    private View.OnClickListener noDataClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.module_lg_search_result_nodata_tv02:
                QuestionSearchActivity.launch(mActivity);
                getActivity().finish();
                break;
            case R.id.module_lg_search_result_nodata_tv03:
                QuestionCreateActivity.launch(mActivity);
                break;
            default:
                break;
            }
        }
    };

    /**
     * 列表scroll监听
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // This acts only when scrolling stops with the footer visible. If the footer's bottom
            // meets the list's bottom and the last visible position is the final one, the spinner
            // shows and loadMore is posted; otherwise the footer switches to the load button.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (footerView != null && footerView.getVisibility() == View.VISIBLE) {
                    if (footerView.getBottom() == view.getHeight() && view.getLastVisiblePosition() == view.getCount() - 1) {
                        showLoadingFooter();
                        // On this path loadMore is handed to ThreadPool, while the footer button
                        // calls it directly.
                        ThreadPool.post(new com.jalvidor.lib.thread.Runnable("pullUp", 2) {

                            @Override
                            public void run() {
                                loadMore();
                            }
                        });

                    } else {
                        showLoadMoreButton();
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

    };

    /**
     * Returning null is allowed, and onCreateView then skips setAdapter.
     */
    public abstract BaseAdapter createAdapter();

    /**
     * This only resets the views for a new search: list shown, footer hidden, loading overlay
     * shown on top.
     */
    public void onSearch(String name) {
        showList();
        hideFooter();
        showProgress(getString(R.string.data_loading));
    }

    /**
     * Unlike showList, this leaves the progress overlay as it is.
     */
    protected void showNoData() {
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        if (noDataLayout != null) {
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void showList() {
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
        if (noDataLayout != null) {
            noDataLayout.setVisibility(View.GONE);
        }

        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The views are not null-checked, so this needs onCreateView to have run.
     */
    protected void showProgress(String txt) {
        progressLayout.setVisibility(View.VISIBLE);
        loadingText.setText(txt);
    }

    protected void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    public void showLoadMoreButton() {
        footerView.setVisibility(View.VISIBLE);
        footerProgressLayout.setVisibility(View.GONE);
        footerLoadButton.setVisibility(View.VISIBLE);
    }

    public void showLoadingFooter() {
        footerView.setVisibility(View.VISIBLE);
        footerProgressLayout.setVisibility(View.VISIBLE);
        footerLoadButton.setVisibility(View.GONE);
    }

    public void hideFooter() {
        footerView.setVisibility(View.GONE);
    }

    /**
     * Reached from the footer button click and from the scroll listener through ThreadPool.
     */
    protected abstract void loadMore();

    /**
     * 高亮关键字
     * @param context 上下文
     * @param text 原文本
     * @param keyword 关键字
     * @param colorId 高亮颜色资源id
     * @return 高亮后的文本，text或keyword为空时返回null
     */
    public static SpannableString highlightKeyword(Context context, String text, String keyword, int colorId) {
        // Both checks come before any string work, so empty input never reaches indexOf.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return null;
        }
        // Matching ignores case and looks only at the first occurrence.
        int startIndex = text.toLowerCase().indexOf(keyword.toLowerCase());
        StringBuilder sb = new StringBuilder();
        //startIndex >= 0 表示text中包含keyword
        if (startIndex >= 0) {
            // At most 40 characters are kept before the match; e.g. a match at index 55 keeps
            // "..." plus characters 15 to 54, placing the match at index 43.
            if (startIndex > 40) {
                //如果从文本开头到keyword之间大于40个字符，则前面加上"..."
                sb.append("...");
                sb.append(text.substring(startIndex - 40, startIndex));  //keyword前的40个字符
            } else {
                sb.append(text.substring(0, startIndex));
            }
            // Everything from the match onward is kept without trimming.
            sb.append(text.substring(startIndex, text.length()));
        } else {
            // Without a match, the whole text is kept and the span step below finds nothing to
            // colour.
            sb.append(text);
        }
        SpannableString resultText = new SpannableString(sb);
        // The match is found again in the trimmed text, e.g. at index 43 after a cut, or at
        // startIndex when nothing was cut.
        int keywordHeightIndex = sb.toString().toLowerCase().indexOf(keyword.toLowerCase());
        // The end offset is the start plus the lowercased keyword length, e.g. 43 + 4 = 47 for a
        // four-letter keyword.
        int keywordHeightEndIndex = keywordHeightIndex + keyword.toLowerCase().length();
        if (keywordHeightIndex >= 0) {
            resultText.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorId)  ), keywordHeightIndex , keywordHeightEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
        }
        return resultText;
    }

}
