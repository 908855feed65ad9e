/*
 * Robolectric tests for the live list, the live history and the live web page, run against
 * AppTest's fake server. signIn fills the session for user 1001. Given null it leaves the session
 * without a ticket, and the list then shows its retry page. Tests change the "lives" store, page
 * and pull-to-refresh through adapter clicks and synthetic touches, and answer dialogs through
 * tap. They then check rows, started intents and the hooks of the page's WebChromeClient. Request
 * counts use the path below "/training/".
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvidor.base.common.entity.UserSession;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.test.AppTest;
import com.jalvidor.x.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The live list, the live history and the live page. */
public class LiveTest extends AppTest {

    private static void signIn(String ticket) {
        // With null the server record is left as it is, while the session's ticket is set to null
        // below.
        if (ticket != null) {
            server.find("users", "user_id", "1001").addProperty("ticket", ticket);
        }
        UserSession u = UserSession.getInstance(RuntimeEnvironment.getApplication());
        // These session fields are set directly. The live page's tests load with this user filled
        // in.
        u.user_id = "1001";
        u.ticket = ticket;
        u.person_name = "张三";
        u.account_code = "zhangsan";
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static long requests(String path) {
        // Counts every request on that path since the test began, whichever activity made it.
        return server.received.stream().filter(r -> r.path.equals("/training/" + path)).count();
    }

    /** Taps a button of the dialog shown last and lets its answer run; returns that dialog. */
    private static AlertDialog tap(int button) {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        d.getButton(button).performClick();
        // Idling the main looper runs the click's posted work, including any dialog it opens,
        // before the next read. The returned dialog is the one tapped, not the newest.
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    private static String next(android.app.Activity a) {
        // Takes the next intent off the shadow's queue, so calls must follow the order of the
        // clicks.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void liveListPagesOnUntilAShortPage() {
        // Twenty-two copies of live 2, with ids 100 to 121, push the list past one page. Page 2
        // then brings 6 more, for 26 rows in all.
        for (int i = 0; i < 22; i++) {
            JsonObject live = server.find("lives", "id", "2").deepCopy();
            live.addProperty("id", 100 + i);
            server.list("lives").add(live);
        }
        signIn("t1");
        LiveActivity a = Robolectric.buildActivity(LiveActivity.class).setup().get();
        ListView list = a.findViewById(R.id.live_list_view);
        waitFor(() -> list.getAdapter().getCount() == 1 + 20 + 1);       // header, a page, footer
        assertEquals("直播", ((TextView) a.findViewById(R.id.title)).getText().toString());
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("新员工入职直播课", text(first, R.id.tv_name));
        assertEquals("直播课", text(first, R.id.tv_label));
        // The first row of a day carries that day's date header.
        assertEquals("5/3月", text(first, R.id.txt_live_title_date));
        assertEquals(View.VISIBLE, first.findViewById(R.id.layout_live_title).getVisibility());
        View second = list.getAdapter().getView(2, null, list);            // same day: no header
        assertEquals(View.GONE, second.findViewById(R.id.layout_live_title).getVisibility());
        assertTrue(a.findViewById(R.id.fragment_live_banner).isShown());

        ListAdapter ad = list.getAdapter();
        // The last position of the wrapping adapter is the footer, and clicking it asks for page
        // 2.
        ad.getView(ad.getCount() - 1, null, list).performClick();          // the footer loads more
        waitFor(() -> list.getAdapter().getCount() == 1 + 26);             // 6 more, no footer
        // The newest recorded request is the page-2 fetch, and it sends index=2 in its query.
        assertEquals("2", server.received.get(server.received.size() - 1).query.get("index"));
        // A page shorter than 20 shows nothing is left, so the footer is removed.
        assertEquals(0, list.getFooterViewsCount());
    }

    private static void pull(ListView list) {
        // A DOWN at y=10 and an UP at y=400 with no moves between: a 390-pixel downward drag,
        // which these tests use as a pull to refresh.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    @Test
    public void aRefreshWithNoLivesLeftEmptiesTheListAndMayPullAgain() {
        signIn("t1");
        LiveActivity a = Robolectric.buildActivity(LiveActivity.class).setup().get();
        ListView list = a.findViewById(R.id.live_list_view);
        waitFor(() -> list.getAdapter().getCount() > 1);
        // With every live ended, the refresh returns nothing to list.
        server.list("lives").forEach(e -> e.getAsJsonObject().addProperty("status", "end"));
        pull(list);
        EmptyEmbeddedContainer empty = a.findViewById(R.id.empty_container);
        waitFor(() -> empty.getType() == EmptyStyle.EmptyStyle_NODATA);
        assertEquals(1, list.getAdapter().getCount());                     // the header alone
        pull(list);
        // A third lives/index request, after the first load and two pulls, shows an emptied list
        // can still be pulled.
        waitFor(() -> requests("lives/index") == 3);
    }

    @Test
    public void rowCaptionsFollowEachLivesType() {
        server.find("lives", "id", "3").addProperty("type", "");          // a type without a label
        signIn("t1");
        LiveActivity a = Robolectric.buildActivity(LiveActivity.class).setup().get();
        ListView list = a.findViewById(R.id.live_list_view);
        // Waits for at least the header and four data rows, so positions 3 and 4 exist.
        waitFor(() -> list.getAdapter().getCount() >= 1 + 4);
        ListAdapter ad = list.getAdapter();
        View row = ad.getView(4, null, list);                               // the inspection
        assertEquals("巡检人：", text(row, R.id.tv_title_lecturer));
        // Binds position 3 into the inspection's row view. The label becomes empty for the type
        // without one, and the captions below must also be reset, so every type sets its captions
        // rather than keeping the previous row's.
        assertEquals("", text(ad.getView(3, row, list), R.id.tv_label));    // its row reused
        assertEquals("讲师：", text(row, R.id.tv_title_lecturer));
        assertEquals("开始时间：", text(row, R.id.tv_label_live_time));
    }

    @Test
    public void liveListEmptyRetryAndTitleButtons() {
        signIn(null);                                                      // refused: retry page
        ActivityController<LiveActivity> c = Robolectric.buildActivity(LiveActivity.class).setup();
        LiveActivity a = c.get();
        EmptyEmbeddedContainer empty = a.findViewById(R.id.empty_container);
        // Requests without a ticket fail, so the container shows its retry style.
        waitFor(() -> empty.getType() == EmptyStyle.EmptyStyle_RETRY);
        // Ending every live before the retry makes the reload come back empty.
        server.list("lives").forEach(e -> e.getAsJsonObject().addProperty("status", "end"));
        signIn("t1");
        empty.getChildAt(empty.getChildCount() - 1).performClick();        // retry: banners and list
        waitFor(() -> empty.getType() == EmptyStyle.EmptyStyle_NODATA);
        // The banner is fetched twice, on the first load and on the retry.
        assertEquals(2, requests("live/banner"));
        assertEquals(View.GONE, a.findViewById(R.id.fragment_live_banner).getVisibility());

        a.findViewById(R.id.right_btn).performClick();
        assertEquals(LiveHistoryActivity.class.getName(), next(a));
        ListView list = a.findViewById(R.id.live_list_view);
        // Position 0 is the header, whose "more" link starts an activity with type "meeting".
        list.getAdapter().getView(0, null, list).findViewById(R.id.txt_more).performClick();
        Intent more = shadowOf(a).getNextStartedActivity();
        assertEquals("meeting", more.getStringExtra("type"));
        c.pause().resume();                                                // back from "more": reload
        // Three list requests in all: the refused one, the retry and the reload on resume.
        waitFor(() -> requests("lives/index") == 3);
        a.findViewById(R.id.left_btn).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void historyListsPastLivesAndOpensADetail() {
        signIn("t1");
        LiveHistoryActivity a = Robolectric.buildActivity(LiveHistoryActivity.class).setup().get();
        ListView list = a.findViewById(R.id.lv_live_history);
        waitFor(() -> list.getAdapter().getCount() == 2);                 // a short page: no footer
        View row = list.getAdapter().getView(0, null, list);                // latest first
        assertEquals("年度总结大会", text(row, R.id.tv_name));
        assertEquals("会议", text(row, R.id.tv_label));
        // The first row shows a not-watched label and the second shows none.
        assertEquals("未观看", text(row, R.id.tv_rest_num));
        assertEquals(View.GONE, row.findViewById(R.id.layout_live_title).getVisibility());
        assertEquals("", text(list.getAdapter().getView(1, null, list), R.id.tv_rest_num));
        row.findViewById(R.id.layout_item).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(LiveDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("直播会议", detail.getStringExtra("title"));
        // The detail receives the id as a long extra, and the default 0 would fail this check.
        assertEquals(6, detail.getLongExtra("id", 0));

        // With no live carrying "enrolled", the history has nothing to show and ends in its
        // no-data style.
        server.list("lives").forEach(e -> e.getAsJsonObject().remove("enrolled"));
        LiveHistoryActivity none = Robolectric.buildActivity(LiveHistoryActivity.class).setup().get();
        EmptyEmbeddedContainer empty = none.findViewById(R.id.empty_container);
        waitFor(() -> empty.getType() == EmptyStyle.EmptyStyle_NODATA);
    }

    private static LiveWebViewActivity page(String url) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LiveWebViewActivity.class);
        // The page reads the address from "url" and its title from "titleName".
        i.putExtra("url", url).putExtra("titleName", "产品直播");
        return Robolectric.buildActivity(LiveWebViewActivity.class, i).setup().get();
    }

    @Test
    public void livePageLoadsItsUrlUnderTheWatermark() {
        signIn("t1");
        LiveWebViewActivity a = page("http://127.0.0.1/room/1");
        WebView web = a.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1/room/1", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals("产品直播", ((TextView) a.findViewById(R.id.title)).getText().toString());
        View mark = a.findViewById(R.id.water_mark_live);
        // Exactly one watermark request per page.
        waitFor(() -> requests("watermark/get") == 1);
        waitFor(() -> mark.getVisibility() == View.VISIBLE);

        // Switching the tenant's watermark off hides the mark on a newly opened page.
        server.find("watermarks", "tenant", "acme").addProperty("waterMarkSwitch", false);
        View off = page("http://127.0.0.1/room/2").findViewById(R.id.water_mark_live);
        waitFor(() -> off.getVisibility() == View.GONE);

        // An empty url finishes the page at once and shows a toast.
        assertTrue(page("").isFinishing());
        assertEquals("链接地址不能为空", toast());
    }

    @Test
    public void livePageClosedRightAfterItsLayout() {
        signIn("t1");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LiveWebViewActivity.class);
        // Runs the whole lifecycle straight after setup, so the page is destroyed before its
        // delayed work runs.
        Robolectric.buildActivity(LiveWebViewActivity.class, i.putExtra("url", "http://127.0.0.1/room/1")).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));   // the watermark's sizing is still due
    }

    @Test
    public void deniedMicrophoneLeadsToTheAppSettings() {
        signIn("t1");
        LiveWebViewActivity a = page("http://127.0.0.1/room/1");
        // Opening the page asks for the microphone and the camera, in that order.
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, asked);
        // Answers request code 100 with the microphone denied and the camera granted.
        a.onRequestPermissionsResult(100, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        // The first tap answers the explanation dialog, whose message is checked. That tap opens a
        // second dialog.
        assertEquals("需要使用麦克风和相机权限，进行连接功能", shadowOf(tap(AlertDialog.BUTTON_POSITIVE)).getMessage().toString());
        // The second tap answers the microphone dialog, whose title is checked, and that tap
        // starts the settings screen.
        assertEquals("麦克风不可用", shadowOf(tap(AlertDialog.BUTTON_POSITIVE)).getTitle().toString());
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent points at this app's own package.
        assertEquals(Uri.fromParts("package", a.getPackageName(), null), settings.getData());
    }

    /** A page's request for the microphone, recording the answer. */
    private static class MediaRequest extends PermissionRequest {
        /**
         * Stays null until grant is called, so a null shows that no grant happened.
         */
        String[] granted;
        boolean denied;

        @Override public Uri getOrigin() { return Uri.parse("http://127.0.0.1"); }
        /**
         * Asks only for audio capture, so a grant should hand back exactly that one resource.
         */
        @Override public String[] getResources() { return new String[]{RESOURCE_AUDIO_CAPTURE}; }
        @Override public void grant(String[] resources) { granted = resources; }
        @Override public void deny() { denied = true; }
    }

    @Test
    public void pageMediaRequestsAndFullScreenVideo() {
        signIn("t1");
        LiveWebViewActivity a = page("http://127.0.0.1/room/1");
        WebChromeClient chrome = shadowOf((WebView) a.findViewById(R.id.webView)).getWebChromeClient();
        MediaRequest allow = new MediaRequest();
        MediaRequest refuse = new MediaRequest();
        chrome.onPermissionRequest(allow);
        // A positive answer grants. The negative answer below denies.
        tap(AlertDialog.BUTTON_POSITIVE);
        chrome.onPermissionRequest(refuse);
        tap(AlertDialog.BUTTON_NEGATIVE);
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE}, allow.granted);
        // Each request is answered once and in its own way: the refused one is never granted and
        // the allowed one is never denied.
        assertTrue(refuse.denied && refuse.granted == null && !allow.denied);

        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        int before = decor.getChildCount();
        // Each flag records whether that custom view's hide callback has run.
        boolean[] hidden = new boolean[2];
        chrome.onShowCustomView(new View(a), () -> hidden[0] = true);
        chrome.onShowCustomView(new View(a), () -> hidden[1] = true);      // one at a time
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        // Only the first custom view joins the decor.
        assertEquals(before + 1, decor.getChildCount());
        // The second view was turned away by calling its callback at once, while the first stays
        // shown.
        assertTrue(!hidden[0] && hidden[1]);
        chrome.onHideCustomView();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        // Hiding restores portrait, removes the view and runs the first view's callback.
        assertEquals(before, decor.getChildCount());
        assertTrue(hidden[0]);
    }
}
