/*
 * Tests the player's video, document and picture nodes of plan 72, along with supervised study and
 * face checks. open fetches the chapters itself over HTTP and builds the course info by hand, so
 * face collection can be switched on per test. Robolectric's media player knows the video by its
 * URL, and play advances the main looper so that playback and timers run. Face check screens the
 * player starts are run by passCheck, which pauses the kept player controller around them. Results
 * are read from the server's records and from Preferences.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalvidor.base.common.entity.UserSession;
import com.jalvidor.base.common.util.Preferences;
import com.jalvidor.base.service.download.DownloadManager;
import com.jalvidor.base.service.download.DownloadState;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.course.ui.ElnVideoView;
import com.jalvidor.base.ui.fragment.browser.BrowserBreakPracticeWebFragment;
import com.jalvidor.base.ui.fragment.browser.BrowserFragment;
import com.jalvidor.test.AppTest;
import com.jalvidor.x.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The player's video, document and picture nodes, supervision heartbeats and face results (offline packs: CourseFragmentsTest). */
public class BrowserMediaTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity from = Robolectric.setupActivity(Activity.class);
    /**
     * The controller of the latest player, kept so passCheck can pause and resume it.
     */
    private ActivityController<BrowserHomeHistoryActivity> player;
    private static final String VIDEO = "training/player/file/3301.mp4";

    @Before
    public void signIn() {
        server.find("users", "user_id", "1001").addProperty("ticket", "t1001");
        UserSession.getInstance(app).ticket = "t1001";
        UserSession.getInstance(app).user_id = "1001";
        // The media player knows the video URL only through this entry: 10,000 ms long with no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.base() + VIDEO), new ShadowMediaPlayer.MediaInfo(10000, 0));
        // Supervision and face recognition are off unless a test turns them on.
        UserSession.getInstance(app).human_society_switch = false;
        UserSession.getInstance(app).is_open_face_recognition = false;
        // A download task for 72 and 5002 left by an earlier test is set to STOPPED before the
        // next open.
        if (DownloadManager.getInstance().getTask("72", "5002") != null) {   // a pack of an earlier test
            DownloadManager.getInstance().getTask("72", "5002").getEntity().downloadState = DownloadState.STOPPED;
        }
    }

    /** Opens a node of the course "产品演示" (plan 72, ordered) as the course detail does, with its chapters from the server. */
    private BrowserHomeHistoryActivity open(int nodeId, boolean faceVerification) throws Exception {
        // Reads the chapters from the test server with the user's ticket header and parses them
        // with Gson into the resource the player takes.
        HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "training/plan/72/solution/6/course/5002/chapter").openConnection();
        c.setRequestProperty("ticket", "t1001");
        CourseTrainAndChapterEn res;
        try (InputStream in = c.getInputStream()) {
            res = new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), CourseTrainAndChapterEn.class);
        }
        // The course info is built by hand with the same plan, solution and course ids the URL
        // used.
        CourseInfoEn info = new CourseInfoEn();
        info.setCourse_id(5002);
        info.setSolution_id(6);
        info.setCourse_name("产品演示");
        info.plan.setId(72);
        info.is_order = true;
        if (faceVerification) {                                             // a course with face collection, as its detail comes
            info.completed_in_plan = null;
            info.face_collect.face_collect_enabled = true;
            info.face_collect.face_collect_frequency = 10;
            info.face_collect.plan_task_id = "801";
        }
        // faceVerification goes into the last two launch flags.
        BrowserHomeHistoryActivity.launch(from, info, res, res.getNodeById(nodeId), false, faceVerification, faceVerification);
        // The controller is kept so passCheck can pause and resume this player.
        player = show(BrowserHomeHistoryActivity.class, shadowOf(from).getNextStartedActivity());
        settle(3);
        return player.get();
    }

    private static BrowserFragment page(BrowserHomeHistoryActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // BrowserFragment is the common type of the video, document, picture and web pages, so
            // any visible node page is found.
            if (f instanceof BrowserFragment && f.isVisible()) {
                return (BrowserFragment) f;
            }
        }
        return null;
    }

    private static String text(BrowserHomeHistoryActivity a, int id) {
        return ((TextView) page(a).getView().findViewById(id)).getText().toString();
    }

    private static void play(int seconds) {
        // Moves 100 ms past the whole seconds so that a tick due exactly on a second has run;
        // play(3) moves 3,100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000L + 100));
        settle(3);
    }

    private static int hasRead(int nodeId) {
        JsonObject read = server.find("node_reads", "chapter_node_id", String.valueOf(nodeId));
        // 0 when the server has no read record for the node.
        return read == null ? 0 : read.get("has_read").getAsInt();
    }

    @Test
    public void videoPlaysFromItsSavedPositionAndIsFinishedPast80Percent() throws Exception {
        BrowserHomeHistoryActivity a = open(3301, false);
        assertTrue(a.findViewById(R.id.iv_mask_layer).isShown());           // the first use shows the guide
        a.onBackPressed();                                                  // which lets the video play
        settle(1);
        // Closing the guide starts playback.
        assertEquals(ElnVideoView.PlayState.PLAYING, ((ElnVideoView) a.findViewById(R.id.videoView)).getPlayState());
        play(3);                                                            // second 3: the break practice opens
        assertTrue(page(a) instanceof BrowserBreakPracticeWebFragment);
        // The break practice shows node 3302's web page.
        assertEquals(server.base() + "training/player/page/3302",
                shadowOf((android.webkit.WebView) ((android.view.ViewGroup) page(a).getView()).getChildAt(0)).getLastLoadedUrl());
        a.onBackPressed();                                                  // back to the video
        assertEquals("演示视频", text(a, R.id.title));
        play(1);
        // The shown position, an mm:ss time.
        String at = text(a, R.id.tv_current_time);

        a = open(3301, false);                                              // on again from where it was
        // Reopening resumes at the saved position.
        assertEquals(at, text(a, R.id.tv_current_time));
        // With 00:04 shown, substring(3) gives 4, and play(4) brings the video to second 8, which
        // is 80 % of the 10 s video.
        play(8 - Integer.parseInt(at.substring(3)));
        assertEquals(0, hasRead(3301));                                     // 80 % is not past 80 %
        play(1);
        // One more second passes 80 %, so the node is marked read.
        assertEquals(1, hasRead(3301));
        assertEquals("已完成本课时的学习", toast());
    }

    @Test
    public void videoPickedAgainRightAfterItsBreakPracticePlaysOn() throws Exception {
        BrowserHomeHistoryActivity a = open(3301, false);
        a.onBackPressed();                                                  // past the guide
        settle(1);
        play(3);                                                            // the break practice
        assertTrue(page(a) instanceof BrowserBreakPracticeWebFragment);
        a.onBackPressed();                                                  // back to the video, picked again at once
        // The video is picked again right after its practice, before its exercise is due again.
        a.onChapterNodeClicked(a.queryCourseResource().getNodeById(3301));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));                 // a second on, its exercise not yet come again
        shadowOf(Looper.getMainLooper()).idle();
        settle(3);
        // The video page stays open instead of the practice coming back.
        assertEquals("演示视频", text(a, R.id.title));
    }

    @Test
    public void documentOpensAtItsSavedPageAndIsFinishedOnTheLast() throws Exception {
        BrowserHomeHistoryActivity a = open(3303, false);
        // The document opens on page 1 of 3.
        waitFor(() -> "1/3".equals(text(a, R.id.tv_pdf_page)));
        ((ViewPager) a.findViewById(R.id.pdf_pages)).setCurrentItem(1);   // a swipe to page 2
        // Item 1 is page 2, since items count from 0.
        assertEquals("2/3", text(a, R.id.tv_pdf_page));

        BrowserHomeHistoryActivity b = open(3303, false);
        // Reopening shows the saved page 2.
        waitFor(() -> "2/3".equals(text(b, R.id.tv_pdf_page)));
        ((ViewPager) b.findViewById(R.id.pdf_pages)).setCurrentItem(2);
        settle(3);
        // Item 2 is the last of 3 pages, and reaching it marks the node read.
        assertEquals(1, hasRead(3303));
    }

    @Test
    public void picturesPageAndFinishAfterTheirTime() throws Exception {
        Preferences.getInstance().putBoolean("is_first_look_gallery_v1", false);
        BrowserHomeHistoryActivity a = open(3304, false);
        page(a).getView().findViewById(R.id.btn_next_node).performClick();
        // Next is refused until the pictures' time has run.
        assertEquals("请先学完当前课时", toast());
        play(5);
        // After 5 s the gallery shows 5' of 5' and the node is read.
        assertEquals("5' / 5'", text(a, R.id.tv_gallery_time));
        assertEquals(1, hasRead(3304));
        page(a).getView().findViewById(R.id.btn_next_node).performClick();
        settle(3);
        // Next opens the following picture node and prev returns to the earlier one, each known by
        // its title.
        assertEquals("流程图", text(a, R.id.title));
        page(a).getView().findViewById(R.id.btn_prev_node).performClick();
        settle(3);
        assertEquals("结构图", text(a, R.id.title));
    }

    @Test
    public void supervisedStudyBeginsWithAFaceCollectionThenBeatsAndPausesAtEachFaceCheck() throws Exception {
        UserSession.getInstance(app).human_society_switch = true;
        Preferences.getInstance().putBoolean("is_first_look_video_v1", false);
        // No back press comes before the face dialog is expected here.
        BrowserHomeHistoryActivity a = open(3301, false);
        ElnVideoView video = a.findViewById(R.id.videoView);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The loop runs with beats 0 and then 2. Each round expects the face dialog, the video
        // paused and no alarm set. The positive button adds one beat, and the alarm adds one more,
        // so the count goes 0, 1, 2 and then 2, 3, 4.
        for (int beats = 0; beats <= 2; beats += 2) {                        // begin, then beat 2, ask for a face
            AlertDialog step = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("学习中需要进行人脸采集，采集通过后继续学习", shadowOf(step).getMessage().toString());
            assertEquals(ElnVideoView.PlayState.PAUSED, video.getPlayState());
            // No alarm waits while the face dialog is up.
            assertNull(shadowOf(alarms).getNextScheduledAlarm());
            assertEquals(beats, server.find("supervision", "user_id", "1001").get("beats").getAsInt());
            step.getButton(AlertDialog.BUTTON_POSITIVE).performClick();     // the face step passes: a beat goes on
            settle(3);
            assertEquals("人脸验证成功", toast());
            assertEquals(ElnVideoView.PlayState.PLAYING, video.getPlayState());
            assertEquals(beats + 1, server.find("supervision", "user_id", "1001").get("beats").getAsInt());
            shadowOf(alarms).getNextScheduledAlarm().operation.send();         // the alarm: the next beat
            settle(3);
        }
        // Two rounds of two beats end at 4.
        assertEquals(4, server.find("supervision", "user_id", "1001").get("beats").getAsInt());
    }

    @Test
    public void faceCollectionAndRandomCheckAreRecordedAndTheirResultsUploaded() throws Exception {
        UserSession.getInstance(app).is_open_face_recognition = true;
        // The first break exercise is removed so that no practice stops the video.
        server.list("player_break_exercises").remove(0);
        server.find("courses", "id", "5002").getAsJsonArray("chapters").get(0).getAsJsonObject()
                .getAsJsonArray("chapter_nodes").get(0).getAsJsonObject().addProperty("pass_time", 300);  // one check point
        // The video is now 300,000 ms, which is 300 s.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.base() + VIDEO), new ShadowMediaPlayer.MediaInfo(300000, 0));
        BrowserHomeHistoryActivity a = open(3301, true);
        a.onBackPressed();                                                  // past the guide the video plays
        play(1);                                                            // the face collection opens at once
        // The first check is the collection, carrying plan task 801.
        assertEquals("801", passCheck(a).getStringExtra("plan_task_id"));
        play(180);                                                          // the random check (120 to 180 s)
        // The random check carries no plan_task_id.
        assertNull(passCheck(a).getStringExtra("plan_task_id"));
        assertNull(shadowOf(a).getNextStartedActivity());                  // the collection is done: not again
        // The play button starts playback again after the check.
        a.findViewById(R.id.btn_play).performClick();
        // 1 s, 180 s and 130 s add up to 311 s, past 240 s, which is 80 % of 300 s.
        play(130);                                                          // past 80 % wherever the check fell: the node is done
        waitFor(() -> server.find("face_results", "user_id", "1001") != null);
        JsonObject result = server.find("face_results", "user_id", "1001");
        // One successful check is reported, with the image id of the latest face collect record.
        assertEquals("1", result.get("successTimes").getAsString());
        JsonArray faces = server.list("face_collects");
        assertEquals(faces.get(faces.size() - 1).getAsJsonObject().get("image_id"), result.get("successImgId"));
    }

    @Test
    public void faceCollectionCycleCountsTheSecondsOfEverySession() throws Exception {
        UserSession.getInstance(app).is_open_face_recognition = true;
        server.list("player_break_exercises").remove(0);
        // The count is stored per plan task, here 801.
        String key = "key_face_collect_plan_task_learn_time_801";
        BrowserHomeHistoryActivity a = open(3301, true);
        play(1);
        passCheck(a);                                                       // the collection at once, then a new cycle
        play(5);
        open(3301, true);                                                   // the first session ends
        // first is the count that the first session stored.
        int first = Preferences.getInstance().getInt(key);
        play(5);
        close(BrowserHomeHistoryActivity.class);
        // Closing adds only the second session's 5 s to the stored count, so sessions add up
        // rather than overwrite.
        assertEquals(first + 5, Preferences.getInstance().getInt(key));
    }

    /** Passes the face check that the player opened, with the player behind it meanwhile. */
    private Intent passCheck(BrowserHomeHistoryActivity a) {
        // The check screen's intent, as the player started it.
        Intent check = shadowOf(a).getNextStartedActivity();
        // The player is paused while the check screen runs and resumed after that screen is
        // destroyed, as when a screen covers it.
        player.pause();
        ActivityController<CourseValidationActivity> screen = Robolectric.buildActivity(CourseValidationActivity.class, check).setup();
        screen.get().findViewById(R.id.btn_face_capture).performClick();
        // The capture button leads the check screen to finish, and waitFor polls until it does.
        waitFor(() -> screen.get().isFinishing());
        screen.pause().stop().destroy();
        player.resume();
        return check;
    }
}
