/*
 * Plays a notice video in the portrait notice screen under Robolectric's media player, which
 * prepares only data sources registered with addMediaInfo; an unregistered URL fails and shows the
 * error state. Each test opens the screen through its launcher. It then reads controls by id and
 * drives them by clicks, by the seek bar's listener, and by advancing the main looper clock.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvidor.base.ui.course.ui.ElnVideoView;
import com.jalvidor.test.AppTest;
import com.jalvidor.x.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** The notice video: plays its url under its title, seeks, toggles; bars and errors. */
public class VideoPlayNoticeTest extends AppTest {

    /**
     * The screen opened by the last call to open; text reads its views.
     */
    private Activity a;

    private ElnVideoView open(String name, boolean known) {
        String url = server.base() + "media/" + name;
        // A known URL is registered with a 90000 ms duration before the screen starts; an unknown
        // one makes preparing fail.
        if (known) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(90000, 0));
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen is started as the app starts it, through launcher from another activity, then
        // built from the recorded intent, so the title and URL arrive as extras.
        VideoPlayNoticePortraitActivity.launcher(caller, "入职须知", url, false);
        a = Robolectric.buildActivity(VideoPlayNoticePortraitActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // Idling lets preparing finish, so playback has begun by the time open returns.
        shadowOf(Looper.getMainLooper()).idle();
        return a.findViewById(R.id.videoView_notice);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void playsWithTitleSeeksAndToggles() {
        ElnVideoView video = open("notice.mp4", true);
        assertEquals("入职须知", text(R.id.video_title));
        // 90000 ms in minutes and seconds is 01:30.
        assertEquals("01:30", text(R.id.tv_total_time));
        assertEquals(ElnVideoView.PlayState.PLAYING, video.getPlayState());
        // The window must carry FLAG_SECURE, which keeps the notice out of screenshots and screen
        // recordings.
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        SeekBar bar = a.findViewById(R.id.sb_progress);
        // The drag is replayed the way the framework reports it: start tracking, a user change to
        // 45000 that moves the current-time label to 00:45, then stop tracking, which seeks; after
        // 600 ms the bar has not fallen back before the seek point.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(45000);
        drag.onProgressChanged(bar, 45000, true);
        assertEquals("00:45", text(R.id.tv_current_time));
        drag.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(bar.getProgress() >= 45000);

        a.findViewById(R.id.btn_play).performClick();
        assertEquals(ElnVideoView.PlayState.PAUSED, video.getPlayState());
        a.findViewById(R.id.btn_play).performClick();
        assertEquals(ElnVideoView.PlayState.PLAYING, video.getPlayState());
    }

    @Test
    public void tapTogglesBarsThatHideAfterFiveSeconds() {
        ElnVideoView video = open("notice.mp4", true);
        View top = a.findViewById(R.id.control_top);
        // The bars start shown, so the first tap hides them and the second shows them again; five
        // seconds later both the top bar and the control bar hide on their own.
        video.performClick();
        assertEquals(View.GONE, top.getVisibility());
        video.performClick();
        assertEquals(View.VISIBLE, top.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.videoView_control_notice).getVisibility());
    }

    @Test
    public void errorDisablesControlsUntilRetry() {
        ElnVideoView video = open("late.mp4", false);
        View retry = a.findViewById(R.id.video_error_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // While in the error state, both the seek bar and the play button are disabled.
        assertFalse(a.findViewById(R.id.sb_progress).isEnabled());
        assertFalse(a.findViewById(R.id.btn_play).isEnabled());

        // Registering the URL now lets the retry succeed: the error view hides, the controls are
        // enabled again, and playback starts.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.base() + "media/late.mp4"), new ShadowMediaPlayer.MediaInfo(90000, 0));
        retry.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, retry.getVisibility());
        assertTrue(a.findViewById(R.id.sb_progress).isEnabled() && a.findViewById(R.id.btn_play).isEnabled());
        assertEquals(ElnVideoView.PlayState.PLAYING, video.getPlayState());
    }
}
