/*
 * Drives CourseDetailHistroyActivity under Robolectric against the `server` inherited from
 * AppTest. Each test first seeds or edits rows in the server's store, then calls `open()`.
 * `open()` launches the screen through its static `launch` from a plain caller and replays the
 * recorded intent. The test then clicks versions, nodes and dialog buttons and checks what
 * follows: the next started screen as read by `next()`, dialogs, toasts, fragments, or requests
 * recorded in `server.received`. `signIn` runs before each test and must leave the session ticket
 * equal to the server user's ticket, or every request is refused. Changes to `plan_courses` or
 * `course_arranged` only take effect when made before `open()`.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvidor.base.api.ApiCallback;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.entity.UserSession;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.fragment.CourseMemoryFragment;
import com.jalvidor.base.ui.fragment.CourseTrainFragment;
import com.jalvidor.test.AppTest;
import com.jalvidor.x.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

/** The course detail: versions, chapters and nodes from the server, and what a node opens. */
public class CourseDetailHistroyActivityTest extends AppTest {

    /**
     * A bare Activity that only serves as the caller of `launch`; its shadow records the started
     * intent instead of running it.
     */
    private Activity caller;

    @Before
    public void signIn() {
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The session's ticket and the server row's ticket are both set to "t1001" so requests
        // authenticate. Face recognition is off, so node clicks open the player directly;
        // faceCheckComesBeforeTheNode turns it on.
        UserSession s = UserSession.getInstance(caller);
        s.user_id = "1001";
        s.ticket = "t1001";
        s.is_open_face_recognition = false;
        server.find("users", "user_id", "1001").addProperty("ticket", "t1001");
    }

    /**
     * Launches for plan 11 and builds the detail from the captured intent. It returns once the
     * container has left its loading state.
     */
    private CourseDetailHistroyActivity open(long courseId) {
        CourseDetailHistroyActivity.launch(caller, 11, courseId);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        CourseDetailHistroyActivity a = Robolectric.buildActivity(CourseDetailHistroyActivity.class, intent).setup().get();
        EmptyEmbeddedContainer c = a.findViewById(R.id.empty_container);
        // Any type other than loading-with-view ends the wait, so no-data and retry states return
        // too; each test asserts the content itself.
        waitFor(() -> c.getType() != EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        return a;
    }

    /**
     * Child i of ll_course_history_main is one version block, and its lpcharpter_main interleaves
     * chapter headers and node rows. For course 301 the rows are header, node, node, header, node,
     * node, so index 1 is the first node and 4 is the first node of the second chapter.
     */
    private static LinearLayout version(Activity a, int i) {
        return ((LinearLayout) a.findViewById(R.id.ll_course_history_main)).getChildAt(i).findViewById(R.id.lpcharpter_main);
    }

    /** The started screen's class, and for the player the chapter node it opens. */
    private static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        if (i == null) {
            return null;
        }
        // Strips the package, so the player's class becomes "BrowserHomeHistoryActivity". With a
        // "bundle" extra it appends ARG_NODEEN, giving for example
        // "BrowserHomeHistoryActivity:3013". getNextStartedActivity consumes the intent, so a
        // second call returns the following one or null.
        String name = i.getComponent().getShortClassName().replaceAll(".*\\.", "");
        return i.hasExtra("bundle") ? name + ":" + i.getBundleExtra("bundle").getInt("ARG_NODEEN") : name;
    }

    private static void idle() {
        // Runs every task posted to the main looper so far; dialog button handlers post their
        // work, so results only show after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(AlertDialog d, int which) {
        d.getButton(which).performClick();
        idle();
    }

    @Test
    public void detailShowsVersionsWithChaptersAndNodes() {
        CourseDetailHistroyActivity a = open(301);
        // The first recorded request is the chapter list for plan 11, solution 0, course 301.
        assertEquals("/training/plan/11/solution/0/course/301/chapter", server.received.get(0).path);
        LinearLayout versions = a.findViewById(R.id.ll_course_history_main);
        assertEquals(2, versions.getChildCount());
        assertEquals("课程目录   V2", ((TextView) versions.getChildAt(0).findViewById(R.id.tv_course_version)).getText().toString());
        assertEquals(6, version(a, 0).getChildCount());   // two chapter headers, four nodes
        // With header, node, node ordering, index 2 is the second node of the first chapter.
        assertEquals("安全制度", ((TextView) version(a, 0).getChildAt(2).findViewById(R.id.lp_chapter_title)).getText().toString());
        assertEquals(View.GONE, version(a, 1).getVisibility());

        // Expanding the second version collapses the first, so only one version is open at a time.
        // The activity's course info switches to that version's course, id 300.
        versions.getChildAt(1).findViewById(R.id.iv_show_status).performClick();
        assertEquals(View.VISIBLE, version(a, 1).getVisibility());
        assertEquals(View.GONE, version(a, 0).getVisibility());
        assertEquals(300, a.getCourseInfo().getCourse_id());
    }

    @Test
    public void nodeOpensThePlayerAtThatNode() {
        CourseDetailHistroyActivity a = open(301);
        // Index 4 is the first node of the second chapter, so the player opens at node 3013.
        version(a, 0).getChildAt(4).performClick();
        assertEquals("BrowserHomeHistoryActivity:3013", next(a));
    }

    @Test
    public void unarrangedElectiveAsksFirstThenArranges() {
        // Course 302 is not yet arranged for user 1001, so a node click first asks, with "安排" on
        // the positive button. Accepting starts the player at 3021 at once, while the arrangement
        // lands on the server later, hence the wait.
        CourseDetailHistroyActivity a = open(302);
        version(a, 0).getChildAt(1).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("安排", ask.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        click(ask, AlertDialog.BUTTON_POSITIVE);
        assertEquals("BrowserHomeHistoryActivity:3021", next(a));
        waitFor(() -> server.list("course_arranged").size() == 1);
    }

    @Test
    public void passedFaceCheckWithNoNodeClickedOpensTheNodeAfterTheLastRead() {
        CourseDetailHistroyActivity a = open(301);                          // 3011 read
        // Event code 9 with a null payload arrives with no node clicked, so the screen picks the
        // node after the last one read: 3011 is read, so 3012 opens.
        EventBus.getDefault().post(new EventMessage<>(9, null));
        assertEquals("BrowserHomeHistoryActivity:3012", next(a));
    }

    @Test
    public void detailWithoutVersionsShowsNoneAndIsTheSameCourse() {
        CourseDetailHistroyActivity a = open(301);
        CourseInfoEn before = a.getCourseInfo();
        // The result is fed straight to the ApiCallback observers. Its planId and courseId extras
        // match the open screen (11 and 301), so the screen takes it as its own reply.
        DataResult<CourseInfoEn> r = new DataResult<>();
        r.data = new CourseInfoEn();                                        // no history_version
        r.data.setCourse_id(301);
        r.extras.putLong("planId", 11);
        r.extras.putLong("courseId", 301);
        ElnApplication.getInstance().getAppRuntime().notify(ApiCallback.class, l -> l.respGetCourseDetail(true, r));
        idle();
        assertEquals(0, ((LinearLayout) a.findViewById(R.id.ll_course_history_main)).getChildCount());
        // A set of size 1 means the old and new CourseInfoEn are equal by equals/hashCode, so the
        // screen still holds the same course even though the version list emptied.
        assertEquals(1, new HashSet<>(Arrays.asList(before, r.data)).size());
    }

    @Test
    public void withdrawnCourseAlertsAndCloses() {
        CourseDetailHistroyActivity.launch(caller, 11, 303);
        // The detail is built by hand rather than through open(), because for course 303 the
        // withdrawn alert comes instead of content.
        CourseDetailHistroyActivity a = Robolectric.buildActivity(CourseDetailHistroyActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("课程已被撤销", shadowOf(alert).getMessage().toString());
        // The alert is not cancelable, so only its button leaves, and that finishes the screen.
        assertFalse(shadowOf(alert).isCancelable());
        click(alert, AlertDialog.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void offlineWithoutDownloadDoesNotOpen() {
        // A null active network makes the device look offline. launch then refuses before starting
        // anything and shows the network toast.
        shadowOf((ConnectivityManager) caller.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CourseDetailHistroyActivity.launch(caller, 11, 301);
        assertNull(shadowOf(caller).getNextStartedActivity());
        assertEquals("网络连接失败，请检查网络", toast());
    }

    @Test
    public void faceCheckComesBeforeTheNode() {
        UserSession.getInstance(caller).is_open_face_recognition = true;
        // Marking 302 as arranged skips the arrange dialog, and an empty face_app_keys list makes
        // the first click stop at the "not configured" toast.
        server.store.add("course_arranged", JsonParser.parseString("[{\"user_id\":\"1001\",\"course_id\":302}]"));
        server.store.add("face_app_keys", JsonParser.parseString("[]"));
        CourseDetailHistroyActivity a = open(302);
        // Granting the camera keeps the face check from stopping at a permission request.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        View node = version(a, 0).getChildAt(1);
        node.performClick();
        waitFor(() -> toast() != null);
        assertEquals("面部识别应用未配置，请联系管理员", toast());

        server.store.add("face_app_keys", JsonParser.parseString("[{\"tenant\":\"acme\",\"app_key\":\"k\"}]"));
        node.performClick();
        // peek leaves the intent in place so `next()` can still read and consume it on the
        // following line.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent check = shadowOf(a).peekNextStartedActivity();
        assertEquals("CourseVerificationActivity", next(a));
        View capture = Robolectric.buildActivity(CourseVerificationActivity.class, check).setup().get()
                .findViewById(R.id.btn_face_capture);
        // The server row's ticket no longer matches the session's "t1001", so the verification
        // request fails with "验证失败".
        server.find("users", "user_id", "1001").addProperty("ticket", "other");    // a ticket of no user: fails
        capture.performClick();
        waitFor(() -> "验证失败".equals(toast()));
        server.find("users", "user_id", "1001").addProperty("ticket", "t1001");
        capture.performClick();                                                   // passes: the node opens
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("BrowserHomeHistoryActivity:3021", next(a));

        // After one passed check, the same node opens the player without a second face check.
        node.performClick();                                                      // the face is now the user's
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("BrowserHomeHistoryActivity:3021", next(a));
    }

    @Test
    public void examNoticeForACourseToPassByExam() {
        JsonObject pass = server.find("plan_courses", "course_id", "301").getAsJsonObject("pass_way");
        // pass_way mode 1 with a quiz attached makes the course pass by exam. A node click then
        // shows the exam notice, and its positive button opens ExamDetailActivity.
        pass.addProperty("mode", 1);
        pass.add("quiz", JsonParser.parseString("{\"id\":77,\"name\":\"安全考试\"}"));
        CourseDetailHistroyActivity a = open(301);
        version(a, 0).getChildAt(1).performClick();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("本课程需要通过考试才能完成，是否现在去考试？", shadowOf(notice).getMessage().toString());
        click(notice, AlertDialog.BUTTON_POSITIVE);
        assertEquals("ExamDetailActivity", next(a));
    }

    @Test
    public void memoryCountdownSetsTheAlarmAndEnds() {
        JsonObject pass = server.find("plan_courses", "course_id", "301").getAsJsonObject("pass_way");
        // pass_type 4 puts CourseMemoryFragment in fl_course_pass. The alarm is expected between
        // 1000 and 2000 ms from now: to_begin 2 gives 2000 ms at open, less the time spent
        // loading.
        pass.addProperty("pass_type", 4);
        pass.addProperty("to_begin", 2);
        pass.addProperty("to_expire", 3);
        CourseDetailHistroyActivity a = open(301);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fl_course_pass) instanceof CourseMemoryFragment);
        AlarmManager alarms = (AlarmManager) a.getSystemService(Context.ALARM_SERVICE);
        long at = shadowOf(alarms).getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        assertTrue(at > 1000 && at <= 2000);
        // Robolectric draws frames without moving the clock, so a fading scroll bar never ends.
        a.findViewById(R.id.stick_sv).setVerticalScrollBarEnabled(false);
        // Six seconds covers both to_begin (2) and to_begin plus to_expire (5), after which
        // pass_state reads 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(4, a.getCourseResourceEn().pass_way.getPass_state());
    }

    @Test
    public void memoryViewBuiltAgainHoldsOneWebPage() {
        server.find("plan_courses", "course_id", "301").getAsJsonObject("pass_way").addProperty("pass_type", 4);
        CourseDetailHistroyActivity a = open(301);
        androidx.fragment.app.Fragment memory = a.getSupportFragmentManager().findFragmentById(R.id.fl_course_pass);
        // Rebuilding the memory fragment's view must not add its web page child a second time; one
        // child fragment is expected.
        rebuildView(a.getSupportFragmentManager(), memory);
        idle();
        assertEquals(1, memory.getChildFragmentManager().getFragments().size());
    }

    @Test
    public void trainTellsTheModeOrLinksThePlanWhereItWasDone() {
        JsonObject pass = server.find("plan_courses", "course_id", "301").getAsJsonObject("pass_way");
        // pass_type 2 selects CourseTrainFragment; "完成0/1次练习" is zero of one required practice
        // done.
        pass.addProperty("pass_type", 2);
        CourseDetailHistroyActivity a = open(301);
        CourseTrainFragment f = (CourseTrainFragment) a.getSupportFragmentManager().findFragmentById(R.id.fl_course_pass);
        TextView mode = f.getView().findViewById(R.id.tv_train_mode);
        assertEquals("完成0/1次练习", mode.getText().toString());

        // Setting completed_in_plan to plan 12 and calling refresh switches the mode text to the
        // link to the plan where it was done.
        a.getCourseInfo().completed_in_plan = new com.jalvidor.base.ui.entity.Plan();
        a.getCourseInfo().completed_in_plan.setId(12);
        f.refresh();
        assertEquals("该课程已在其他计划中完成，点击查看", mode.getText().toString());
    }
}
