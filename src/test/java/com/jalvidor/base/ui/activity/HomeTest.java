/*
 * Opens HomeActivity for user 1001 and checks its home, discover and my tabs against the inherited
 * `server`. It covers loaded content, the daily check-in, which screen each row starts, and the
 * app download and install. `open(ticket)` sets the server's ticket to "t-1001" and the session's
 * to the argument, so any other value makes every request refused. `controller` is kept so a test
 * can pause and resume home to trigger reloads. Fragments are found by the tags "home", "discover"
 * and "my".
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalvidor.base.api.ApiCallback;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.entity.UserProfile;
import com.jalvidor.base.common.entity.UserSession;
import com.jalvidor.base.common.util.Preferences;
import com.jalvidor.base.ui.entity.ExternalApp;
import com.jalvidor.base.ui.entity.SignResult;
import com.jalvidor.base.ui.fragment.HomeDiscoverFragment;
import com.jalvidor.base.ui.fragment.HomeMainFragment;
import com.jalvidor.base.ui.versionupdate.UpdateService;
import com.jalvidor.test.AppTest;
import com.jalvidor.x.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The home tabs against the stand-in server. */
public class HomeTest extends AppTest {

    private ActivityController<HomeActivity> controller;

    /** Signs user 1001 in (or, with a null ticket, a user the server does not know) and opens home. */
    private HomeActivity open(String ticket) {
        // The server row's ticket is always "t-1001"; only the session's copy takes the argument,
        // so a mismatch makes the server refuse every call.
        JsonObject user = server.find("users", "user_id", "1001");
        user.addProperty("ticket", "t-1001");
        UserProfile session = new Gson().fromJson(user, UserProfile.class);
        session.ticket = ticket;
        UserSession.save(ElnApplication.getContext(), session);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        return controller.get();
    }

    /**
     * Consumes the next started intent and returns its full class name, or null when nothing
     * started.
     */
    private static String next(HomeActivity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(HomeActivity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static View tab(HomeActivity a, String tag) {
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    @Test
    public void homeTabShowsUserPlansRecommendationsAndDots() {
        HomeActivity a = open("t-1001");
        LinearLayout plans = a.findViewById(R.id.ll_task_layout);
        LinearLayout courses = a.findViewById(R.id.ll_course_list);
        // Each part loads on its own, so the wait covers plans, recommendations, the notice dot,
        // ad title, name and reward together.
        waitFor(() -> plans.getChildCount() == 4 && courses.getChildCount() == 2
                && a.findViewById(R.id.tv_notice_point).getVisibility() == View.VISIBLE
                && !text(a, R.id.tv_home_ad_title).isEmpty() && !text(a, R.id.tv_name_head).isEmpty()
                && !text(a, R.id.tv_reward).isEmpty());
        settle(3);                                                             // every load has landed
        assertEquals("张三", text(a, R.id.tv_name_head));
        assertEquals("学霸", text(a, R.id.tv_level));
        assertEquals("年度必修课程", text(a, R.id.tv_home_ad_title));
        assertEquals("安全生产考试", text(plans.getChildAt(1), R.id.tv_name));
        assertEquals("时间管理", text(courses.getChildAt(1), R.id.tv_course_name));
        assertEquals("奖励：   20金币   0经验", text(a, R.id.tv_reward));
        assertEquals("完成率：60%", text(a, R.id.tv_finish));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_daily_point).getVisibility());
        // The plans loaded from the server are kept under "study_arrange", which is what
        // cachedPlansStayWhenTheServerRefuses relies on.
        assertTrue(Preferences.getInstance().getString("study_arrange").contains("销售技巧培训班"));
    }

    @Test
    public void cachedPlansStayWhenTheServerRefuses() {
        Preferences.getInstance().putString("study_arrange",
                "[{\"item_id\":9,\"item_type\":\"course\",\"item_name\":\"缓存课程\",\"plan\":{\"id\":1}}]");
        // With the refused ticket the single cached row stays shown. The new-staff card and
        // check-in icon, which need server data, stay hidden.
        HomeActivity a = open("unknown");
        waitFor(() -> a.findViewById(R.id.progress_bar).getVisibility() == View.INVISIBLE
                && a.findViewById(R.id.ll_recommend).getVisibility() == View.VISIBLE);
        LinearLayout plans = a.findViewById(R.id.ll_task_layout);
        assertEquals(1, plans.getChildCount());
        assertEquals("缓存课程", text(plans.getChildAt(0), R.id.tv_name));
        assertEquals(View.GONE, a.findViewById(R.id.view_new_staff).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.signup_yes_or_no_icon).getVisibility());
    }

    @Test
    public void checksInOnceADay() {
        HomeActivity a = open("t-1001");
        View icon = a.findViewById(R.id.signup_yes_or_no_icon);
        waitFor(() -> icon.getVisibility() == View.VISIBLE);
        icon.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The first check-in shows 5 coins and 10 experience and hides the icon. The server's gold
        // goes from 120 (as the my tab shows) to 125.
        assertEquals("5金币   10经验", text(dialog.getWindow().getDecorView(), R.id.tv_exp_num));
        assertEquals(View.GONE, icon.getVisibility());
        assertEquals(125, server.find("users", "user_id", "1001").get("gold_coin").getAsInt());

        int[] refusal = {0};
        ElnApplication.getInstance().getAppRuntime().addObserver(new ApiCallback() {
            @Override
            public void respSign(boolean success, DataResult<SignResult> result) {
                // Records -1 on success or the refusal code otherwise, so 0 means no reply yet.
                refusal[0] = success ? -1 : result.code;
            }
        });
        ((HomeMainFragment) a.getSupportFragmentManager().findFragmentByTag("home")).requestSign();
        waitFor(() -> refusal[0] != 0);
        // A second check-in the same day is refused with 1201, and the server keeps one sign.
        assertEquals(1201, refusal[0]);
        assertEquals(1, server.list("signs").size());
    }

    @Test
    public void planAndRecommendedRowsAndNewStaffCardOpenTheirScreens() {
        HomeActivity a = open("t-1001");
        LinearLayout plans = a.findViewById(R.id.ll_task_layout);
        LinearLayout courses = a.findViewById(R.id.ll_course_list);
        waitFor(() -> plans.getChildCount() == 4 && courses.getChildCount() == 2
                && a.findViewById(R.id.view_new_staff).getVisibility() == View.VISIBLE);
        // Plan rows 0 to 2 open the course detail, exam detail and training class; row 3 starts
        // nothing.
        String[] opened = {CourseDetailHistroyActivity.class.getName(), ExamDetailActivity.class.getName(),
                TrainingCourseDetailActivity.class.getName(), null};
        for (int i = 0; i < opened.length; i++) {
            plans.getChildAt(i).performClick();
            assertEquals(opened[i], next(a));
        }
        courses.getChildAt(1).performClick();
        Intent course = shadowOf(a).getNextStartedActivity();
        assertEquals(CourseDetailHistroyActivity.class.getName(), course.getComponent().getClassName());
        // Recommended row 1 carries course id 502.
        assertEquals(502, course.getLongExtra(CourseDetailHistroyActivity.COURSE_ID, 0));
        a.findViewById(R.id.view_new_staff).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(TrainingCourseDetailActivity.class.getName(), i.getComponent().getClassName());
        // The new-staff card opens training plan "21".
        assertEquals("21", i.getStringExtra("plan_id"));
        a.findViewById(R.id.tv_empty).performClick();
        assertEquals(RecommendCourseElectiveActivity.class.getName(), next(a));
    }

    /** Drops the apks a test before kept (the app's storage paths outlive a test), and roots the provider. */
    private static void freshApkDir() throws Exception {
        // listFiles returns null when the directory is missing, hence the null check in the loop.
        File[] old = new File(UpdateService.APK_DIR).listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        rootFileProvider();
    }

    @Test
    public void discoverHidesLiveAndDownloadsThenInstallsTheApp() throws Exception {
        freshApkDir();
        // Disabling the live module hides txt_live on the discover tab.
        server.find("find_modules", "module", "live").addProperty("enable", false);
        HomeActivity a = open("t-1001");
        a.findViewById(R.id.tab_discover).performClick();
        TextView button = a.findViewById(R.id.btn_open);
        waitFor(() -> a.findViewById(R.id.rl_quiz).getVisibility() == View.VISIBLE
                && a.findViewById(R.id.txt_live).getVisibility() == View.GONE);
        settle(3);                                                             // every load has landed
        // Synchronized so the test thread can read what the watcher appended.
        List<String> shown = Collections.synchronizedList(new ArrayList<>());
        button.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        assertEquals("下载", button.getText().toString());
        button.performClick();
        waitFor(() -> "安装".contentEquals(button.getText()));
        // The first text after the click ends in "%", a progress value. The whole sequence goes in
        // the failure message.
        assertTrue(shown.toString(), shown.get(0).endsWith("%"));
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The finished apk is handed to the system installer through ACTION_VIEW with the apk MIME
        // type.
        assertEquals("application/vnd.android.package-archive", install.getType());
        a.findViewById(R.id.txt_learn_map).performClick();
        assertEquals(LearnMapActivity.class.getName(), next(a));
    }

    @Test
    public void discoverReportsFailedDownloads() throws Exception {
        freshApkDir();
        // Without the file the download fails with the retry toast and the button returns to "下载".
        server.store.getAsJsonObject("files").remove("quizdaren.apk");
        HomeActivity a = open("t-1001");
        TextView button = a.findViewById(R.id.btn_open);
        waitFor(() -> a.findViewById(R.id.rl_quiz).getVisibility() == View.VISIBLE);
        button.performClick();
        waitFor(() -> "下载失败，请稍后重试".equals(toast()));
        assertEquals("下载", button.getText().toString());

        int closed;
        // Opening and closing a socket on port 0 yields a port with nothing listening. The
        // download then fails at connect, which shows the network toast instead.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        ExternalApp app = new ExternalApp();
        app.open_url = "quizdaren";
        app.down_url = "http://127.0.0.1:" + closed + "/quizdaren.apk";
        ((HomeDiscoverFragment) a.getSupportFragmentManager().findFragmentByTag("discover"))
                .onExternalAppsLoaded(true, Collections.singletonList(app));
        button.performClick();
        waitFor(() -> "网络连接失败，请检查网络".equals(toast()));
    }

    @Test
    public void profileShowsUserAndBadgeFadesTitleAndOpensRows() {
        server.store.add("my_tasks", new JsonArray());
        // 120 unfinished tasks exceed what the badge shows, so it reads "99+".
        for (int i = 0; i < 120; i++) {
            JsonObject task = new JsonObject();
            task.addProperty("user_id", "1001");
            task.addProperty("finished", false);
            server.list("my_tasks").add(task);
        }
        HomeActivity a = open("t-1001");
        a.findViewById(R.id.tab_my).performClick();
        View my = tab(a, "my");
        TextView badge = my.findViewById(R.id.my_task_right_up_corner);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("99+", badge.getText().toString());
        assertEquals("张三", text(my, R.id.tv_name));
        assertEquals("120", text(my, R.id.tv_gold));
        assertNull(my.findViewById(R.id.debug_tool));

        // Scrolling by the header's height makes the title fully opaque.
        my.findViewById(R.id.scroll_view).scrollTo(0, my.findViewById(R.id.layout_header).getHeight());
        assertEquals(1f, my.findViewById(R.id.title).getAlpha(), 0);

        for (JsonElement e : server.list("my_tasks")) {
            e.getAsJsonObject().addProperty("finished", true);
        }
        // With every task finished, pause and resume reload the count and the badge hides.
        controller.pause().resume();
        waitFor(() -> badge.getVisibility() == View.GONE);

        // Row i must open screens[i]; the two arrays need the same length and order.
        int[] rows = {R.id.right_btn, R.id.my_task, R.id.my_exam, R.id.learnt_course, R.id.live_history,
                R.id.learning_track, R.id.my_download, R.id.my_favorites, R.id.checkin_records,
                R.id.suggestion_box, R.id.tv_gold, R.id.layout_user};
        Class<?>[] screens = {SettingActivity.class, MyTaskActivity.class, MyExaminationTabActivity.class,
                LearnFinishActivity.class, LiveHistoryActivity.class, StudyTraceActivity.class,
                MyDownloadActivity.class, MyCollectionActivity.class, SignInActivity.class,
                FeedbackActivity.class, GoldMyActivity.class, PersonInfoActivity.class};
        for (int i = 0; i < rows.length; i++) {
            my.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), next(a));
        }
    }
}
