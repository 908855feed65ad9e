/*
 * Runs the signed-in home screen: three tab fragments share one container, and a single
 * ApiCallback registered with appRuntime forwards each result to the fragment that shows it. The
 * home tab gets the ads, sign state, study plans, recommendations, new-staff task and message
 * dots. The profile tab gets the user info and task badge. The discover tab gets the external
 * apps, modules and download events. onCreate must set all three fragment fields before selecting
 * a tab, and onDestroy unregisters the callback.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalvidor.base.api.ApiCallback;
import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.common.entity.OptionalCourseListEn;
import com.jalvidor.base.common.entity.UserProfile;
import com.jalvidor.base.ui.entity.ExternalApp;
import com.jalvidor.base.ui.entity.MessageStatus;
import com.jalvidor.base.ui.entity.Module;
import com.jalvidor.base.ui.entity.SignResult;
import com.jalvidor.base.ui.entity.TaskEn;
import com.jalvidor.base.ui.fragment.HomeDiscoverFragment;
import com.jalvidor.base.ui.fragment.HomeMainFragment;
import com.jalvidor.base.ui.fragment.HomeMyFragment;
import com.jalvidor.base.ui.home.entity.AdInfo;
import com.jalvidor.base.ui.home.entity.StudyPlanItem;
import com.jalvidor.x.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Home: the signed-in user's tabs (home, discover, profile). The tabs register nothing; this
 * screen hears the managers' results and hands each tab its own.
 */
public class HomeActivity extends TitlebarActivity implements View.OnClickListener {

    /**
     * Tab view ids, in the same order as the fragments array in selectTab: index i here belongs to
     * index i there.
     */
    private static final int[] TABS = {R.id.tab_home, R.id.tab_discover, R.id.tab_my};

    private HomeMainFragment mainFragment;
    private HomeDiscoverFragment discoverFragment;
    private HomeMyFragment myFragment;

    private final ApiCallback callback = new ApiCallback() {
        @Override
        public void respGetHomeAds(boolean success, DataResult<ArrayList<AdInfo>> result) {
            mainFragment.updateHomeHeader(success, result.data);
        }

        @Override
        public void respSignState(boolean success, DataResult<SignResult> result) {
            // signed is read only when success is true, so a failed request never dereferences
            // result.data and reports unsigned instead.
            mainFragment.updateSignState(success, success && result.data.signed);
        }

        @Override
        public void respSign(boolean success, DataResult<SignResult> result) {
            mainFragment.onSignResult(success, result.params.getBoolean("sign_up"), result.data);
        }

        @Override
        public void respUserInfo(boolean success, DataResult<UserProfile> result) {
            myFragment.updateUser(success, result.data);
            // The previous avatar URL travels in the result's extras. On failure newUrl falls back
            // to oldUrl, so the changed flag is false. On success the flag is true only when the
            // URLs differ: "a.png" to "b.png" gives true, while "a.png" to "a.png" gives false.
            String oldUrl = result.extras.getString("old_header_url");
            String newUrl = success ? result.data.header_url : oldUrl;
            mainFragment.onHeaderUrlChanged(success && !TextUtils.equals(oldUrl, newUrl), oldUrl, newUrl);
        }

        @Override
        public void respStudyArrange(boolean success, DataResult<ArrayList<StudyPlanItem>> result) {
            mainFragment.refreshStudyPlans(success, result.data);
        }

        @Override
        public void respGetRecommend(boolean success, DataResult<OptionalCourseListEn> result) {
            // recommend_courses is read only on success; a failure hands the fragment null.
            mainFragment.onRecommendLoaded(success, success ? result.data.recommend_courses : null);
        }

        @Override
        public void respNewStaffTask(boolean success, DataResult<TaskEn> result) {
            mainFragment.showNewStaffTask(success, result.data);
        }

        @Override
        public void respMessageStatus(boolean success, DataResult<MessageStatus> result) {
            mainFragment.updatePushDots(success, result.data);
        }

        @Override
        public void respUnfinishedTaskCount(boolean success, DataResult<Map<String, Integer>> result) {
            // The badge is updated only when the map holds a non-null count. A failed request or a
            // missing key calls nothing, so the badge keeps its last value.
            if (success && result.data != null && result.data.get("count") != null) {
                myFragment.setTaskBadge(success, result.data.get("count"));
            }
        }

        @Override
        public void respExternalApps(boolean success, DataResult<List<ExternalApp>> result) {
            discoverFragment.onExternalAppsLoaded(success, result.data);
        }

        @Override
        public void respModules(boolean success, ApiResponse<List<Module>> result) {
            discoverFragment.onModulesLoaded(success, result);
        }

        @Override
        public void respDownloadProgress(String url, long current, long total) {
            discoverFragment.onDownloadProgress(url, current, total);
        }

        @Override
        public void respDownloadFailed(String url, int errorType) {
            discoverFragment.onDownloadFailed(url, errorType);
        }

        @Override
        public void respDownloadFinished(String url) {
            discoverFragment.onDownloadFinished(url);
        }

        @Override
        public void respDownloadPaused(String url) {
            discoverFragment.onDownloadPaused(url);
        }
    };

    public static void launch(Context context, boolean fromLogin) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("from_login", fromLogin);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitlebar(R.layout.activity_home);
        setTitle(R.string.app_name);
        appRuntime.addObserver(callback);
        // After the activity is re-created, the fragment manager has already restored the tagged
        // fragments. They are looked up by tag first, because adding new ones would stack a second
        // set in the container.
        FragmentManager fm = getSupportFragmentManager();
        mainFragment = (HomeMainFragment) fm.findFragmentByTag("home");
        discoverFragment = (HomeDiscoverFragment) fm.findFragmentByTag("discover");
        myFragment = (HomeMyFragment) fm.findFragmentByTag("my");
        // Only the home fragment is checked. All three are always added together in one
        // transaction, so finding one means the others are there too.
        if (mainFragment == null) {
            mainFragment = new HomeMainFragment();
            discoverFragment = new HomeDiscoverFragment();
            myFragment = new HomeMyFragment();
            // commitNow attaches them at once, so the show and hide calls in selectTab act on
            // fragments that are already added.
            fm.beginTransaction().add(R.id.home_content, mainFragment, "home")
                    .add(R.id.home_content, discoverFragment, "discover")
                    .add(R.id.home_content, myFragment, "my").commitNow();
        }
        for (int id : TABS) {
            findViewById(id).setOnClickListener(this);
        }
        // Home is always the starting tab, including after re-creation.
        selectTab(R.id.tab_home);
    }

    @Override
    protected void onDestroy() {
        appRuntime.removeObserver(callback);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // All three tab views share this listener, and the clicked view's id picks the tab.
        selectTab(v.getId());
    }

    /** Shows the tab's fragment and hides the others. */
    private void selectTab(int tabId) {
        Fragment[] fragments = {mainFragment, discoverFragment, myFragment};
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TABS.length; i++) {
            // Each tab view's selected state follows the chosen id, so exactly one is highlighted
            // when tabId is one of TABS. An unknown id hides all three fragments and highlights
            // none.
            findViewById(TABS[i]).setSelected(TABS[i] == tabId);
            if (TABS[i] == tabId) {
                ft.show(fragments[i]);
            } else {
                ft.hide(fragments[i]);
            }
        }
        // Applies the show and hide changes immediately instead of queuing them.
        ft.commitNow();
    }
}
