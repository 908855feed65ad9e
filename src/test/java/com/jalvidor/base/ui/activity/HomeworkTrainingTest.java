/*
 * Robolectric tests for the homework lists, the review submissions, a training class with node
 * check-in and a task's assessor list, run against the fake server that AppTest supplies. Each
 * test seeds or changes the server store, builds the activity from a real launcher intent where
 * one exists, waits for the asynchronous loads, then reads views, started intents and how many
 * requests reached each path. Helpers find lists inside the fragments held by an activity's
 * support fragment manager, picked by index. They also unwrap header and footer adapters so that
 * row indices and counts cover data rows only.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonNull;
import com.jalvidor.base.common.entity.UserSession;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.test.AppTest;
import com.jalvidor.x.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** My homework and reviews, a homework's submissions, a training class with its check-in, a task's assessors. */
public class HomeworkTrainingTest extends AppTest {

    /**
     * Runs before every test and gives the same ticket to the server's record for user 1001 and to
     * the session, so the two match for every request these screens make.
     */
    @Before
    public void signIn() {
        server.find("users", "user_id", "1001").addProperty("ticket", "t1001");
        UserSession.getInstance(RuntimeEnvironment.getApplication()).ticket = "t1001";
    }

    /**
     * Casts without checking, so an id that is missing or is not a TextView fails the test with an
     * exception rather than a false assertion.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Searches from the decor view so that ids anywhere in the window resolve, the title bar
     * included.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * A ListView with header or footer views wraps its adapter. Unwrapping drops the load-more
     * footer, so a first page of 20 counts as 20 here where the wrapper would give 21.
     */
    private static Adapter rows(View lv) {
        Adapter a = ((ListView) lv).getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /**
     * Passes no convertView, so each call builds and binds a fresh row, and one row's state cannot
     * leak into the next read.
     */
    private static View row(View lv, int i) {
        return rows(lv).getView(i, null, (ListView) lv);
    }

    /**
     * Returns null while the fragment has no view yet, which lets callers poll on it. get(index)
     * throws if the manager holds fewer fragments than that.
     */
    private static View list(androidx.fragment.app.FragmentActivity a, int index, int id) {
        Fragment f = a.getSupportFragmentManager().getFragments().get(index);
        return f.getView() == null ? null : f.getView().findViewById(id);
    }

    /**
     * Each call takes the next intent off the shadow's queue, so reads must follow the order of
     * the clicks that started them.
     */
    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Counts every request recorded on that exact path since the test began, across all activities
     * it built.
     */
    private static int count(String path) {
        return (int) server.received.stream().filter(r -> r.path.equals(path)).count();
    }

    private static MyHomeWorkActivity openHomework() {
        MyHomeWorkActivity a = Robolectric.buildActivity(MyHomeWorkActivity.class).setup().get();
        // Waiting for the second fragment's list means both tabs have views before a test indexes
        // fragment 0 or 1.
        waitFor(() -> list(a, 1, R.id.lv_result) != null);
        return a;
    }

    /** Whether the view or one inside it shows the text. */
    private static boolean shows(View v, String text) {
        // isShown also checks every ancestor, so text under a hidden parent does not match.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        // The instanceof test in the loop condition keeps a plain View out of the loop. The search
        // goes depth-first and stops at the first match.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void homeworkAndReviewListsPageOnAndCode24Reloads() {
        MyHomeWorkActivity a = openHomework();
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        View homework = list(a, 0, R.id.lv_result);
        // One combined wait, so the assertions below run only after the first page of 20 and both
        // tab totals are all in place.
        waitFor(() -> rows(homework).getCount() == 20 && "我的作业(23)".equals(tabs.getTabAt(0).getText().toString())
                && "我的审阅(2)".equals(tabs.getTabAt(1).getText().toString()));
        // The tab bar stays visible here because the review total is 2. The test below shows it
        // hidden at 0.
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_tab_top).getVisibility());
        assertEquals("待提交", text(row(homework, 0), R.id.tv_work_status));
        assertEquals("批阅中", text(row(homework, 2), R.id.tv_work_status));
        assertEquals("合格", text(row(homework, 3), R.id.tv_work_status));
        assertEquals("88分", text(row(homework, 3), R.id.tv_work_score));
        assertEquals("不合格", text(row(homework, 4), R.id.tv_work_score));    // eligible "0"

        ListView lv = (ListView) homework;                                   // the footer loads page 2
        // lv.getAdapter() is the wrapper, so its last position is the footer. Clicking it fetches
        // page 2, whose 3 rows bring the count from 20 to 23.
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
        waitFor(() -> rows(homework).getCount() == 23);
        // Index 22 is the last of the 23 rows, so this opens a row that arrived with page 2.
        row(homework, 22).performClick();
        assertEquals("623", shadowOf(a).getNextStartedActivity().getStringExtra("id"));

        View reviews = list(a, 1, R.id.lv_result);
        assertEquals("2", text(row(reviews, 0), R.id.tv_work_score));
        // A review row opens the submissions screen and passes the homework id under
        // "homework_id", not "id".
        row(reviews, 0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals("501", detail.getStringExtra("homework_id"));
        assertEquals(HomeWorkReviewDetailActivity.class.getName(), detail.getComponent().getClassName());

        EventBus.getDefault().post(new EventMessage<>(24, null));            // both lists reload page 1
        // Getting back exactly 20 rows shows that page 1 replaced the list rather than being added
        // to it. A second review-list request shows the other tab reloaded as well.
        waitFor(() -> rows(homework).getCount() == 20 && count("/training/my-homework/review/list") >= 2);
    }

    @Test
    public void listsWhoseViewsAreBuiltAgainStillReloadOnCode24() {
        MyHomeWorkActivity a = openHomework();
        FragmentManager fm = a.getSupportFragmentManager();
        // Iterates over a copy because rebuilding a fragment's view may change the manager's list
        // while the loop runs.
        for (Fragment f : new ArrayList<>(fm.getFragments())) {
            rebuildView(fm, f);
        }
        settle(3);
        // The baseline is taken after settling, so the wait below sees only the request caused by
        // the event.
        int reviews = count("/training/my-homework/review/list");
        EventBus.getDefault().post(new EventMessage<>(24, null));
        // Exactly one more request: after its view is rebuilt the review list still answers the
        // event, and answers it only once.
        waitFor(() -> count("/training/my-homework/review/list") == reviews + 1);
    }

    @Test
    public void reviewTabHidesWhileItsTotalIsZero() {
        // An empty review array makes the review total 0.
        server.store.add("homework_reviews", new JsonArray());
        MyHomeWorkActivity a = openHomework();
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        waitFor(() -> "我的审阅(0)".equals(tabs.getTabAt(1).getText().toString())
                && "我的作业(23)".equals(tabs.getTabAt(0).getText().toString()));
        assertEquals(View.GONE, a.findViewById(R.id.rl_tab_top).getVisibility());
        // Hiding the whole bar also takes the second tab off screen.
        assertFalse(tabs.getTabAt(1).view.isShown());
    }

    /**
     * Builds the start intent through launcher from a throwaway Activity and replays it, so the
     * screen reads the same extras the app would pass.
     */
    private static HomeWorkReviewDetailActivity openSubmissions() {
        Activity from = Robolectric.buildActivity(Activity.class).get();
        HomeWorkReviewDetailActivity.launcher(from, "501", "新员工入职作业");
        return Robolectric.buildActivity(HomeWorkReviewDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void reviewDetailShowsWaitingAndDoneSubmissions() {
        // A JSON null score for submission 5104 gives one done row with no score, which the
        // recycled-row check below reads.
        server.find("homework_submissions", "id", "5104").add("score", JsonNull.INSTANCE);
        HomeWorkReviewDetailActivity a = openSubmissions();
        assertEquals("新员工入职作业", ((TextView) a.findViewById(R.id.title)).getText().toString());
        // Waits for the waiting list and the done list, two rows each, both loaded.
        waitFor(() -> list(a, 1, R.id.lv_result) != null && rows(list(a, 0, R.id.lv_result)).getCount() == 2
                && rows(list(a, 1, R.id.lv_result)).getCount() == 2);
        View wait = list(a, 0, R.id.lv_result);
        View done = list(a, 1, R.id.lv_result);
        assertEquals("**", text(row(wait, 0), R.id.tv_work_user_name));      // the name hidden while waiting
        assertEquals("赵六", text(row(wait, 1), R.id.tv_work_user_name));
        // iv_pic is read as text, so in this row it is a TextView that holds the status label.
        assertEquals("待批阅", text(row(wait, 0), R.id.iv_pic));
        assertEquals("已批阅", text(row(done, 0), R.id.iv_pic));
        assertEquals("92分", text(row(done, 0), R.id.tv_work_score));
        assertEquals("合格", text(row(done, 0), R.id.tv_work_status));
        assertEquals(View.VISIBLE, row(done, 0).findViewById(R.id.tv_work_isjing).getVisibility());
        assertEquals("不合格", text(row(done, 1), R.id.tv_work_status));
        View recycled = row(done, 0);                                         // no score: none of the row before
        // Binds row 1 into the view built for row 0, which showed "92分". An empty score shows that
        // the adapter clears the field instead of leaving the old value.
        assertEquals("", text(rows(done).getView(1, recycled, (ListView) done), R.id.tv_work_score));
        row(done, 1).performClick();
        assertEquals("5104", shadowOf(a).getNextStartedActivity().getStringExtra("id"));
        // Ends by rebuilding the done fragment's view. The test fails if that throws.
        rebuildView(a.getSupportFragmentManager(), a.getSupportFragmentManager().getFragments().get(1));
    }

    @Test
    public void aFailedLaterPageOfSubmissionsIsAskedForAgain() {
        // Twenty copies of submission 5103, with ids 6000 to 6019, put more than one page into the
        // done list: 20 rows first and 22 once page 2 arrives.
        for (int i = 0; i < 20; i++) {
            JsonObject s = server.find("homework_submissions", "id", "5103").deepCopy();
            s.addProperty("id", 6000 + i);
            server.list("homework_submissions").add(s);
        }
        HomeWorkReviewDetailActivity a = openSubmissions();
        waitFor(() -> list(a, 1, R.id.lv_result) != null && rows(list(a, 1, R.id.lv_result)).getCount() == 20);
        ListView done = (ListView) list(a, 1, R.id.lv_result);
        // Kept so the real array can be restored once the failure has happened.
        JsonElement kept = server.store.get("homework_submissions");
        server.store.addProperty("homework_submissions", "broken");          // page 2 fails
        done.getAdapter().getView(done.getAdapter().getCount() - 1, null, done).performClick();
        // Lets the failed page-2 request finish before the store is repaired.
        settle(3);
        server.store.add("homework_submissions", kept);
        // A second footer click must ask for page 2 again. Reaching 22 shows the failure neither
        // advanced the page nor lost rows.
        done.getAdapter().getView(done.getAdapter().getCount() - 1, null, done).performClick();
        waitFor(() -> rows(done).getCount() == 22);
    }

    private static TrainingCourseDetailActivity openClass(String planId) {
        Activity from = Robolectric.buildActivity(Activity.class).get();
        TrainingCourseDetailActivity.start(from, planId);
        TrainingCourseDetailActivity a = Robolectric.buildActivity(TrainingCourseDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // The node list is a fragment in fl_node, and its view may come later than setup, so the
        // wait covers both.
        waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.fl_node) != null
                && a.getSupportFragmentManager().findFragmentById(R.id.fl_node).getView() != null);
        return a;
    }

    private static View node(TrainingCourseDetailActivity a, int i) {
        // Expects the fragment's root to be a ViewGroup with one child per node, in order.
        return ((ViewGroup) a.getSupportFragmentManager().findFragmentById(R.id.fl_node).getView()).getChildAt(i);
    }

    @Test
    public void trainingClassShowsIntroductionCountsAndNodes() {
        TrainingCourseDetailActivity a = openClass("303");
        assertEquals("销售技巧培训班", text(a, R.id.trainingclass_name_label));
        assertEquals("2026-01-05至2026-01-09", text(a, R.id.trainingclass_time_label));
        assertEquals("限报30人", text(a, R.id.limit_signup_num_label));
        assertEquals("已通过20人", text(a, R.id.approved_num_label));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rb_course_intro_rating).getVisibility());
        assertEquals("我要评价", text(a, R.id.btn_evaluate));
        a.findViewById(R.id.btn_evaluate).performClick();                    // every node done
        assertEquals(TrainingCourseNodeEvaluateActivity.class.getName(), started(a));
        assertEquals("沟通技巧", text(node(a, 0), R.id.tv_node_name));
        // In class 303 the first node shows no check-in button.
        assertEquals(View.GONE, node(a, 0).findViewById(R.id.tv_node_sign).getVisibility());
        ((ViewGroup) node(a, 1).findViewById(R.id.ll_node_chapters)).getChildAt(0).performClick();
        assertEquals(BrowserHomeHistoryActivity.class.getName(), started(a));

        Fragment nodes = a.getSupportFragmentManager().findFragmentById(R.id.fl_node);
        rebuildView(a.getSupportFragmentManager(), nodes);
        // Two children after a rebuild shows the nodes are laid out again, not appended to the
        // earlier ones.
        assertEquals(2, ((ViewGroup) nodes.getView()).getChildCount());

        TrainingCourseDetailActivity b = openClass("21");                    // not over: no evaluation
        assertEquals(View.GONE, b.findViewById(R.id.btn_evaluate).getVisibility());
    }

    private static void locate(double lat, double lng) {
        // A GPS fix stamped with the current time is set as the shadow LocationManager's last
        // known location, which the check-in reads.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    private static String signAt(TrainingCourseDetailActivity a, int node) {
        // Clears both shadows so the result comes from this click alone and not from an earlier
        // toast or dialog.
        ShadowDialog.reset();
        ShadowToast.reset();
        node(a, node).findViewById(R.id.tv_node_sign).performClick();
        waitFor(() -> toast() != null || ShadowDialog.getLatestDialog() instanceof CommonDialog);
        // A toast wins when both are present. Otherwise the message is read from the CommonDialog.
        return toast() != null ? toast() : ((CommonDialog) ShadowDialog.getLatestDialog()).getMessageView().getText().toString();
    }

    @Test
    public void nodeCheckInJudgedByTimeAndPlace() {
        TrainingCourseDetailActivity a = openClass("21");
        // No location permission has been granted yet, so the first try reports that locating
        // failed.
        assertEquals("定位失败，请允许应用获取位置信息", signAt(a, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locate(31.30, 121.59);                                               // about 11 km away
        assertEquals("请在签到地点签到：上海市浦东新区张江路100号", signAt(a, 0));
        locate(31.2036, 121.5906);
        // Before a successful check-in the button still offers to sign.
        assertEquals("签到", text(node(a, 0), R.id.tv_node_sign));
        assertEquals("签到成功", signAt(a, 0));
        assertEquals("已签到", text(node(a, 0), R.id.tv_node_sign));
        // Exactly one check-in is stored on the server.
        assertEquals(1, server.list("training_signs").size());
        waitFor(() -> count("/training/training_class/detail") == 2);         // fetched again
        // A second try on the same node is refused as a duplicate.
        assertEquals("您已签到，无需重复签到", signAt(a, 0));
        // Node 1 has not opened yet, so the reply gives its check-in window on two lines.
        assertEquals("签到时间：2098-01-01 09:00:00\n~2098-01-01 18:00:00", signAt(a, 1));
        // Node 2 is past its window.
        assertEquals("已超过签到时间", signAt(a, 2));
    }

    private static ActivityController<TutorAccessPersonActivity> openAssessors(String task, boolean parent, String type) {
        Activity from = Robolectric.buildActivity(Activity.class).get();
        // Always opens for id "11". The task id, the parent flag and the type vary between calls.
        TutorAccessPersonActivity.launch(from, "11", task, parent, type);
        ActivityController<TutorAccessPersonActivity> c = Robolectric.buildActivity(TutorAccessPersonActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        EmptyEmbeddedContainer empty = c.get().findViewById(R.id.empty_container);
        // Waits until the empty container leaves its loading style, so the first load has been
        // answered, whether with rows or with an empty message.
        waitFor(() -> empty.getType() != EmptyStyle.EmptyStyle_LOADING);
        return c;
    }

    @Test
    public void assessorsMarkWhoAssessedAndOfferReplacement() {
        ActivityController<TutorAccessPersonActivity> c = openAssessors("41", false, "all");
        View lv = c.get().findViewById(R.id.listview);
        assertEquals(2, rows(lv).getCount());
        // Row 0 shows its status and offers no replacement. Row 1 is the reverse.
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.tv_status).getVisibility());
        assertEquals(View.GONE, row(lv, 0).findViewById(R.id.tv_replace).getVisibility());
        assertEquals(View.GONE, row(lv, 1).findViewById(R.id.tv_status).getVisibility());
        row(lv, 1).findViewById(R.id.tv_replace).performClick();
        assertEquals(ChousePersonActivity.class.getName(), started(c.get()));
        // Baseline count taken before the pause and resume, so the wait below sees only the
        // reload.
        int loads = count("/training/plan/task/assess/staff/list");
        c.pause().resume();                                                   // reloaded on return
        waitFor(() -> count("/training/plan/task/assess/staff/list") > loads);
        // With type "specific" the replace action is hidden even for an assessor who has not
        // assessed.
        View specific = openAssessors("41", false, "specific").get().findViewById(R.id.listview);
        assertEquals(View.GONE, row(specific, 1).findViewById(R.id.tv_replace).getVisibility());

        View none = openAssessors("99", true, "all").get().findViewById(R.id.empty_container);
        // Uses the recursive search because the message is a shown TextView somewhere inside the
        // empty container.
        waitFor(() -> shows(none, "该任务暂无导师"));
    }
}
