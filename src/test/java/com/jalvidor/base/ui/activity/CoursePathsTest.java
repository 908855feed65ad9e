/*
 * Follows whole paths from an entry screen to the server marking nodes read. The entry is
 * HomeActivity's plan row or TrainingCourseDetailActivity. Each node click opens
 * BrowserHomeHistoryActivity through `player()`, which also hides the covered screen as Android
 * would. A video, document or web node is then played or loaded, and `read()` polls the server's
 * node_reads until that node appears. `signIn` saves the server's user 1001 as the session and
 * empties node_reads so only this test's reads count. It also registers media info for the two
 * video URLs so ShadowMediaPlayer can prepare them.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.entity.UserProfile;
import com.jalvidor.base.common.entity.UserSession;
import com.jalvidor.base.common.util.Preferences;
import com.jalvidor.base.ui.course.ui.ElnVideoView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.fragment.browser.BrowserWebFragment;
import com.jalvidor.test.AppTest;
import com.jalvidor.x.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** A course reached from a home plan row or from a training class: its video, document and web nodes play and are read on the server. */
public class CoursePathsTest extends AppTest {

    @Before
    public void signIn() {
        // Building the session from the server's own row keeps its ids and ticket matching what
        // the server checks.
        JsonObject user = server.find("users", "user_id", "1001");
        user.addProperty("ticket", "t1001");
        UserSession.save(ElnApplication.getContext(), new Gson().fromJson(user, UserProfile.class));
        server.store.add("node_reads", new JsonArray());                      // nothing read yet
        // Cleared before any player opens; playVideo asserts the video is PLAYING right after
        // opening.
        Preferences.getInstance().putBoolean("is_first_look_video_v1", false);
        for (String video : new String[] {"3011", "8021"}) {
            // ShadowMediaPlayer only prepares data sources that have MediaInfo. Each video URL is
            // server.base() plus the player file path, with a 10000 ms duration and a 0 ms
            // preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.base() + "training/player/file/" + video + ".mp4"),
                    new ShadowMediaPlayer.MediaInfo(10000, 0));
        }
    }

    /** The screen `from` started; `from` is covered by it and draws no more, as Android hides a stopped screen. */
    private static Intent next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        from.getWindow().getDecorView().setVisibility(View.INVISIBLE);
        return intent;
    }

    /** Opens the player the screen started; like the single-top screen, the one open before closes. */
    private BrowserHomeHistoryActivity player(Activity from) {
        // settle(3) lets the player's loads land before the caller plays or checks anything.
        BrowserHomeHistoryActivity player = show(BrowserHomeHistoryActivity.class, next(from)).get();
        settle(3);
        return player;
    }

    private static boolean read(int node) {
        // True once the server has stored a read row for that chapter node id.
        return server.find("node_reads", "chapter_node_id", String.valueOf(node)) != null;
    }

    /** The video (10 s) plays past 80 %. */
    private static void playVideo(BrowserHomeHistoryActivity a) {
        // Checking PLAYING first makes the 10 s idle run the whole clip, which passes 80 % at the
        // 8 s mark.
        assertEquals(ElnVideoView.PlayState.PLAYING, ((ElnVideoView) a.findViewById(R.id.videoView)).getPlayState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        settle(3);
    }

    /** The web node's page loads from its url. */
    private static void loadPage(BrowserHomeHistoryActivity a, int node) {
        WebView web = null;
        // Earlier nodes can leave hidden BrowserWebFragments behind, so only the visible one is
        // taken; its WebView is the root's first child.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof BrowserWebFragment && f.isVisible()) {
                web = (WebView) ((ViewGroup) f.getView()).getChildAt(0);
            }
        }
        assertNotNull(web);
        assertEquals(server.base() + "training/player/page/" + node, shadowOf(web).getLastLoadedUrl());
        // The WebView shadow loads nothing, so onPageFinished is called by hand; that completion
        // is what leads to the node being read.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        settle(3);
    }

    @Test
    public void planRowOpensTheDetailWhoseNodesPlay() {
        // plans.getChildCount() == 4 means all four plan rows have loaded before row 0 is clicked.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        LinearLayout plans = home.get().findViewById(R.id.ll_task_layout);
        waitFor(() -> plans.getChildCount() == 4);
        plans.getChildAt(0).performClick();                                   // 安全生产基础, plan 11
        CourseDetailHistroyActivity detail = show(CourseDetailHistroyActivity.class, next(home.get())).get();
        // Home's lifecycle is ended once the detail is shown, leaving the detail as the only live
        // screen.
        home.pause().stop().destroy();
        EmptyEmbeddedContainer empty = detail.findViewById(R.id.empty_container);
        waitFor(() -> empty.getType() == EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        // The first version's chapter rows: index 1, 2 and 4 are nodes, 0 and 3 chapter headers.
        ViewGroup rows = ((ViewGroup) detail.findViewById(R.id.ll_course_history_main)).getChildAt(0).findViewById(R.id.lpcharpter_main);

        rows.getChildAt(1).performClick();                                    // 课程导学, a video
        playVideo(player(detail));
        waitFor(() -> read(3011));
        rows.getChildAt(2).performClick();                                    // 安全制度, a document of one page
        // A one-page document is read just by being opened, so no interaction follows.
        player(detail);
        waitFor(() -> read(3012));
        rows.getChildAt(4).performClick();                                    // 现场演练, a practice page
        loadPage(player(detail), 3013);
        waitFor(() -> read(3013));
    }

    @Test
    public void trainingClassChapterNodesPlay() {
        // The caller is never set up; only its shadow's record of the started intent is used.
        Activity from = Robolectric.buildActivity(Activity.class).get();
        TrainingCourseDetailActivity.start(from, "21");                       // 新员工入职培训
        TrainingCourseDetailActivity a = Robolectric.buildActivity(TrainingCourseDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // The node fragment is added only after loading, and its view later still, so both are
        // waited for.
        waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.fl_node) != null
                && a.getSupportFragmentManager().findFragmentById(R.id.fl_node).getView() != null);
        ViewGroup nodes = (ViewGroup) a.getSupportFragmentManager().findFragmentById(R.id.fl_node).getView();
        ViewGroup welcome = nodes.getChildAt(0).findViewById(R.id.ll_node_chapters);

        welcome.getChildAt(0).performClick();                                 // 公司介绍, a web page
        loadPage(player(a), 8011);
        waitFor(() -> read(8011));
        welcome.getChildAt(1).performClick();                                 // 员工手册, a document
        player(a);
        waitFor(() -> read(8012));
        ((ViewGroup) nodes.getChildAt(1).findViewById(R.id.ll_node_chapters)).getChildAt(0).performClick();   // 安全规范, a video
        playVideo(player(a));
        waitFor(() -> read(8021));
        // The document read for node 8012 goes to plan 21, solution 0, course 801.
        assertTrue(server.received.stream().anyMatch(r -> r.path.equals("/training/plan/21/solution/0/course/801/node/8012")));
    }
}
