/*
 * Shows question search results as a paged list whose titles highlight the words of the query.
 * onSearch resets the page counter, the keyword and the rows. onParticiplesResult then stores the
 * question-side participle words and requests a page through CommentManager. onProblemList or
 * onProblemListResult append the returned rows, advance the page and choose the no-data, list and
 * footer states, while loadMore repeats the request with the current page. The fragment and its
 * adapter share one problems list, so each in-place change (a new page, an answer count, a view
 * count) shows after notifyDataSetChanged.
 */
package com.jalvidor.base.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.CommentManager;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.common.entity.AnswerResultData;
import com.jalvidor.base.common.entity.ParticipleData;
import com.jalvidor.base.common.entity.ProblemListData;
import com.jalvidor.base.common.util.CommentTextHelper;
import com.jalvidor.base.common.util.ContentFormatter;
import com.jalvidor.base.common.util.ScoreFormatter;
import com.jalvidor.base.ui.activity.QaDetailActivity;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.lib.util.NumberUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AnswerPeopleSearchFragment extends SearchResultBaseFragment {

    /**
     * Created lazily in createAdapter and handed to the adapter by reference; the fragment mutates
     * it and the adapter reads it.
     */
    private List<LGProblemEn> problems;
    private AnswerProblemAdapter adapter;
    private String keyword;
    /**
     * Zero-based index of the next page to request; it advances only when a non-empty page
     * arrives.
     */
    private int page = 0;
    /**
     * Words that ScoreFormatter.highlight marks in each title; the whole list is replaced on each
     * successful participle result that carries participles.
     */
    private List<String> participles = new ArrayList<>();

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
     * Appends a page of problems delivered as a plain list. canLoadMore ends true only when the
     * list view exists and the page held at least SEARCH_PAGE_SIZE rows, since a shorter page is
     * taken as the last one. Each loop pass computes the same value because the page size does not
     * change inside the loop.
     */
    public void onProblemList(boolean isSuccess, ArrayList<LGProblemEn> problems) {
        boolean canLoadMore = false;
        hideProgress();
        if (isSuccess) {
            if (problems != null && !problems.isEmpty()) {
                for (LGProblemEn problem : problems) {
                    this.problems.add(problem);
                    adapter.notifyDataSetChanged();
                    if (null != listView && problems.size() < CommentManager.SEARCH_PAGE_SIZE) {
                        canLoadMore = false;
                    } else {
                        canLoadMore = true;
                    }
                }
                // Advancing only after a non-empty page keeps an empty response from moving the
                // page index that the next loadMore requests.
                page++;
            }
            // Checked after appending, so an empty later page still shows the list when earlier
            // pages filled it.
            if (this.problems == null || this.problems.isEmpty()) {
                showNoData();
            } else {
                showList();
                if (canLoadMore) {
                    showLoadMoreButton();
                } else {
                    hideFooter();
                }
            }
        } else {
            showNoData();
        }
    }

    /**
     * Same flow as onProblemList, but the page arrives wrapped in DataResult; a missing data
     * payload or a failure shows the no-data view even when earlier pages are loaded.
     */
    public void onProblemListResult(boolean isSuccess, DataResult<ProblemListData> result) {
        boolean canLoadMore = false;
        hideProgress();
        if (isSuccess) {
            if (result.data != null) {
                List<LGProblemEn> problems = result.data.getItems();
                if (problems != null && !problems.isEmpty()) {
                    for (LGProblemEn problem : problems) {
                        this.problems.add(problem);
                        adapter.notifyDataSetChanged();
                        if (null != listView && problems.size() < CommentManager.SEARCH_PAGE_SIZE) {
                            canLoadMore = false;
                        } else {
                            canLoadMore = true;
                        }
                    }
                    page++;
                }
                if (this.problems == null || this.problems.isEmpty()) {
                    showNoData();
                } else {
                    showList();
                    if (canLoadMore) {
                        showLoadMoreButton();
                    } else {
                        hideFooter();
                    }
                }
            } else {
                showNoData();
            }
        } else {
            showNoData();
        }
    }

    /**
     * The problem request is sent only after this result succeeds, so the highlight words are in
     * place before rows bind; a failed result requests nothing. When participles is non-null its
     * question list is added as is, so that inner list must be non-null too.
     */
    public void onParticiplesResult(boolean isSuccess, DataResult<ParticipleData> result) {
        if (isSuccess) {
            if (result.data != null && result.data.participles != null) {
                participles.clear();
                participles.addAll(result.data.participles.question);
            }
            // Uses the page that onSearch reset, so a new search starts from page 0.
            requestProblems(keyword, page);
        }
    }

    private void requestProblems(String keyword, int page) {
        // The manager is looked up by its slot on each call rather than kept in a field.
        CommentManager commentManager = (CommentManager) appRuntime.getManager(3);
        commentManager.searchProblems(page, keyword, "");
    }

    /**
     * Repeated calls return the same adapter bound to the same list, so loaded rows survive a
     * second call.
     */
    @Override
    public BaseAdapter createAdapter() {
        if (null == problems) {
            problems = new ArrayList<>();
        }
        if (null == adapter) {
            adapter = new AnswerProblemAdapter(getActivity(), problems);
        }
        return adapter;
    }

    @Override
    public void onSearch(String keyword) {
        super.onSearch(keyword);
        page = 0;
        this.keyword = keyword;
        // problems stays null until createAdapter has run, and then there is nothing to clear.
        if (null != this.problems) {
            this.problems.clear();
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void loadMore() {
        requestProblems(keyword, page);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Raises the answer count of the matching question after an answer is posted. A probe entity
     * carrying only the question id is passed to indexOf, so LGProblemEn.equals decides the match.
     * Ids of zero or below, and questions not in the list, change nothing.
     */
    public void onAnswerAdded(boolean success, LGAnswerEn answer, AnswerResultData result) {
        if (success && answer != null && answer.getQuestion_id() > 0) {
            LGProblemEn problem = new LGProblemEn();
            problem.id = answer.getQuestion_id();
            int selectedIndex = problems.indexOf(problem);
            if (selectedIndex >= 0 && selectedIndex < problems.size()) {
                problems.get(selectedIndex).answer_cnt++;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Increments view_cnt of the first row whose id equals problemId and stops; the adapter is
     * refreshed even when no row matched. The entity argument only gates the update and its fields
     * are not read.
     */
    public void onViewCountUpdated(boolean success, long problemId, LGProblemEn entity) {
        if (success && entity != null) {
            int size = this.problems.size();
            for (int i = 0; i < size; i++) {
                LGProblemEn problem = this.problems.get(i);
                if (problem.id == problemId) {
                    problem.view_cnt++;
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter over the fragment's problems list reference; it reads the list without copying it.
     */
    private class AnswerProblemAdapter extends BaseAdapter {

        private List<LGProblemEn> problems;
        private LayoutInflater inflater;
        private Activity activity;

        public AnswerProblemAdapter(Activity act, List<LGProblemEn> problems) {
            this.activity = act;
            this.problems = problems;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return problems != null ? problems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getProblem(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids shift when rows are cleared or reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are inflated and the click listener attached once per new row view; recycled
            // views get both back through the ViewHolder tag.
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated with a null parent, so the list's layout params are not applied to the
                // row root.
                convertView = inflater.inflate(R.layout.search_problem_result_item, null);
                holder.topView = convertView.findViewById(R.id.tvTop);
                holder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
                holder.answerNumView = (TextView) convertView.findViewById(R.id.tv_answer_num);
                holder.browseNumView = (TextView) convertView.findViewById(R.id.tv_browse_num);
                holder.layoutItem = convertView.findViewById(R.id.layoutItem);
                convertView.setTag(holder);

                holder.layoutItem.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The listener reads the problem from the row's tag, which getView
                        // rewrites on each bind, so a recycled row opens the question it currently
                        // shows.
                        Object tag = view.getTag();
                        if (tag != null && tag instanceof LGProblemEn) {
                            LGProblemEn problem = (LGProblemEn) tag;
                            MobclickAgent.onEvent(activity, "50036");
                            QaDetailActivity.launch(activity, problem);
                        }
                    }
                });
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            LGProblemEn problem = getProblem(position);
            if (null != problem) {
                CommentTextHelper.initTextView(holder.titleView);
                // When the entity has no formatted content yet, ContentFormatter.format is called
                // with it before getFormatContent is read for the title.
                if (TextUtils.isEmpty(problem.getFormatContent())) {
                    ContentFormatter.format(getContext(), problem, true, false);
                }
                holder.titleView.setText(ScoreFormatter.highlight(getContext(), SpannableString.valueOf(problem.getFormatContent()), participles));
                holder.titleView.setClickable(true);

                // getQuantityString picks the plural form from the raw count while
                // NumberUtils.format supplies the number shown; a count of 1 selects the singular
                // form.
                holder.answerNumView.setText(activity.getResources().getQuantityString(R.plurals.answer_the_question, problem.answer_cnt, NumberUtils.format(problem.answer_cnt)));
                // This view is filled from follow_cnt through the follow_the_question plural.
                holder.browseNumView.setText(activity.getResources().getQuantityString(R.plurals.follow_the_question, problem.follow_cnt, NumberUtils.format(problem.follow_cnt)));

                holder.layoutItem.setTag(problem);
            }
            return convertView;
        }

        /**
         * Returns null only when the list reference is null; an out-of-range position still throws
         * from List.get.
         */
        public LGProblemEn getProblem(int position) {
            if (problems != null)
                return problems.get(position);
            else
                return null;
        }

        /**
         * Holds the child views of one row so that rebinding skips findViewById.
         */
        private class ViewHolder {
            View topView;
            TextView titleView;
            TextView answerNumView;
            TextView browseNumView;
            View layoutItem;
        }
    }
}
