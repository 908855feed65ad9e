/*
 * Shows the results of one search word across three pager pages, each kept in sync with a row of
 * radio-button tabs and a row of underline views. The word comes from the launching intent, and
 * shortly after creation performSearch hands it to the pager adapter. The adapter calls onSearch
 * on every page fragment and reports the keyword once through the comment manager, then the word
 * is stored with a timestamp through saveSearchWord. Network results come back through
 * searchListener, which is registered with apiManager from onCreate to onDestroy and forwards each
 * response to the fragment at a fixed pager position. The IDX constants serve both as pager
 * positions and as indexes into lineViews.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiCallback;
import com.jalvidor.base.api.CommentManager;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.common.entity.AnswerListData;
import com.jalvidor.base.common.entity.AnswerResultData;
import com.jalvidor.base.common.entity.ParticipleData;
import com.jalvidor.base.common.entity.ProblemListData;
import com.jalvidor.base.common.entity.Staff;
import com.jalvidor.base.ui.fragment.AnswerPeopleSearchFragment;
import com.jalvidor.base.ui.fragment.AnswerQuestionSearchFragment;
import com.jalvidor.base.ui.fragment.BaseFragment;
import com.jalvidor.base.ui.fragment.SearchAnswerResultFragment;
import com.jalvidor.base.ui.fragment.SearchResultBaseFragment;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.entity.ProblemAndAnswerEn;
import com.jalvidor.base.ui.lg.entity.SearchWordEn;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.DateUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class QuestionSearchResultActivity extends QuestionSearchBaseActivity {

    // 按回答搜索
    public static final int IDX_SEARCH_ANSWER = 1;

    // 按回答者搜索
    public static final int IDX_SEARCH_PEOPLE = 2;

    // 按提问搜索
    public static final int IDX_SEARCH_PROBLEM = 0;

    private RadioGroup radioGroup;
    private ViewPager viewPager;
    private QuestionPagerAdapter pagerAdapter;
    /**
     * Set once from the intent extra that launch writes; it feeds setSearchWord and the delayed
     * first search.
     */
    private String searchWord;
    /**
     * Three underline views, one under each tab, indexed by the IDX constants: position 0 is
     * module_lg_line1, 1 is module_lg_line2 and 2 is module_lg_line3.
     */
    private View[] lineViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitlebar(R.layout.activity_question_search_result);
        Intent intent = getIntent();
        if (intent != null) {
            searchWord = intent.getStringExtra("searchWord");
        }
        // Without a word the screen closes and sets up nothing, so no search is sent or saved.
        if (intent == null || TextUtils.isEmpty(searchWord)) {
            finish();
            return;
        }
        radioGroup = (RadioGroup) findViewById(R.id.module_lg_search_radioGroup);
        viewPager = (ViewPager) findViewById(R.id.module_lg_search_viewPager);
        pagerAdapter = new QuestionPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        radioGroup.setOnCheckedChangeListener(tabCheckListener);
        viewPager.setOnPageChangeListener(pageChangeListener);
        // getCount is 3, so the pager keeps up to three pages on each side of the current one.
        // Every page's fragment is therefore created and kept, and results for a page that is not
        // on screen still have a fragment to land in.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());

        lineViews = new View[]{
                findViewById(R.id.module_lg_line1),
                findViewById(R.id.module_lg_line2),
                findViewById(R.id.module_lg_line3), };
        setSearchWord(searchWord);
        // The first search is posted to the UI handler with a 100 ms delay, so it runs only after
        // onCreate has returned; by then the registration below is in place and the response
        // callbacks have a listener.
        ThreadPool.getUIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                performSearch(searchWord);
            }
        }, 100L);
        apiManager.registerListener(searchListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so apiManager stops calling back into this
        // activity once it is destroyed.
        apiManager.unregisterListener(searchListener);
    }

    /**
     * The fragments are created once with the adapter and kept for its lifetime. getItem returns
     * those same instances, and after a re-creation the fragments the pager restores take their
     * places, so search() and the listener always reach the fragments being shown. The casts in
     * searchListener rely on this array order.
     */
    class QuestionPagerAdapter extends FragmentPagerAdapter {

        private final SearchResultBaseFragment[] fragments = {
                new AnswerPeopleSearchFragment(),
                new SearchAnswerResultFragment(),
                new AnswerQuestionSearchFragment() };

        public QuestionPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem returns the fragment the FragmentManager already holds for
            // this position, if any, and otherwise the one from getItem. Storing it back into the
            // array is what keeps the array and the pager pointing at the same objects.
            fragments[position] = (SearchResultBaseFragment) super.instantiateItem(container, position);
            return fragments[position];
        }

        public BaseFragment getFragment(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        /**
         * Sends the word to all pages in array order, 0 to 2, then reports it once, so one search
         * makes three onSearch calls and a single keyword report.
         */
        public void search(String wordStr) {
            SearchResultBaseFragment fragment;
            for (int i = 0; i < getCount(); i++) {
                fragment = (SearchResultBaseFragment) getFragment(i);
                fragment.onSearch(wordStr);
            }
            reportSearch(wordStr);
        }
    }

    /**
     * Starts this screen for a word. The extra key must stay "searchWord" to match what onCreate
     * reads, and an empty word makes the new screen close right away.
     */
    public static void launch(Context context, String wordStr) {
        Intent intent = new Intent(context, QuestionSearchResultActivity.class);
        intent.putExtra("searchWord", wordStr);
        context.startActivity(intent);
    }

    /**
     * Tab to page: button 01 selects position 0, 02 selects 1 and 03 selects 2, each after logging
     * its own analytics event through MobclickAgent. Any other id, such as -1 from a cleared
     * group, is ignored.
     */
    private RadioGroup.OnCheckedChangeListener tabCheckListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int id) {
            switch (id) {
                case R.id.module_lg_search_tadioBtn_01 :
                    MobclickAgent.onEvent(context, "50033");
                    viewPager.setCurrentItem(QuestionSearchResultActivity.IDX_SEARCH_PROBLEM);
                    break;
                case R.id.module_lg_search_tadioBtn_02 :
                    MobclickAgent.onEvent(context, "50034");
                    viewPager.setCurrentItem(QuestionSearchResultActivity.IDX_SEARCH_ANSWER);
                    break;
                case R.id.module_lg_search_tadioBtn_03 :
                    MobclickAgent.onEvent(context, "50035");
                    viewPager.setCurrentItem(QuestionSearchResultActivity.IDX_SEARCH_PEOPLE);
                    break;
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int pos) {
            if (pos == QuestionSearchResultActivity.IDX_SEARCH_PROBLEM) {
                radioGroup.check(R.id.module_lg_search_tadioBtn_01);
                lineViews[QuestionSearchResultActivity.IDX_SEARCH_PROBLEM]
                        .setBackgroundResource(R.color.msg_list_select);
                lineViews[QuestionSearchResultActivity.IDX_SEARCH_ANSWER]
                        .setBackgroundResource(R.color.line_1_d);
                lineViews[QuestionSearchResultActivity.IDX_SEARCH_PEOPLE]
                        .setBackgroundResource(R.color.line_1_d);
            } else if (pos == QuestionSearchResultActivity.IDX_SEARCH_ANSWER) {
                radioGroup.check(R.id.module_lg_search_tadioBtn_02);
                lineViews[QuestionSearchResultActivity.IDX_SEARCH_ANSWER]
                        .setBackgroundResource(R.color.msg_list_select);
                lineViews[QuestionSearchResultActivity.IDX_SEARCH_PROBLEM]
                        .setBackgroundResource(R.color.line_1_d);
                lineViews[QuestionSearchResultActivity.IDX_SEARCH_PEOPLE]
                        .setBackgroundResource(R.color.line_1_d);
            } else if (pos == QuestionSearchResultActivity.IDX_SEARCH_PEOPLE) {
                radioGroup.check(R.id.module_lg_search_tadioBtn_03);
                lineViews[QuestionSearchResultActivity.IDX_SEARCH_PEOPLE]
                        .setBackgroundResource(R.color.msg_list_select);
                lineViews[QuestionSearchResultActivity.IDX_SEARCH_PROBLEM]
                        .setBackgroundResource(R.color.line_1_d);
                lineViews[QuestionSearchResultActivity.IDX_SEARCH_ANSWER]
                        .setBackgroundResource(R.color.line_1_d);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    protected void performSearch(String wordStr) {
        if (pagerAdapter != null) {
            pagerAdapter.search(wordStr);
            SearchWordEn en = new SearchWordEn();
            en.wordStr = wordStr;
            en.timeStr = DateUtil.format("yyyy.MM.dd HH:mm", new Date());
            saveSearchWord(en);
        }
    }

    /**
     * Called from QuestionPagerAdapter.search once per search. getManager(3) is cast to
     * CommentManager, and the word is sent with an empty second argument and the two types
     * question and answer.
     */
    private void reportSearch(String wordStr){
        CommentManager manager=(CommentManager)apiManager.getManager(3);
        manager.searchKeyword(wordStr,"", Arrays.asList("question","answer"));
    }

    /**
     * Each response is cast to the fragment class that sits at a fixed pager position. Position 0
     * is AnswerPeopleSearchFragment, 1 is SearchAnswerResultFragment and 2 is
     * AnswerQuestionSearchFragment. Reordering the fragments array makes these casts throw.
     */
    private ApiCallback searchListener = new ApiCallback() {

        // Every callback below has the same shape: it does nothing while pagerAdapter is null,
        // otherwise it checks a fragment slot, casts the fragment to the class at that position
        // and passes the response on. Question detail, added answers, question search results and
        // single question lists all go to position 0.
        @Override
        public void respGetQaDetail(boolean succeed, long likeId,
                LGProblemEn problemItem, boolean is_del) {
            if (pagerAdapter != null
                    && pagerAdapter.getFragment(IDX_SEARCH_PROBLEM) != null) {
                AnswerPeopleSearchFragment fragment = (AnswerPeopleSearchFragment) pagerAdapter
                        .getFragment(IDX_SEARCH_PROBLEM);
                fragment.onViewCountUpdated(succeed, likeId, problemItem);
            }
        }

        @Override
        public void respAddAnswer(boolean succeed, LGAnswerEn data,
                AnswerResultData result) {
            if (pagerAdapter != null
                    && pagerAdapter.getFragment(IDX_SEARCH_PROBLEM) != null) {
                AnswerPeopleSearchFragment fragment = (AnswerPeopleSearchFragment) pagerAdapter
                        .getFragment(IDX_SEARCH_PROBLEM);
                fragment.onAnswerAdded(succeed, data, result);
            }
        }

        @Override
        public void respGetSearchQuestion(boolean succeed,
                ArrayList<LGProblemEn> data) {
            if (pagerAdapter != null
                    && pagerAdapter.getFragment(IDX_SEARCH_PROBLEM) != null) {
                AnswerPeopleSearchFragment fragment = (AnswerPeopleSearchFragment) pagerAdapter
                        .getFragment(IDX_SEARCH_PROBLEM);
                fragment.onProblemList(succeed, data);
            }
        }

        @Override
        public void respGetSearchAnswer(boolean succeed,
                ArrayList<ProblemAndAnswerEn> data) {
            if (pagerAdapter != null
                    && pagerAdapter.getFragment(IDX_SEARCH_ANSWER) != null) {
                SearchAnswerResultFragment fragment = (SearchAnswerResultFragment) pagerAdapter
                        .getFragment(IDX_SEARCH_ANSWER);
                fragment.onAnswersLoaded(succeed, data);
            }
        }

        // Staff results are delivered to the fragment at position 2.
        @Override
        public void respSearchReferenceList(boolean succeed,
                DataResult<List<Staff>> result) {
            if (pagerAdapter != null
                    && pagerAdapter.getFragment(IDX_SEARCH_ANSWER) != null) {
                AnswerQuestionSearchFragment fragment = (AnswerQuestionSearchFragment) pagerAdapter
                        .getFragment(IDX_SEARCH_PEOPLE);
                fragment.onStaffResult(succeed, result);
            }
        }

        @Override
        public void respEsSingleQuestionList(boolean succeed,
                                             DataResult<ProblemListData> dataResult){
            if (pagerAdapter != null
                    && pagerAdapter.getFragment(IDX_SEARCH_PROBLEM) != null) {
                AnswerPeopleSearchFragment fragment = (AnswerPeopleSearchFragment) pagerAdapter
                        .getFragment(IDX_SEARCH_PROBLEM);
                fragment.onProblemListResult(succeed, dataResult);
            }
        }

        @Override
        public void respEsSingleAnswerList(boolean succeed,
                                           DataResult<AnswerListData> dataResult){
            if (pagerAdapter != null
                    && pagerAdapter.getFragment(IDX_SEARCH_PROBLEM) != null) {
                SearchAnswerResultFragment fragment = (SearchAnswerResultFragment) pagerAdapter
                        .getFragment(IDX_SEARCH_ANSWER);
                fragment.onSingleAnswerList(succeed, dataResult);
            }
        }

        // Participle data is the one response delivered to two pages, position 1 first and then
        // position 0. Each delivery has its own null check, so a missing slot does not stop the
        // other.
        @Override
        public void respEsSearchListParticiple(boolean succeed, DataResult<ParticipleData> datas){
            if (pagerAdapter != null) {
                if (pagerAdapter.getFragment(IDX_SEARCH_ANSWER) != null) {
                    SearchAnswerResultFragment fragment = (SearchAnswerResultFragment) pagerAdapter
                            .getFragment(IDX_SEARCH_ANSWER);
                    fragment.onParticiple(succeed, datas);
                }
                if (pagerAdapter.getFragment(IDX_SEARCH_PROBLEM) != null) {
                    AnswerPeopleSearchFragment fragment = (AnswerPeopleSearchFragment) pagerAdapter
                            .getFragment(IDX_SEARCH_PROBLEM);
                    fragment.onParticiplesResult(succeed, datas);
                }
            }
        }
    };

}
