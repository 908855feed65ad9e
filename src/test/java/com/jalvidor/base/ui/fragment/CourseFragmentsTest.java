package com.jalvidor.base.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvidor.base.common.entity.UserSession;
import com.jalvidor.base.service.download.DownloadManager;
import com.jalvidor.base.service.download.DownloadState;
import com.jalvidor.base.ui.activity.CourseDetailHistroyActivity;
import com.jalvidor.base.ui.activity.CourseEvaluateActivity;
import com.jalvidor.lib.ui.widget.calendar.CustomDate;
import com.jalvidor.test.AppTest;
import com.jalvidor.x.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The course fragments as the course detail screen hosts them, above its chapters. */
public class CourseFragmentsTest extends AppTest {

    private Activity caller;
    private CourseDetailHistroyActivity detail;

    @Before
    public void signIn() {
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        UserSession s = UserSession.getInstance(caller);
        s.user_id = "1001";
        s.ticket = "t1001";
        server.find("users", "user_id", "1001").addProperty("ticket", "t1001");
        network(ConnectivityManager.TYPE_WIFI);
    }

    private void network(int type) {
        shadowOf(caller.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Opens the detail of a plan 11 course and returns the part shown in the given container. */
    private View open(long courseId, int container) {
        CourseDetailHistroyActivity.launch(caller, 11, courseId);
        detail = Robolectric.buildActivity(CourseDetailHistroyActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        waitFor(() -> detail.getSupportFragmentManager().findFragmentById(R.id.fl_course_info) != null);
        return detail.findViewById(container);
    }

    private static String toastOf(View v) {
        ShadowToast.reset();
        v.performClick();
        waitFor(() -> toast() != null);
        return toast();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int background(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void favourAndLikeToggleOnTheServerWithToasts() {
        View root = open(301, R.id.fl_course_info);
        assertEquals("安全生产基础", text(root, R.id.course_name_label));
        View favor = root.findViewById(R.id.collection_icon);
        assertEquals("收藏成功", toastOf(favor));
        assertEquals(1, server.list("course_favors").size());
        assertEquals(R.drawable.icon_collection_press, background(favor));
        View like = root.findViewById(R.id.praise_icon);
        assertEquals("点赞成功", toastOf(like));
        assertEquals(1, server.list("course_likes").size());
        assertEquals(R.drawable.icon_praise_press, background(like));
        assertEquals("已取消收藏", toastOf(favor));
        assertEquals(0, server.list("course_favors").size());
        assertEquals(R.drawable.icon_collection_normal, background(favor));

        network(-1);
        int sent = server.received.size();
        assertEquals("网络不可用，请稍后重试", toastOf(favor));
        assertEquals(sent, server.received.size());
    }

    @Test
    public void downloadChecksPackAndNetworkAndEvaluateFollowsState() {
        View root = open(301, R.id.fl_course_info);
        assertEquals("课程资源正在打包，请稍后下载", toastOf(root.findViewById(R.id.down_icon)));
        assertEquals("查看评价", text(root, R.id.btn_evaluate));   // study not finished
        root.findViewById(R.id.btn_evaluate).performClick();
        assertEquals(CourseEvaluateActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        network(ConnectivityManager.TYPE_MOBILE);
        View down = open(302, R.id.fl_course_info).findViewById(R.id.down_icon);
        down.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("继续下载", ask.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DownloadState.STARTED, DownloadManager.getInstance().getTask("11", "302").getEntity().downloadState);
        assertEquals("课程正在下载中", toastOf(down));
    }

    @Test
    public void studyShowsRequirementAndReward() {
        View root = open(301, R.id.fl_course_pass);
        assertEquals("需要完成学习1门课程", text(root, R.id.tv_pass_mode));
        assertEquals("10金币   20经验", text(root, R.id.tv_study_reward));
        assertEquals(0, ((ViewGroup) detail.findViewById(R.id.fl_course_calendar)).getChildCount());
    }

    @Test
    public void calendarOfADayByDayCourseMarksTheDaysLearned() {
        CustomDate today = CustomDate.today();
        JsonObject pass = server.find("plan_courses", "course_id", "301").getAsJsonObject("pass_way");
        pass.addProperty("learning_type", 2);
        pass.add("finish_learn_date", JsonParser.parseString(String.format("[\"%d-%02d-%02d\"]", today.year, today.month, today.day)));
        View root = open(301, R.id.fl_course_calendar);
        assertEquals(today.year + "年" + today.month + "月", text(root, R.id.calendar_title));
        assertEquals(detail.getColor(R.color.calendar_finish), ((ColorDrawable) root.findViewWithTag(today).getBackground()).getColor());
        assertEquals(View.GONE, root.findViewById(R.id.calendar_prev).getVisibility());
    }
}
