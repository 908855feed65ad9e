/*
 * Shows exam categories as tabs, one ExamCateFragment per category, with a panel of category chips
 * and a title dropdown that picks a filter. onCreate registers categoryCallback with appRuntime
 * and the activity with EventBus, creates the pager adapter over the fragments and tabTitles
 * lists, then calls loadCategories. The callback prepends an "all" entry, shortens names, fills
 * the chips and builds the fragments. Past ten categories, only the first ten become tabs; the
 * rest wait in the extra lists until the more button sends handler message 0. The isLoading flag
 * gates reloads and is cleared by the callback or by event code 34.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiCallback;
import com.jalvidor.base.api.CommentManager;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.FilterOptionAdapter;
import com.jalvidor.base.ui.display.WordWrapCateViewBack;
import com.jalvidor.base.ui.entity.ExamCategory;
import com.jalvidor.base.ui.entity.MyExamEn;
import com.jalvidor.base.ui.fragment.BaseFragment;
import com.jalvidor.base.ui.fragment.ExamCateFragment;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyExaminationTabActivity extends TitlebarActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {

    /**
     * onItemClick stores the chosen dropdown position directly in currentFilter and maps positions
     * 0, 1 and 2 onto these constants.
     */
    public static final int FILTER_ALL = 0;
    public static final int FILTER_UNCOMPLETED = 1;
    public static final int FILTER_COMPLETED = 2;
    private int pageIndex = 0;
    private int filterType = FILTER_ALL;//0 全部 1 未完成 2 已完成
    /**
     * Static, so it is shared by every instance of this activity; onCreate resets it to
     * FILTER_ALL, and onTabSelected reloads a fragment whose own filter differs from it.
     */
    public static int currentFilter = FILTER_ALL;
    private XListView resultListView;
    private boolean isLoading = false;

    private RelativeLayout filterView;
    private FilterOptionAdapter filterAdapter;
    private XListView filterListView;

    private ArrayList<ExamCategory> categories = new ArrayList<>();

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView moreButton = null;
    private WordWrapCateViewBack keywordLayout = null;
    private RelativeLayout topLayout = null;
    private LinearLayout moreBar = null;
    private List<BaseFragment> fragments = new ArrayList<>();
    ArrayList<String> tabTitles = new ArrayList<String>();
    FragmentPagerAdapter pagerAdapter;
    ExamCateFragment currentFragment = null;
    int currentTabIndex = 0;
    private boolean pendingReload = false;
    private List<BaseFragment> extraFragments = new ArrayList<>();
    ArrayList<String> extraTabTitles = new ArrayList<String>();
    /**
     * Set by showExtraTabs so that the next hideMoreBar call returns early once, leaving moreBar
     * open while extra tabs are appended; hideMoreBar clears it again.
     */
    boolean skipMoreBarHide = false;
    private ApiCallback categoryCallback = new ApiCallback() {
        @Override
        public void respGetExamCategoryList(boolean success, DataResult<List<ExamCategory>> result) {
            isLoading = false;
            dismissProgress();
            // The list is cleared even on failure or null data; with null data the method returns
            // here and nothing is rebuilt.
            categories.clear();
            if (!success) {
                ToastUtil.showLongToast(MyExaminationTabActivity.this, R.string.no_activity_info);
                finish();
            } else if (result != null) {
                if (result.data == null) {
                    return;
                }

                // A synthetic category with id 0, labelled with R.string.all, always sits at index
                // 0, so it is tab 0 and the first chip.
                ExamCategory catDefault = new ExamCategory();
                catDefault.setId(0);
                catDefault.setName(getResources().getString(R.string.all));
                categories.add(catDefault);
                ArrayList<ExamCategory> others = (ArrayList<ExamCategory>) result.data;

                if (others != null) {
                    // More than 9 server categories means more than 10 in total with the synthetic
                    // entry, the same threshold buildTabFragments uses to hold tabs back; e.g. 12
                    // from the server give 13 categories, the more button shows, and categories 10
                    // to 12 wait as extras.
                    if (others.size() > 9) {
                        categories.addAll(others);
                        moreButton.setVisibility(View.VISIBLE);
                    } else {
                        categories.addAll(others);
                        moreButton.setVisibility(View.GONE);
                    }
                }
                applyCategories();

            }
        }
    };
    /**
     * Runs on the main looper, since the activity is built on the main thread. Message 0 appends
     * the held-back tabs; message 2, posted by showExtraTabs 150 ms later, moves pager and tab
     * strip back to currentTabIndex after the tab list changed.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                scheduleTabRefresh();
            }

            if (msg.what == 2) {
                viewPager.setCurrentItem(currentTabIndex);
                tabLayout.setScrollPosition(currentTabIndex, 0.0F, false);
            }
        }
    };
    public static void launch(Context context, String type) {
        Intent intent = new Intent(context, MyExaminationTabActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Names longer than 6 characters are cut in place to their first 6 plus "...", e.g. an
     * 8-character name becomes 6 characters and the ellipsis, so chips and tab titles both show
     * the short form. The adapter is attached and the tabs linked before buildTabFragments, whose
     * notifyDataSetChanged then refreshes both.
     */
    private void applyCategories() {
        for (ExamCategory c : categories) {
            if (c.getName() != null) {
                if (c.getName().length() > 6) {
                    c.setName(c.getName().toString().substring(0, 6) + "...");
                }
            }
        }
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        fillKeywordViews();
        buildTabFragments();
    }

    /**
     * Clears all four lists first so a repeated load never duplicates tabs. With more than 10
     * categories the first 10 become tabs and the rest go to the extra lists; with 10 or fewer,
     * all become tabs. E.g. 11 categories give 10 tabs and one extra, while 10 give 10 tabs and
     * none.
     */
    private void buildTabFragments() {
        fragments.clear();
        tabTitles.clear();
        extraFragments.clear();
        extraTabTitles.clear();
        if (categories.size() > 10) {
            for (int i = 0; i < 10; i++) {
                if (i < categories.size()) {
                    fragments.add(ExamCateFragment.newInstance(categories.get(i).getId()));
                    tabTitles.add(categories.get(i).getName());
                }
            }

            //extra
            for (int i = 10; i < categories.size(); i++) {
                if (i < categories.size()) {
                    extraFragments.add(ExamCateFragment.newInstance(categories.get(i).getId()));
                    extraTabTitles.add(categories.get(i).getName());
                }
            }
        } else {
            for (int i = 0; i < categories.size(); i++) {
                fragments.add(ExamCateFragment.newInstance(categories.get(i).getId()));
                tabTitles.add(categories.get(i).getName());
            }
        }

        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Appends the held-back fragments and titles to the live lists the adapter reads, so
     * afterwards fragments.size() equals categories.size() and onClick stops requesting it again.
     * The skip flag and the delayed message 2 keep moreBar from closing on the next hideMoreBar
     * call and restore the tab the user was on.
     */
    private void showExtraTabs() {
        fragments.addAll(extraFragments);
        tabTitles.addAll(extraTabTitles);
        for (String t : extraTabTitles) {
            tabLayout.addTab(tabLayout.newTab().setText(t));
        }
        skipMoreBarHide = true;
        pagerAdapter.notifyDataSetChanged();
        tabLayout.postInvalidateDelayed(100);
        messageHandler.sendEmptyMessageDelayed(2, 150);
    }

    /**
     * Builds one chip per category, the synthetic first entry included, each tagged with the
     * category id; onClick finds the matching category index and switches the pager to it. All
     * chips share the id txtHotKeyword, so they reach the same onClick case. Width is capped at
     * the screen width minus 30 dp.
     */
    private void fillKeywordViews() {
        keywordLayout.removeAllViews();
        for (int i = 0; i < categories.size(); i++) {
            TextView txtKeyword = (TextView) getLayoutInflater().inflate(R.layout.cate_keyword, keywordLayout, false);
            txtKeyword.setId(R.id.txtHotKeyword);
            txtKeyword.setMaxWidth(EnvironmentUtils.getScreenWidth() - EnvironmentUtils.dip2px(30.0F));
            txtKeyword.setText(categories.get(i).getName());
            txtKeyword.setOnClickListener(this);
            txtKeyword.setTag(categories.get(i).getId());
            keywordLayout.addView(txtKeyword);
        }
    }

    /**
     * The title shows the first filter label with a down arrow that flips when the dropdown opens.
     * categoryCallback is registered and pagerAdapter created before loadCategories runs, since
     * the callback's applyCategories attaches that adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cate_examination);
        setTitle(getResources().getStringArray(R.array.my_exam_filter)[0]);
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.my_exam_arrow_down, 0);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        titleView.setCompoundDrawablePadding(padding);
        titleView.setOnClickListener(this);
        currentFilter = FILTER_ALL;
        appRuntime.addObserver(categoryCallback);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        moreButton = (ImageView) findViewById(R.id.tv_more);
        keywordLayout = (WordWrapCateViewBack) findViewById(R.id.layHotKeyword);
        topLayout = (RelativeLayout) findViewById(R.id.rl_top_main);
        moreBar = (LinearLayout) findViewById(R.id.ll_bb_bottom);
        moreButton.setOnClickListener(this);
        topLayout.setOnClickListener(this);
        moreBar.setOnClickListener(this);
        // Each selection records the index and closes moreBar, then reloads the chosen fragment
        // only when its own filter differs from the static currentFilter, so a filter picked on
        // one tab reaches the others when they are next selected. Positions without a fragment are
        // ignored.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                final int position = tab.getPosition();
                currentTabIndex = tab.getPosition();
                hideMoreBar();
                if (fragments == null) {
                    return;
                }
                if (position >= fragments.size()) {
                    return;
                }

                currentFragment = (ExamCateFragment) fragments.get(position);
                if (currentFragment.currentFilter != currentFilter) {
                    currentFragment.reloadExams();
                }
            }


            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                hideMoreBar();
            }
        });
        EventBus.getDefault().register(this);
        // getCount, getItem and getPageTitle read fragments and tabTitles live, so edits to those
        // lists take effect on notifyDataSetChanged; the two lists must stay the same length.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int i) {
                return getFragment(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            public BaseFragment getFragment(int position) {
                return (BaseFragment) fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }

        };
        loadCategories();
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {

    }

    @Override
    protected void onSaveData(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        appRuntime.removeObserver(categoryCallback);
    }

    private void loadCategories() {
        // Cleared by the category callback or by stopLoading; while set, onRefresh, onLoadMore and
        // filter reloads are skipped.
        isLoading = true;
        showProgress(getString(R.string.loading_data));
        CommentManager manager = (CommentManager) appRuntime.getManager(3);
        // The answer arrives in categoryCallback.respGetExamCategoryList, which rebuilds chips and
        // tabs.
        manager.getExamCategoryList();
    }

    /**
     * Skipped while loading; otherwise refetches the whole category list, which rebuilds every
     * tab.
     */
    @Override
    public void onRefresh() {
        if (isLoading) {
            return;
        }
        pageIndex = 1;
        loadCategories();
    }

    /**
     * This path ends in no callback here: isLoading and the progress dialog stay on until
     * stopLoading runs on EventMessage code 34.
     */
    private void reloadCurrentFragment() {
        isLoading = true;
        showProgress(getString(R.string.loading_data));
        if (currentFragment != null) {
            currentFragment.reloadExams();
        }
    }

    /**
     * Also refetches the whole category list rather than a further page.
     */
    @Override
    public void onLoadMore() {
        if (isLoading) {
            return;
        }

        loadCategories();
    }

    @Override
    public void onStartPullDown() {
        resultListView.onPullDown();
    }

    /**
     * Null events and codes other than 34 are ignored; code 34 calls stopLoading, ending the state
     * set by reloadCurrentFragment or loadCategories.
     */
    @Subscribe
    public void onEventMainThread(EventMessage event) {
        if (event == null) {
            return;
        }

        switch (event.code) {
            case 34:
                stopLoading();
                break;
            default:
                break;
        }
    }

    public void stopLoading() {
        isLoading = false;
        dismissProgress();
    }

    /**
     * Title clicks open or close the filter dropdown, creating it on first use; clicks on the
     * overlay or on moreBar close their panels.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutChoiceOrFilter:
                hideFilterList();
                break;
            case R.id.title:
                if (filterView == null) {
                    createFilterView();
                }
                if (filterView.getVisibility() == View.VISIBLE) {
                    hideFilterList();
                } else {
                    showFilterList();
                }
                break;
            case R.id.tv_more:
                if (moreBar.getVisibility() == View.VISIBLE) {
                    moreBar.setVisibility(View.GONE);
                } else {
                    moreBar.setVisibility(View.VISIBLE);
                }

                if (fragments == null || categories == null) {
                    break;
                }

                // Once every category has a fragment, the button only toggles the bar; otherwise
                // message 0 appends the held-back tabs. E.g. 13 categories with 10 fragments
                // trigger it once, after which both sizes are 13.
                if (fragments.size() == categories.size()) {
                    break;
                }

                Message msg = messageHandler.obtainMessage();
                msg.what = 0;
                messageHandler.sendMessage(msg);
                break;
            case R.id.txtHotKeyword:
                // Chips tagged 9999 are ignored; otherwise the first category with the tag's id
                // gives the pager index, which follows the category order.
                if ((int) v.getTag() == 9999) {
                    break;
                }
                for (int i = 0; i < categories.size(); i++) {
                    if (categories.get(i).getId() == (int) v.getTag()) {
                        viewPager.setCurrentItem(i);
                        hideMoreBar();
                        break;
                    }
                }
                break;
            case R.id.ll_bb_bottom:
                hideMoreBar();
                break;
            default:
                break;
        }
    }

    /**
     * runOnUiThread runs the runnable at once when already on the UI thread, as the handler is,
     * and posts it otherwise.
     */
    private void scheduleTabRefresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showExtraTabs();
            }
        });
    }

    /**
     * Inflated against contentLayout only for layout parameters, then added to rootLayout below
     * the title bar, full size and invisible. Pull gestures are off; row taps go to onItemClick
     * and taps on the overlay itself to onClick.
     */
    private void createFilterView() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        filterView = (RelativeLayout) layoutInflater.inflate(R.layout.choice_or_filter_layout, (ViewGroup) contentLayout, false);
        filterView.setOnClickListener(this);
        filterListView = (XListView) filterView.findViewById(R.id.listChoiceOrFilter);
        filterListView.setPullRefreshEnable(false);
        filterListView.setPullLoadEnable(false);
        filterListView.setOnItemClickListener(this);
        filterAdapter = new FilterOptionAdapter();
        filterListView.setAdapter(filterAdapter);

        filterView.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.title_rl);
        ((RelativeLayout) rootLayout).addView(filterView, params);

    }

    /**
     * Rebuilds the options from the my_exam_filter array on every show and hands currentFilter to
     * the adapter with them.
     */
    private void showFilterList() {
        if (filterView.getVisibility() != View.VISIBLE) {
            filterView.setVisibility(View.VISIBLE);
        }

        LinkedList<String> filters = new LinkedList<>();
        for (String filter : getResources().getStringArray(R.array.my_exam_filter)) {
            filters.add(filter);
        }
        filterAdapter.setOptions(filters, currentFilter);
        filterAdapter.notifyDataSetChanged();
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.my_exam_arrow_up, 0);
    }

    private void hideFilterList() {
        if (filterView.getVisibility() != View.INVISIBLE) {
            filterView.setVisibility(View.INVISIBLE);
        }
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.my_exam_arrow_down, 0);
    }

    /**
     * The first call after showExtraTabs only clears the flag and leaves moreBar as it is.
     */
    private void hideMoreBar() {
        if (skipMoreBarHide) {
            skipMoreBarHide = false;
            return;
        }
        if (moreBar.getVisibility() == View.VISIBLE) {
            moreBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == resultListView) {
            Object tag = view.getTag();
            if (tag instanceof MyExamEn) {
                final MyExamEn exam = (MyExamEn) tag;
                if (!exam.exam_unchecked) {
                    // Checked exams that are invalid, not valid_click and not finished show an
                    // expiry dialog first; confirming opens the detail and records the click
                    // through manager 3 of the application runtime. Unchecked and other exams open
                    // the detail directly.
                    if (exam.valid_status.equals("invalid") && !exam.valid_click && !exam.is_finished) { //考试过期
                        ConfirmDialog.show(thisActivity, thisActivity.getString(R.string.honey_hint),
                                thisActivity.getString(R.string.task_expire) + "！", thisActivity.getString(R.string.okay), new ConfirmDialog.ConfirmDialogListener() {
                                    @Override
                                    public void onClick(ConfirmDialog dialog, View view) {
                                        ExamDetailActivity.launchForResult(MyExaminationTabActivity.this, exam.quiz_id, exam.name, exam.solution_id, exam.getPlan().getId(), exam.getPlan().getName());
                                        ((CommentManager) ElnApplication.getInstance().getAppRuntime().getManager(3)).recordTaskClick(exam.getPlan().getId(), Long.valueOf(exam.solution_id),
                                                "quiz", Long.valueOf(exam.quiz_id));
                                    }
                                });
                        return;
                    }
                }
                ExamDetailActivity.launchForResult(this, exam.quiz_id, exam.name, exam.solution_id, exam.getPlan().getId(), exam.getPlan().getName());
            }
        } else if (parent == filterListView) {
            // A row may carry its own index under tv_position; when that tag is an Integer it
            // replaces the adapter position.
            Object tag = view.getTag(R.id.tv_position);
            if (tag instanceof Integer) {
                position = (Integer) tag;
            }

            MyExaminationTabActivity.currentFilter = position;
            FLog.d("MyExam", "onItemClick() posi=" + currentFilter);
            String currentFilterString = ((TextView) view.findViewById(R.id.sort_type_text)).getText().toString();
            titleView.setText(currentFilterString);
            hideFilterList();
            // Positions 0 to 2 map to the same constant; any other position leaves filterType at
            // FILTER_ALL while currentFilter keeps the raw value, e.g. 3 gives filterType 0 and
            // currentFilter 3.
            int filterType = FILTER_ALL;
            switch (currentFilter) {
                case FILTER_ALL:
                    filterType = FILTER_ALL;
                    break;
                case FILTER_UNCOMPLETED:
                    filterType = FILTER_UNCOMPLETED;
                    break;
                case FILTER_COMPLETED:
                    filterType = FILTER_COMPLETED;
                    break;
            }
            this.filterType = filterType;
            // While a load is running, the pick only updates currentFilter and the title; tabs
            // still pick it up on selection through onTabSelected.
            if (!isLoading) {
                reloadCurrentFragment();
            }
        }
    }
}
