/*
 * Drives the course player on the web nodes of plan 71 under Robolectric. Each test signs in as
 * user 1001 and lets a real course detail screen load the course and its chapters from the test
 * server. It then launches the player from a plain activity and reads the player's state through
 * the visible web fragment and its WebView's shadow. Page loads are reported by calling the page's
 * WebViewClient directly, time moves by idling the main looper, and read state is checked and set
 * in the server's node_reads records. So a test opens a node, reports it loaded, then acts and
 * checks.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvidor.base.common.entity.UserSession;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.fragment.browser.BrowserExamPaperWebFragment;
import com.jalvidor.base.ui.fragment.browser.BrowserWebFragment;
import com.jalvidor.test.AppTest;
import com.jalvidor.x.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/** The course player on web nodes: opening, next node, menu, completion, network error, back. */
public class BrowserHomeTest extends AppTest {

    /**
     * The shared application, whose UserSession every test writes to.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** The screen that opens the player (the course detail, the training class). */
    private final Activity from = Robolectric.setupActivity(Activity.class);

    @Before
    public void signIn() {
        // The same ticket goes to the server's user 1001 and into the session, so each test starts
        // signed in as that user.
        server.find("users", "user_id", "1001").addProperty("ticket", "t1001");
        UserSession.getInstance(app).ticket = "t1001";
        UserSession.getInstance(app).user_id = "1001";
    }

    /** The course detail screen of a plan's course, once it has loaded the course and its chapters; closed again. */
    static CourseDetailHistroyActivity detail(Activity from, long plan, long solution, long course) {
        // The launch records its intent on from, and the detail screen is built from that intent.
        CourseDetailHistroyActivity.launch(from, plan, solution, course);
        ActivityController<CourseDetailHistroyActivity> c = Robolectric.buildActivity(CourseDetailHistroyActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        EmptyEmbeddedContainer empty = c.get().findViewById(R.id.empty_container);
        // waitFor polls until the empty container turns to the normal style, the sign that the
        // course has loaded. The course is read from the screen after it is destroyed.
        waitFor(() -> empty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        c.pause().stop().destroy();
        return c.get();
    }

    /** Opens a node of 产品知识入门 (plan 71, ordered) with the course as the course detail holds it. */
    private BrowserHomeHistoryActivity open(int nodeId) {
        CourseDetailHistroyActivity d = detail(from, 71, 5, 5001);
        CourseTrainAndChapterEn res = d.getCourseResourceEn();
        // The node is looked up in the same resource that is passed along, so the player always
        // gets a node of that resource.
        BrowserHomeHistoryActivity.launch(from, d.getCourseInfo(), res, res.getNodeById(nodeId), false, false, false);
        return start();
    }

    /** Opens the player the launch started; like the single-top screen, the one open before closes. */
    private BrowserHomeHistoryActivity start() {
        // show builds the player from the intent the launch just recorded.
        BrowserHomeHistoryActivity player = show(BrowserHomeHistoryActivity.class, shadowOf(from).getNextStartedActivity()).get();
        settle(3);
        return player;
    }

    private static BrowserWebFragment page(BrowserHomeHistoryActivity a) {
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Only a visible BrowserWebFragment counts as the current node page. The result is
            // null when none shows, and the helpers below assume one does.
            if (f instanceof BrowserWebFragment && f.isVisible()) {
                return (BrowserWebFragment) f;
            }
        }
        return null;
    }

    private static WebView web(BrowserHomeHistoryActivity a) {
        // The page's root view holds the WebView as its first child.
        return (WebView) ((ViewGroup) page(a).getView()).getChildAt(0);
    }

    private static String url(BrowserHomeHistoryActivity a) {
        // Robolectric's WebView never loads pages, so the last URL handed to it is what the page
        // shows.
        return shadowOf(web(a)).getLastLoadedUrl();
    }

    /** The page tells it has loaded. */
    private static void loaded(BrowserHomeHistoryActivity a) {
        // Calls the page's own WebViewClient as a real load would, because the shadow never
        // finishes a load by itself.
        shadowOf(web(a)).getWebViewClient().onPageFinished(web(a), url(a));
        settle(3);
    }

    private static String title(BrowserHomeHistoryActivity a) {
        return ((TextView) page(a).getView().findViewById(R.id.title)).getText().toString();
    }

    private static JsonObject read(int nodeId) {
        // The server's read record of the node, or null before one exists.
        return server.find("node_reads", "chapter_node_id", String.valueOf(nodeId));
    }

    private static void markRead(int nodeId) {
        // The record carries user 1001, plan 71, has_read 1 and no read time, so a later open sees
        // the node as already read.
        JsonObject r = new JsonObject();
        r.addProperty("user_id", "1001");
        r.addProperty("plan_id", "71");
        r.addProperty("chapter_node_id", nodeId);
        r.addProperty("has_read", 1);
        r.addProperty("already_read_time", 0);
        server.list("node_reads").add(r);
    }

    private static void click(BrowserHomeHistoryActivity a, int id) {
        // Clicks a view of the player by id, then settles.
        a.findViewById(id).performClick();
        settle(3);
    }

    private static void openMenu(BrowserHomeHistoryActivity a) {
        // The menu opens from a click on the page's title.
        page(a).getView().findViewById(R.id.title).performClick();
        settle(3);
    }

    @Test
    public void webNodeOpensWithItsUrlFromServer() {
        BrowserHomeHistoryActivity a = open(3101);
        // A web node's URL is the server base plus training/player/page/ plus the node id, here
        // 3101.
        assertEquals(server.base() + "training/player/page/3101", url(a));
        assertEquals("课程导读", title(a));
        // Event 16 on the default EventBus makes an open player finish.
        EventBus.getDefault().post(new EventMessage<>(16, null));           // study left elsewhere
        assertTrue(a.isFinishing());

        CourseTrainAndChapterEn res = a.queryCourseResource();
        // Empty course info with no node is refused before any screen starts: only a toast shows
        // and no intent is recorded.
        BrowserHomeHistoryActivity.launch(from, new CourseInfoEn(), res, null, false, false, false);
        assertEquals("课程信息有误", toast());
        assertNull(shadowOf(from).getNextStartedActivity());
        CourseChapterNodeEn stranger = new CourseChapterNodeEn();
        stranger.chapter_node_id = 1;
        // A node id that is not in the resource (1) still starts the player, which then finishes
        // at once with its own toast.
        BrowserHomeHistoryActivity.launch(from, new CourseInfoEn(), res, stranger, false, false, false);
        assertTrue(start().isFinishing());
        assertEquals("节点数据不正确", toast());
    }

    @Test
    public void nextNodeMovesOnAndRefusesToSkipAnUnlearntNode() {
        BrowserHomeHistoryActivity a = open(3101);
        // Before the page reports loaded, next is refused with a toast.
        click(a, R.id.tv_next_node);
        assertEquals("请先学完当前课时", toast());
        loaded(a);                                                           // read once its page loaded
        click(a, R.id.tv_next_node);
        // Once 3101 is read, next moves on to 3102.
        assertEquals(server.base() + "training/player/page/3102", url(a));
        assertEquals("产品介绍", title(a));
    }

    @Test
    public void menuPicksANodeAndRestarts() {
        BrowserHomeHistoryActivity a = open(3101);
        openMenu(a);
        View menu = a.findViewById(R.id.ll_top_menu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        ViewGroup rows = menu.findViewById(R.id.ll_menu_nodes);
        // Row 6 is the practice node, 3103.
        assertEquals("随堂练习", ((TextView) rows.getChildAt(6)).getText().toString());
        rows.getChildAt(6).performClick();
        settle(3);
        assertEquals(View.GONE, menu.getVisibility());
        // Picking a row closes the menu and swaps the page for the exam paper fragment.
        assertTrue(page(a) instanceof BrowserExamPaperWebFragment);
        assertEquals(server.base() + "training/player/page/3103", url(a));
        assertEquals(View.GONE, a.findViewById(R.id.tv_next_node).getVisibility());   // practice: portrait, no buttons
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());

        openMenu(a);
        // Restart goes back to the first node, 3101, and brings the buttons back.
        click(a, R.id.tv_menu_restart);
        assertEquals("课程导读", title(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_next_node).getVisibility());
    }

    @Test
    public void buttonsLockTheScreenAndOpenNotes() {
        BrowserHomeHistoryActivity a = open(3101);
        click(a, R.id.tv_screen_lock);
        // The lock button toggles between portrait and sensor orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        click(a, R.id.tv_screen_lock);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, a.getRequestedOrientation());
        click(a, R.id.iv_add_notes);
        Intent note = shadowOf(a).getNextStartedActivity();
        // The note screen gets the course id 5001 as a long extra.
        assertEquals(AddNoteActivity.class.getName(), note.getComponent().getClassName());
        assertEquals(5001, note.getLongExtra("course_id", 0));
    }

    @Test
    public void finishedNodeIsMarkedReadOnTheServer() {
        BrowserHomeHistoryActivity a = open(3102);                          // 60 s recommended, 45 s read
        loaded(a);
        TextView time = a.findViewById(R.id.tv_recommend_time);
        // Node 3102 recommends 60 s and has 45 s read, which leaves 15 s, shown as 00:15.
        assertEquals("建议学习时长还剩 00:15", time.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, a.findViewById(R.id.tv_next_node).getVisibility());   // bars hide after 5 s
        // After 5 s the bars are hidden, but the node is not yet read.
        assertEquals(0, read(3102).get("has_read").getAsInt());
        // 5 s and 11 s make 16 s, which passes the 15 s left. The node is then marked read on the
        // server, with a toast, and the countdown hides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        settle(3);
        assertEquals(1, read(3102).get("has_read").getAsInt());
        assertEquals("已完成本课时的学习", toast());
        assertEquals(View.GONE, time.getVisibility());

        // With 3102 to 3106 already read, finishing 3101 completes the whole course.
        for (int id : new int[] {3102, 3103, 3104, 3105, 3106}) {
            markRead(id);
        }
        BrowserHomeHistoryActivity b = open(3101);                          // the last unread node
        loaded(b);
        assertEquals("恭喜你，已学完全部内容", toast());
        // The challenge button finishes the player with RESULT_OK.
        click(b, R.id.btn_challenge);
        assertTrue(b.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
    }

    @Test
    public void netErrorPageRetries() {
        BrowserHomeHistoryActivity a = open(3101);
        // The active network is kept, then cleared, so the player sees the device as offline.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        BrowserEvent practice = new BrowserEvent(71, 5, 3101, "练习", 5001, false);
        // Node type 11 marks the event as a video's break practice.
        practice.nodeType = 11;
        a.onBreakExcise(practice);                                           // a video's break practice, offline
        settle(3);
        View error = a.findViewById(R.id.fl_neterror_layout);
        assertEquals(View.VISIBLE, error.getVisibility());
        // The error page keeps the node's title.
        assertEquals("课程导读", ((TextView) error.findViewById(R.id.title)).getText().toString());
        error.findViewById(R.id.tv_error_retry).performClick();
        // Retrying while offline only shows a toast. Once the network is back, retrying hides the
        // error layout.
        assertEquals("网络不可用，请检查网络", toast());
        shadowOf(cm).setActiveNetworkInfo(online);
        error.findViewById(R.id.tv_error_retry).performClick();
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void backLeavesInTheCodesOrder() {
        BrowserHomeHistoryActivity a = open(3101);
        openMenu(a);
        a.showMaskLayerView(R.drawable.icon_lock_screen, R.drawable.icon_unlock_screen);   // a usage guide
        ShadowWebView w = shadowOf(web(a));
        // Two history entries let the page go back once, so the third back steps back in the page
        // instead of leaving.
        w.pushEntryToHistory("a");
        w.pushEntryToHistory("b");                                           // the page went one page on
        // Back closes one layer at a time: the mask first, then the menu, then one page of web
        // history, and only then the player, with RESULT_OK.
        a.onBackPressed();
        assertEquals(View.GONE, a.findViewById(R.id.iv_mask_layer).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_top_menu).getVisibility());
        a.onBackPressed();
        assertEquals(View.GONE, a.findViewById(R.id.ll_top_menu).getVisibility());
        a.onBackPressed();
        assertEquals(1, w.getGoBackInvocations());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        BrowserHomeHistoryActivity b = open(3106);                          // its page submits the result itself
        b.onBackPressed();
        settle(3);                                                           // the catalogue says: not read yet
        // Back on a node the server has not marked read asks first, and the negative button keeps
        // the player open.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("本课时还没有学完，是否继续学习？", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();          // go on
        assertFalse(b.isFinishing());
        // After the server marks the node read, back leaves without asking.
        markRead(3106);
        b.onBackPressed();
        settle(3);
        assertTrue(b.isFinishing());
    }
}
