/*
 * Covers MyExaminationTabActivity, RankListActivity and MyFocusedDepartmentActivity against the
 * inherited `server`. `signIn(yes)` sets the session ticket to the server's "t1001" or to "none",
 * which turns every request into a refusal. The tests then wait on list counts and assert row
 * texts, dialogs, started intents and query parameters of the recorded requests. `rows` and
 * `exams` locate a category page's list data by its search_id argument. `last` finds the newest
 * request to a path, so checks see the reload rather than the first load.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.jalvidor.base.api.DepartmentCallback;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.entity.Department;
import com.jalvidor.base.common.entity.UserSession;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.stub.StubServer;
import com.jalvidor.test.AppTest;
import com.jalvidor.x.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** My exams by category, an exam's rank list, the followed departments. */
public class ExamTest extends AppTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The server row always holds "t1001", so only the session side decides whether requests pass.
     */
    private static void signIn(boolean yes) {
        server.find("users", "user_id", "1001").addProperty("ticket", "t1001");
        UserSession.getInstance(app()).ticket = yes ? "t1001" : "none";
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * A ListView with header views wraps its adapter; unwrapping makes counts and indexes cover
     * data rows only.
     */
    private static Adapter rows(ListView lv) {
        return lv.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
    }

    /**
     * Matches pages by their search_id argument and skips fragments without a view. It returns
     * null when that category's page has not been built yet.
     */
    private static ListView exams(MyExaminationTabActivity a, int category) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("search_id") == category && f.getView() != null) {
                return f.getView().findViewById(R.id.lv_result);
            }
        }
        return null;
    }

    /**
     * Scans from the end so the newest matching request wins.
     */
    private static StubServer.Request last(String path) {
        for (int i = server.received.size() - 1; i >= 0; i--) {
            if (server.received.get(i).path.equals(path)) {
                return server.received.get(i);
            }
        }
        return null;
    }

    private static MyExaminationTabActivity openExams() {
        MyExaminationTabActivity a = Robolectric.buildActivity(MyExaminationTabActivity.class).setup().get();
        waitFor(() -> ((TabLayout) a.findViewById(R.id.tab_layout)).getTabCount() > 0);
        return a;
    }

    @Test
    public void categoriesBecomeTabsAndFilterReloads() {
        signIn(true);
        MyExaminationTabActivity a = openExams();
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        // Ten tabs, with the "全部" tab first; a long category name is cut to a prefix plus "...".
        assertEquals(10, tabs.getTabCount());
        assertEquals("全部", tabs.getTabAt(0).getText());
        assertEquals("安全生产管理...", tabs.getTabAt(2).getText());
        ViewGroup chips = a.findViewById(R.id.layHotKeyword);
        // 13 chips, one for each category, including the three beyond the ten tabs.
        assertEquals(13, chips.getChildCount());
        // For each width from 150 to 800 in steps of 5, a 0 height spec means UNSPECIFIED. The
        // last chip's bottom must fit inside the laid-out height less padding, which holds only if
        // the measure counted every wrapped row.
        for (int w = 150; w <= 800; w += 5) {                // the measured height holds every row
            chips.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), 0);
            chips.layout(0, 0, w, chips.getMeasuredHeight());
            assertTrue(chips.getChildAt(12).getBottom() <= chips.getHeight() - chips.getPaddingBottom());
        }
        // tv_more adds the remaining categories as tabs (13 in all) and opens the ll_bb_bottom
        // panel; 200 ms of posted work runs first.
        a.findViewById(R.id.tv_more).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(13, tabs.getTabCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_bb_bottom).getVisibility());
        // Chip 12 moves the pager to page 12 and closes the panel.
        chips.getChildAt(12).performClick();
        assertEquals(12, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(View.GONE, a.findViewById(R.id.ll_bb_bottom).getVisibility());

        a.findViewById(R.id.title).performClick();
        ListView filter = a.findViewById(R.id.listChoiceOrFilter);
        // Item 2 of the title's filter list sets the title to "已完成". It reloads the current page
        // with type=2 and that page's exam_category, 12.
        filter.performItemClick(filter.getAdapter().getView(2, null, filter), 2, 2);
        assertEquals("已完成", ((TextView) a.findViewById(R.id.title)).getText().toString());
        waitFor(() -> last("/training/quizs/my_ex").query.get("type").equals("2"));
        assertEquals("12", last("/training/quizs/my_ex").query.get("exam_category"));
        tabs.getTabAt(0).select();                            // the other tabs reload when shown
        // Under the same filter, the all tab lists one exam once it is shown.
        waitFor(() -> rows(exams(a, 0)).getCount() == 1);
        assertEquals("产品知识考核", text(rows(exams(a, 0)).getView(0, null, null), android.R.id.text1));
    }

    @Test
    public void categoryListsItsExamsAndAnExpiredOneAsksFirst() {
        signIn(true);
        MyExaminationTabActivity a = openExams();
        // Category 1's list holds 2 exams and the all list 3; both must be built before rows are
        // clicked.
        waitFor(() -> exams(a, 1) != null && rows(exams(a, 1)).getCount() == 2 && rows(exams(a, 0)).getCount() == 3);
        ListView lv = exams(a, 1);
        // Row 1 is quiz 32, which has expired, so a dialog appears and nothing starts yet.
        lv.performItemClick(rows(lv).getView(1, null, lv), 1, 1);    // q2 has expired
        assertNull(shadowOf(a).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该任务已过期！", shadowOf(dialog).getMessage().toString());
        // Confirming starts the detail for a result with quiz 32 and plan 11. A PUT to
        // invalid/confirm sets valid_click on the server's row.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("32", detail.getStringExtra("quiz_id"));
        assertEquals(11L, detail.getLongExtra("plan_id", 0));
        waitFor(() -> server.find("my_exams", "quiz_id", "32").get("valid_click").getAsBoolean());
        assertEquals("PUT", last("/training/plan/11/solution/21/quiz/32/invalid/confirm").method);

        // Row 0, quiz 31, opens directly: the latest dialog is still the earlier one.
        lv.performItemClick(rows(lv).getView(0, null, lv), 0, 0);
        assertEquals("31", shadowOf(a).getNextStartedActivity().getStringExtra("quiz_id"));
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());

        int before = server.received.size();                    // code 24: every open list reloads
        EventBus.getDefault().post(new EventMessage<>(24, null));
        // At least the all list and category 1's list are open, so at least two requests follow.
        waitFor(() -> server.received.size() >= before + 2);
    }

    @Test
    public void categoriesFailingToastsAndCloses() {
        // With the refused ticket the category request fails; the screen toasts and finishes.
        signIn(false);
        MyExaminationTabActivity a = Robolectric.buildActivity(MyExaminationTabActivity.class).setup().get();
        waitFor(a::isFinishing);
        assertEquals("获取考试分类失败", toast());
    }

    /**
     * Launches for plan "11" and solution "21"; showScore 1 shows scores, 0 hides them. It returns
     * when loading ends, whether with rows, no data or retry.
     */
    private static RankListActivity openRank(String quiz, int showScore) {
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).get();
        RankListActivity.launch(from, quiz, "11", "21", showScore);
        Intent i = shadowOf(from).getNextStartedActivity();
        RankListActivity a = Robolectric.buildActivity(RankListActivity.class, i).setup().get();
        EmptyEmbeddedContainer empty = a.findViewById(R.id.empty_container);
        waitFor(() -> empty.getType() != EmptyStyle.EmptyStyle_LOADING);
        return a;
    }

    @Test
    public void rankShowsTopTenAndOwnLineWhenBelowTen() {
        signIn(true);
        RankListActivity a = openRank("31", 1);
        ListView lv = a.findViewById(R.id.lv_exam_list);
        // The rank is requested with size=10, so the list holds at most ten rows.
        assertEquals("10", last("/training/plan/11/solution/21/quiz/31/rank").query.get("size"));
        assertEquals(10, rows(lv).getCount());
        View first = rows(lv).getView(0, null, lv);
        assertEquals("王五", text(first, R.id.tv_name));              // same best score, less time
        // Scores show as the number, two spaces and "分".
        assertEquals("100  分", text(first, R.id.tv_score));
        assertEquals("8分20秒", text(first, R.id.tv_time));
        assertEquals("李四", text(rows(lv).getView(1, null, lv), R.id.tv_name));
        assertEquals("10", text(rows(lv).getView(9, null, lv), R.id.tv_rank));
        // User 1001 ranks 12th, outside the ten rows, so a bottom bar shows the user's score and
        // rank, and one header view is added.
        assertEquals("成绩  60分", text(a.findViewById(R.id.ll_exam_list_bottom), R.id.txtMyScore));
        assertEquals("排名  12名", text(a, R.id.txtMyRank));
        assertEquals(1, lv.getHeaderViewsCount());
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void rankInTopTenHidesOwnLineAndHiddenScoresShowStars() {
        signIn(true);
        // A copy of the first result, given to user 1001 with score 99, ranks third. That puts the
        // user inside the ten, so the bottom bar hides and no header is added.
        JsonObject best = server.list("exam_results").get(0).getAsJsonObject().deepCopy();
        best.addProperty("user_id", "1001");
        best.addProperty("staff_name", "张三");
        best.addProperty("score", 99);
        server.list("exam_results").add(best);
        RankListActivity a = openRank("31", 0);
        ListView lv = a.findViewById(R.id.lv_exam_list);
        assertEquals(View.GONE, a.findViewById(R.id.ll_exam_list_bottom).getVisibility());
        assertEquals(0, lv.getHeaderViewsCount());
        View third = rows(lv).getView(2, null, lv);
        assertEquals("张三", text(third, R.id.tv_name));
        // With showScore 0 the score reads as stars.
        assertEquals("**  ", text(third, R.id.tv_score));

        EmptyEmbeddedContainer none = openRank("39", 1).findViewById(R.id.empty_container);
        // Quiz 39 has no results, giving the no-data state; a refused ticket gives the retry
        // state.
        assertEquals(EmptyStyle.EmptyStyle_NODATA, none.getType());
        signIn(false);
        EmptyEmbeddedContainer failed = openRank("31", 1).findViewById(R.id.empty_container);
        assertEquals(EmptyStyle.EmptyStyle_RETRY, failed.getType());
    }

    @Test
    public void followedDepartmentsListWithCompanyAndAllRows() {
        signIn(true);
        MyFocusedDepartmentActivity a = Robolectric.buildActivity(MyFocusedDepartmentActivity.class).setup().get();
        ListView lv = (ListView) ((ViewGroup) a.findViewById(R.id.titlebar_content)).getChildAt(0);
        // Rows are the company-wide row, the all-followed row, then each followed department.
        waitFor(() -> rows(lv).getCount() == 4);
        String[] names = {"全公司", "全部关注", "研发部", "市场部"};
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], text(rows(lv).getView(i, null, lv), R.id.tv_department_name));
        }
        a.findViewById(R.id.addFocusedDep).performClick();
        assertEquals(AddFocusedDepartmentActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        Department d = new Department();
        d.id = 11;
        // A change notice for department 11 removes its row without a reload, leaving three rows
        // with the remaining department last.
        ElnApplication.getInstance().getAppRuntime().notify(DepartmentCallback.class, c -> c.onDepartmentChanged(true, d, 1));
        waitFor(() -> rows(lv).getCount() == 3);
        assertEquals("市场部", text(rows(lv).getView(2, null, lv), R.id.tv_department_name));

        // With only one followed department on the server, a new screen shows the company row and
        // that department, without the all-followed row.
        server.list("followed_departments").remove(0);
        MyFocusedDepartmentActivity one = Robolectric.buildActivity(MyFocusedDepartmentActivity.class).setup().get();
        ListView lv1 = (ListView) ((ViewGroup) one.findViewById(R.id.titlebar_content)).getChildAt(0);
        waitFor(() -> rows(lv1).getCount() == 2);               // one followed: no "all" row
        assertEquals("市场部", text(rows(lv1).getView(1, null, lv1), R.id.tv_department_name));
    }
}
