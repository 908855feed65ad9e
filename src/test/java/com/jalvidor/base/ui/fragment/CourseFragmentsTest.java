/*
 * Opens the course detail screen through its launch method and tests the fragments it hosts. These
 * are the course info (favour, like, download, evaluate), the pass rule and reward, and the
 * learning calendar. Before each test, user 1001 is signed in with a known ticket on both the
 * session and the server, with wifi reported as the network. The network helper changes the
 * reported connection during a test. The longest test downloads a course pack, then empties the
 * download manager's memory and points the app at an address with no server. In that offline state
 * it opens a document, a picture, and a video from the pack, checking each file's first bytes as
 * it is opened and left.
 */
package com.jalvidor.base.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvidor.base.common.entity.UserSession;
import com.jalvidor.base.service.download.DownloadManager;
import com.jalvidor.base.service.download.DownloadState;
import com.jalvidor.base.service.download.entity.DownloadEntity;
import com.jalvidor.base.ui.activity.BrowserHomeHistoryActivity;
import com.jalvidor.base.ui.activity.CourseDetailHistroyActivity;
import com.jalvidor.base.ui.activity.CourseEvaluateActivity;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.MyDownloadActivity;
import com.jalvidor.base.ui.course.ui.ElnVideoView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.lib.ui.widget.calendar.CustomDate;
import com.jalvidor.test.AppTest;
import com.jalvidor.x.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

/** The course fragments as the course detail screen hosts them, above its chapters. */
public class CourseFragmentsTest extends AppTest {

    /**
     * A plain activity used to start the detail screen and to reach the connectivity service; the
     * intents it starts are read from its shadow.
     */
    private Activity caller;
    /**
     * The detail screen opened most recently; player builds the next screen from the intents it
     * starts.
     */
    private CourseDetailHistroyActivity detail;

    @Before
    public void signIn() {
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        UserSession s = UserSession.getInstance(caller);
        s.user_id = "1001";
        s.ticket = "t1001";
        // The server's user gets the same ticket as the session, so the two match.
        server.find("users", "user_id", "1001").addProperty("ticket", "t1001");
        network(ConnectivityManager.TYPE_WIFI);
    }

    private void network(int type) {
        // A negative type reports no active network at all; any other value reports a connected
        // network of that type.
        shadowOf(caller.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Opens the detail of a plan 11 course and returns the part shown in the given container. */
    private View open(long courseId, int container) {
        // Always passes solution 0, so download tasks of these courses are found under plan "11".
        return open(11, 0, courseId, container);
    }

    private View open(long planId, long solutionId, long courseId, int container) {
        CourseDetailHistroyActivity.launch(caller, planId, solutionId, courseId);
        // One detail at a time: they share the course, and each would load it again.
        detail = show(CourseDetailHistroyActivity.class, shadowOf(caller).getNextStartedActivity()).get();
        // The info fragment appears only after the course has loaded, so lookups wait for it.
        waitFor(() -> detail.getSupportFragmentManager().findFragmentById(R.id.fl_course_info) != null);
        return detail.findViewById(container);
    }

    private static String toastOf(View v) {
        // The last toast is cleared first, so the wait sees only the toast this click raises, even
        // when its text repeats an earlier one.
        ShadowToast.reset();
        v.performClick();
        waitFor(() -> toast() != null);
        return toast();
    }

    private static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static int background(View v) {
        // Returns the drawable resource the background was created from; this is how pressed and
        // normal icons are told apart.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void favourAndLikeToggleOnTheServerWithToasts() {
        View root = open(301, R.id.fl_course_info);
        assertEquals("安全生产基础", text(root, R.id.course_name_label));
        View favor = root.findViewById(R.id.collection_icon);
        // Each tap changes the server's data: favouring adds a course_favors row, a second tap
        // removes it, and the icon follows each state.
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

        // With no network the tap only shows a toast; the request count is unchanged, so the check
        // happens before anything is sent.
        network(-1);
        int sent = server.received.size();
        assertEquals("网络不可用，请稍后重试", toastOf(favor));
        assertEquals(sent, server.received.size());
    }

    private static long packRequests(String pack) {
        // Counts requests for one pack file, so each download attempt can be tallied.
        return server.received.stream().filter(r -> r.path.equals("/training/packs/" + pack)).count();
    }

    @Test
    public void downloadChecksPackAndNetworkAndAFailedPackCanBeTriedAgain() {
        View root = open(301, R.id.fl_course_info);
        // For course 301, download is refused with a toast saying its resources are still being
        // packed.
        assertEquals("课程资源正在打包，请稍后下载", toastOf(root.findViewById(R.id.down_icon)));
        assertEquals("查看评价", text(root, R.id.btn_evaluate));   // study not finished
        root.findViewById(R.id.btn_evaluate).performClick();
        assertEquals(CourseEvaluateActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        server.find("courses", "id", "302").addProperty("pack_url", "/training/packs/0.zip");   // not on the server
        // On mobile data, download first asks for confirmation with a continue button.
        network(ConnectivityManager.TYPE_MOBILE);
        View down = open(302, R.id.fl_course_info).findViewById(R.id.down_icon);
        // Each attempt's pack request fails, leaving the task STOPPED and the icon normal; the
        // request count equals the attempt number, so a failed task can be started again.
        for (int attempt = 1; attempt <= 2; attempt++) {
            down.performClick();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("继续下载", ask.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            waitFor(() -> background(down) == R.drawable.icon_download_normal);
            assertEquals(DownloadState.STOPPED, DownloadManager.getInstance().getTask("11", "302").getEntity().downloadState);
            assertEquals(attempt, packRequests("0.zip"));
        }
    }

    /** The evaluations screen that the course's "查看评价" opens, once it has its answer. */
    private CourseEvaluateActivity evaluations(long courseId) {
        open(courseId, R.id.fl_course_info).findViewById(R.id.btn_evaluate).performClick();
        CourseEvaluateActivity a = show(CourseEvaluateActivity.class, shadowOf(detail).getNextStartedActivity()).get();
        EmptyEmbeddedContainer state = a.findViewById(R.id.empty_container);
        // The container leaves its loading style whether the answer has rows or none, so both
        // evaluation tests can use this wait.
        waitFor(() -> state.getType() != EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        return a;
    }

    @Test
    public void evaluationsOfTheCourseNewestFirst() {
        ListView list = evaluations(301).findViewById(R.id.lv_evaluations);
        // Two evaluations with the newest first; the first row's name, job title, text, and time
        // are joined by spaces, and its rating is exactly 3.5.
        assertEquals(2, list.getCount());
        View row = list.getChildAt(0);
        assertEquals("赵强 生产部 演练部分可以再多一些。 2026-03-05 16:40", text(row, R.id.user_name_label) + " "
                + text(row, R.id.user_job_title) + " " + text(row, R.id.comment_content) + " " + text(row, R.id.comment_time));
        assertEquals(3.5f, ((RatingBar) row.findViewById(R.id.star)).getRating(), 0);
        assertEquals("王芳", text(list.getChildAt(1), R.id.user_name_label));
        // The list request's body carries the course id as a JSON string, not a number.
        assertEquals("{\"course_id\":\"301\"}", server.received.stream()
                .filter(r -> r.path.equals("/training/evaluation/list")).findFirst().get().body);
    }

    @Test
    public void courseWithoutEvaluationsShowsNoData() {
        EmptyEmbeddedContainer state = evaluations(302).findViewById(R.id.empty_container);
        assertEquals(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA, state.getType());
    }

    @Test
    public void downloadedCourseOpensAndPlaysWithNoServerInALaterRun() throws Exception {
        MyDownloadActivity none = show(MyDownloadActivity.class, new Intent(caller, MyDownloadActivity.class)).get();
        // Before any download, the downloads screen shows its no-data state.
        assertEquals(EmptyStyle.EmptyStyle_NODATA, ((EmptyEmbeddedContainer) none.findViewById(R.id.empty_container)).getType());
        // On wifi, the tap queues plan 72, solution 6, course 5002 at once, with no confirmation.
        View down = open(72, 6, 5002, R.id.fl_course_info).findViewById(R.id.down_icon);
        assertEquals("已加入下载列表", toastOf(down));
        DownloadEntity task = DownloadManager.getInstance().getTask("72", "5002").getEntity();
        waitFor(() -> task.downloadState == DownloadState.FINISHED);
        settle(3);                                                                  // the detail hears it
        // A single request fetched the whole pack.
        assertEquals(1, packRequests("5002.zip"));
        // Once the task has finished, tapping again only reports the course as downloaded.
        assertEquals("课程已下载", toastOf(down));
        File video = new File(task.path, ".data/3301.mp4");
        // The document and the video are stored encoded, each starting with a fixed four-byte
        // prefix instead of its own format header.
        assertEquals("ELNC", head(new File(task.path, ".data/3303.pdf")));
        assertEquals("NDV1", head(video));
        // The practice file for the video lists its break time and practice id as JSON.
        assertEquals("[{\"break_time\":3,\"practice_id\":\"3302\"}]", new String(Files.readAllBytes(new File(task.path, "practice/3301.json").toPath()), StandardCharsets.UTF_8));
        close(CourseDetailHistroyActivity.class);

        // Through reflection the manager's boolean flag is set false and its task list emptied, so
        // it holds nothing in memory and must work from what is stored.
        for (String field : new String[]{"tasks", "loaded"}) {                      // a later run of the app, with no server
            Field f = DownloadManager.class.getDeclaredField(field);
            f.setAccessible(true);
            if (f.getType() == boolean.class) {
                f.setBoolean(DownloadManager.getInstance(), false);
            } else {
                ((List<?>) f.get(DownloadManager.getInstance())).clear();
            }
        }
        // Requests now go to an address with no server and the network is off, so everything must
        // come from the downloaded pack.
        point("http://127.0.0.1:1/");
        network(-1);
        HomeActivity home = show(HomeActivity.class, new Intent(caller, HomeActivity.class)).get();
        // The home screen's no-network view leads to the downloads list.
        home.findViewById(R.id.home_no_net).performClick();
        MyDownloadActivity list = show(MyDownloadActivity.class, shadowOf(home).getNextStartedActivity()).get();
        ListView downloads = list.findViewById(R.id.listview);
        // The rows are laid out first so that getChildAt can return them.
        shadowOf(downloads).populateItems();
        assertEquals("产品演示", text(downloads.getChildAt(0), R.id.tv_course_name));
        assertEquals("产品培训", text(downloads.getChildAt(0), R.id.tv_plan_name));
        shadowOf(downloads).performItemClick(0);
        detail = show(CourseDetailHistroyActivity.class, shadowOf(list).getNextStartedActivity()).get();
        waitFor(() -> detail.getSupportFragmentManager().findFragmentById(R.id.fl_course_info) != null);
        ViewGroup rows = ((ViewGroup) detail.findViewById(R.id.ll_course_history_main)).getChildAt(0).findViewById(R.id.lpcharpter_main);
        // Within the first chapter block, positions 1 to 3 hold the video, the document, and the
        // picture from the pack.
        rows.getChildAt(2).performClick();                                          // 产品手册, a document
        BrowserHomeHistoryActivity document = player();
        // The document opens on the first of its three pages.
        waitFor(() -> "1/3".equals(text(document.findViewById(R.id.tv_pdf_page))));
        close(BrowserHomeHistoryActivity.class);                                    // kept encoded while not shown
        // After the document closes, its file is encoded again, so the prefix returns.
        waitFor(() -> head(new File(task.path, ".data/3303.pdf")).equals("ELNC"));
        rows.getChildAt(3).performClick();                                          // 结构图, a picture
        assertEquals("结构图", text(player().findViewById(R.id.title)));
        // The picture is stored so that it still decodes as an image.
        assertNotNull(ImageIO.read(new File(task.path, ".data/3304.png")));
        close(BrowserHomeHistoryActivity.class);
        // The player reads the video file at its own path, so that path is registered with a 10000
        // ms duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        rows.getChildAt(1).performClick();                                          // 演示视频, from the pack
        BrowserHomeHistoryActivity videoPlayer = player();
        videoPlayer.onBackPressed();                                                // past the first use's guide
        settle(1);
        ElnVideoView playing = videoPlayer.findViewById(R.id.videoView);
        assertEquals(ElnVideoView.PlayState.PLAYING, playing.getPlayState());
        // While the video plays, its file is decoded in place, so the prefix is gone.
        assertNotEquals("NDV1", head(video));
        close(BrowserHomeHistoryActivity.class);                                    // protected again when left
        assertEquals("NDV1", head(video));
    }

    private BrowserHomeHistoryActivity player() {
        // Builds the player from the last intent the detail started, then lets it settle before
        // returning.
        BrowserHomeHistoryActivity player = show(BrowserHomeHistoryActivity.class, shadowOf(detail).getNextStartedActivity()).get();
        settle(3);
        return player;
    }

    private static String head(File f) {
        try {
            // ISO-8859-1 maps every byte to one char, so the first four chars are the first four
            // bytes; a file shorter than that makes substring throw.
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1).substring(0, 4);
        } catch (IOException e) {
            // Read failures are rethrown unchecked so the method can be used inside waitFor
            // lambdas.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void studyShowsRequirementAndReward() {
        View root = open(301, R.id.fl_course_pass);
        // Course 301 needs one course finished and rewards 10 coins and 20 experience; it is not
        // day-by-day, so the calendar container stays empty.
        assertEquals("需要完成学习1门课程", text(root, R.id.tv_pass_mode));
        assertEquals("10金币   20经验", text(root, R.id.tv_study_reward));
        assertEquals(0, ((ViewGroup) detail.findViewById(R.id.fl_course_calendar)).getChildCount());
    }

    @Test
    public void calendarOfADayByDayCourseMarksTheDaysLearned() {
        CustomDate today = CustomDate.today();
        JsonObject pass = server.find("plan_courses", "course_id", "301").getAsJsonObject("pass_way");
        // Learning type 2 with today in finish_learn_date makes the course day-by-day; the date is
        // written as year-month-day with two-digit month and day.
        pass.addProperty("learning_type", 2);
        pass.add("finish_learn_date", JsonParser.parseString(String.format("[\"%d-%02d-%02d\"]", today.year, today.month, today.day)));
        View root = open(301, R.id.fl_course_calendar);
        assertEquals(today.year + "年" + today.month + "月", text(root, R.id.calendar_title));
        // Today's cell, found by its CustomDate tag, is painted in the calendar_finish colour.
        assertEquals(detail.getColor(R.color.calendar_finish), ((ColorDrawable) root.findViewWithTag(today).getBackground()).getColor());
        // The previous-month arrow is hidden for this course's calendar.
        assertEquals(View.GONE, root.findViewById(R.id.calendar_prev).getVisibility());
    }
}
