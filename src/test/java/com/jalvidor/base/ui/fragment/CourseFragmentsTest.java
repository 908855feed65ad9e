package com.jalvidor.base.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.jalvidor.base.common.entity.UserSession;
import com.jalvidor.base.service.download.DownloadManager;
import com.jalvidor.base.service.download.DownloadState;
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

/** The course fragments under a host that answers their delegates as the course detail screen does. */
public class CourseFragmentsTest extends AppTest {

    private CourseHostActivity host;

    @Before
    public void signIn() {
        host = Robolectric.buildActivity(CourseHostActivity.class).setup().get();
        UserSession s = UserSession.getInstance(host);
        s.user_id = "1001";
        s.ticket = "t1001";
        server.find("users", "user_id", "1001").addProperty("ticket", "t1001");
        network(ConnectivityManager.TYPE_WIFI);
    }

    private void network(int type) {
        shadowOf(host.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private View show(long courseId, BaseFragment<?> fragment) {
        host.info = null;
        host.res = null;
        host.load(11, 0, courseId);
        waitFor(() -> host.info != null && host.res != null);
        return host.show(fragment).getView();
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

    @Test
    public void favourAndLikeToggleOnTheServerWithToasts() {
        View root = show(301, new CourseInfoFragment());
        assertEquals("安全生产基础", text(root, R.id.course_name_label));
        View favor = root.findViewById(R.id.collection_icon);
        assertEquals("收藏成功", toastOf(favor));
        assertEquals(1, server.list("course_favors").size());
        assertEquals("已取消收藏", toastOf(favor));
        assertEquals(0, server.list("course_favors").size());
        assertEquals("点赞成功", toastOf(root.findViewById(R.id.praise_icon)));
        assertEquals(1, server.list("course_likes").size());

        network(-1);
        int sent = server.received.size();
        assertEquals("网络不可用，请稍后重试", toastOf(favor));
        assertEquals(sent, server.received.size());
    }

    @Test
    public void downloadChecksPackAndNetworkAndEvaluateFollowsState() {
        View root = show(301, new CourseInfoFragment());
        assertEquals("课程资源正在打包，请稍后下载", toastOf(root.findViewById(R.id.down_icon)));
        assertEquals("查看评价", text(root, R.id.btn_evaluate));   // study not finished
        root.findViewById(R.id.btn_evaluate).performClick();
        assertEquals(CourseEvaluateActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        network(ConnectivityManager.TYPE_MOBILE);
        View down = show(302, new CourseInfoFragment()).findViewById(R.id.down_icon);
        down.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("继续下载", ask.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DownloadState.STARTED, DownloadManager.getInstance().getTask("11", "302").getEntity().downloadState);
        assertEquals("课程正在下载中", toastOf(down));
    }

    private static int icon(LinearLayout list, int row) {
        return shadowOf(list.getChildAt(row).findViewById(R.id.lp_chapter_icon).getBackground()).getCreatedFromResId();
    }

    @Test
    public void chapterLocksFollowReadState() {
        CourseChapterFragment fragment = new CourseChapterFragment();
        LinearLayout list = show(301, fragment).findViewById(R.id.lpcharpter_main);   // node 3011 read
        assertEquals(6, list.getChildCount());   // two chapter headers, four nodes
        assertEquals(R.drawable.icon_task_completed, icon(list, 1));
        assertEquals(R.drawable.icon_task_play, icon(list, 2));
        assertEquals(R.drawable.icon_task_lock, icon(list, 4));
        assertEquals("请先学完前面的章节", toastOf(list.getChildAt(4)));
        assertNull(host.clicked);
        list.getChildAt(2).performClick();
        assertEquals(3012, host.clicked.getChapter_node_id());

        server.list("node_reads").add(JsonParser.parseString("{\"user_id\":\"1001\",\"chapter_node_id\":3012}"));
        host.res = null;
        host.load(11, 0, 301);
        waitFor(() -> host.res != null);
        fragment.refresh();
        assertEquals(R.drawable.icon_task_play, icon(list, 4));
    }

    @Test
    public void studyShowsRequirementAndReward() {
        View root = show(301, new CourseStudyFragment());
        assertEquals("需要完成学习1门课程", text(root, R.id.tv_pass_mode));
        assertEquals("10金币   20经验", text(root, R.id.tv_study_reward));
    }

    @Test
    public void calendarMovesMonthsAndMarksDays() {
        CustomDate today = CustomDate.today();
        server.find("plan_courses", "course_id", "301").getAsJsonObject("pass_way").add("finish_learn_date",
                JsonParser.parseString(String.format("[\"%d-%02d-%02d\"]", today.year, today.month, today.day)));
        View root = show(301, new CalendarFragment());
        String month = today.year + "年" + today.month + "月";
        assertEquals(month, text(root, R.id.calendar_title));
        assertEquals(host.getColor(R.color.calendar_finish), ((ColorDrawable) root.findViewWithTag(today).getBackground()).getColor());

        root.findViewById(R.id.calendar_prev).performClick();
        assertEquals(today.month - 1, host.monthsAsked.get(0)[1]);
        assertEquals((today.month == 1 ? today.year - 1 : today.year) + "年" + (today.month == 1 ? 12 : today.month - 1) + "月",
                text(root, R.id.calendar_title));
        root.findViewById(R.id.calendar_next).performClick();
        assertEquals(month, text(root, R.id.calendar_title));
    }
}
