/*
 * Hosts two tabs on top of TabPageBaseActivity: a homework list and a homework review list, built
 * in initTabs and exposed through getTabTitles and getTabFragments. initContentView sets a layout
 * without the standard title bar and builds its own top bar. homeWorkCallback, registered in
 * onCreate and removed in onDestroy, hands each list response to the fragment at index 0 or 1 and
 * writes that response's total into the tab text; the review tab is hidden while its total is
 * zero.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiCallback;
import com.jalvidor.base.api.CommentManager;
import com.jalvidor.base.common.entity.Classification;
import com.jalvidor.base.common.entity.ClassificationInfo;
import com.jalvidor.base.common.entity.CourseEntity;
import com.jalvidor.base.common.entity.HomeWorkList;
import com.jalvidor.base.common.entity.HomeWorkReviewList;
import com.jalvidor.base.ui.fragment.BaseFragment;
import com.jalvidor.base.ui.fragment.HomeWorkListFragment;
import com.jalvidor.base.ui.fragment.HomeWorkReviewListFragment;
import com.jalvidor.lib.util.EnvironmentUtils;

import java.util.ArrayList;
import java.util.List;

public class MyHomeWorkActivity extends TabPageBaseActivity {

    public static final String IS_FIRST_LEVEL = "is_first_level";
    public static final String CLASSIFICATION = "classification";

    public static void launch(Context context) {
        context.startActivity(new Intent(context, MyHomeWorkActivity.class));
    }

    public static void launch(Context context, Classification classification) {
        Intent intent = new Intent(context, MyHomeWorkActivity.class);
        intent.putExtra(CLASSIFICATION, classification);
        context.startActivity(intent);
    }

    public static void launch(Context context, Classification classification, boolean firstLevel) {
        Intent intent = new Intent(context, MyHomeWorkActivity.class);
        intent.putExtra(CLASSIFICATION, classification);
        intent.putExtra(IS_FIRST_LEVEL, firstLevel);
        context.startActivity(intent);
    }

    public static void launch_top_one(Context context, Classification classification, boolean firstLevel){
        Intent intent = new Intent(context, MyHomeWorkActivity.class);
        intent.putExtra(CLASSIFICATION, classification);
        intent.putExtra(IS_FIRST_LEVEL, firstLevel);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //栈内存在该activity，则把该activity之上的实例销毁，然后设置自己到栈顶
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);//该activity已在栈顶时，不创建新的实例
        context.startActivity(intent);
    }

    private String[] tabTitles;
    /**
     * Order matters: homeWorkCallback casts index 0 to HomeWorkListFragment and index 1 to
     * HomeWorkReviewListFragment.
     */
    private List<BaseFragment> tabFragments = new ArrayList<>(2);
    private TextView emptyView;
    private RelativeLayout tabTopLayout;
    private List<ClassificationInfo> firstLevelItems = new ArrayList<>();
    private List<ClassificationInfo> secondLevelItems = new ArrayList<>();
    private List<CourseEntity> homeworkItems = new ArrayList<CourseEntity>();
    private List<CourseEntity> reviewItems = new ArrayList<CourseEntity>();
    private List<ClassificationInfo> classificationItems = new ArrayList<>();

    private ApiCallback homeWorkCallback = new ApiCallback() {
        @Override
        public void respPostMyHomeWorkList(boolean success, HomeWorkList data) {
            // Responses that arrive before initTabs has filled the list are dropped.
            if (tabFragments == null || tabFragments.size() <= 0) {
                return;
            }
            ((HomeWorkListFragment) tabFragments.get(0)).onDataLoaded(success, data);
            // The page total becomes the count shown in the tab title.
            if (data != null && data.getPage() != null) {
                updateTabBadge(0, data.getPage().getTotal_size());
            }
        }

        @Override
        public void respPostMyHomeWorkReViewList(boolean success, HomeWorkReviewList data) {
            // Needs both fragments, since the review response goes to index 1.
            if (tabFragments == null || tabFragments.size() <= 1) {
                return;
            }
            ((HomeWorkReviewListFragment) tabFragments.get(1)).onDataLoaded(success, data);
            if (data != null && data.getPage() != null) {
                updateTabBadge(1, data.getPage().getTotal_size());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appRuntime.addObserver(homeWorkCallback);
    }

    @Override
    protected void initContentView() {
        setContentViewNoTitlebar(R.layout.layout_baomingcenter_tab_page);
        initTopViews();
        initTitleBar();
    }

    private void initTopViews() {
        LinearLayout ll_top = (LinearLayout) findViewById(R.id.ll_top);
        int statusBarHeight = EnvironmentUtils.getStatusBarHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_top.getLayoutParams();
        // Pushes the custom top bar down by the status bar height so it starts below it.
        params.setMargins(0, statusBarHeight, 0, 0);
        ll_top.setLayoutParams(params);

        emptyView = (TextView) findViewById(R.id.tv_no_data);
        tabTopLayout = (RelativeLayout) findViewById(R.id.rl_tab_top);
    }

    private void initTitleBar() {
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.my_homework));
        findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(homeWorkCallback);
    }

    @Override
    protected void initTabs() {
        // Both titles feed updateTabBadge, which rewrites the digits in them.
        tabTitles = new String[]{getString(R.string.my_homework), getString(R.string.my_review)};

        tabFragments.add(HomeWorkListFragment.newInstance("homework"));
        tabFragments.add(HomeWorkReviewListFragment.newInstance("aready"));
        CommentManager manager = (CommentManager) appRuntime.getManager(3);
    }

    @Override
    protected String[] getTabTitles() {
        return tabTitles;
    }

    @Override
    protected List<? extends Fragment> getTabFragments() {
        return tabFragments;
    }

    private void updateTabBadge(int position, int count) {
        // Every run of digits in the current tab text is replaced by count, e.g. a text containing
        // 3 becomes one containing 12 for a count of 12; a text with no digits stays as it is.
        String tagString = tabAdapter.getTabText(position).replaceAll("\\d+", Integer.toString(count));
        tabAdapter.setTabText(position, tagString);
        tabStrip.refresh();
        // 审阅数量为0时，隐藏tab
        boolean needGone = (position == 1 && count == 0);

        //试卷审阅有数据时显示tabTopLayout
        if (position == 1 && count > 0) {
            // tabTopLayout appears once the review tab reports a positive total and goes again on
            // a zero total.
            tabTopLayout.setVisibility(View.VISIBLE);
        }

        // The else branch also runs for every homework-tab update and calls
        // setItemNeedGone(TabStrip.NONE), so an update of tab 0 un-hides the review tab while
        // tabTopLayout keeps its last visibility.
        if (needGone) {
            tabStrip.setItemNeedGone(1);
            tabTopLayout.setVisibility(View.GONE);
            tabAdapter.notifyDataSetChanged();
            tabStrip.refresh();
        } else {
            tabStrip.setItemNeedGone(TabStrip.NONE);
            tabAdapter.notifyDataSetChanged();
            tabStrip.refresh();
        }
    }

}
