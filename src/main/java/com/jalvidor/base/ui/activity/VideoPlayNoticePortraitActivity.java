/*
 * Plays one notice video or audio stream full-screen in portrait, with a top bar (back, title,
 * note button) and a bottom control bar over an ElnVideoView. Launch extras fill the name, URL and
 * audio flag, and initViews then starts playback. The video view reports progress, length,
 * buffering, state and errors through VideoViewCallback, and these drive the control bar. The
 * control bar reports play clicks and seek drags back through ControlBarCallback. Both bars show
 * and hide together, and a delayed message 1 on hideControlsHandler hides them 5 seconds after
 * they are shown.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.DateFormatUtil;
import com.jalvidor.base.ui.course.ui.ElnVideoView;
import com.jalvidor.base.ui.course.ui.VideoViewCallback;
import com.jalvidor.base.ui.course.ui.VideoViewControlBarView;
import com.jalvidor.lib.log.FLog;

public class VideoPlayNoticePortraitActivity extends TitlebarActivity implements View.OnClickListener,
        VideoViewControlBarView.ControlBarCallback, VideoViewCallback {
    public static final String NOTICE_VIDEO_NAME = "EXTRA_NOTICE_VIDEO_NAME";
    public static final String NOTICE_VIDEO_URL = "EXTRA_NOTICE_VIDEO_URL";
    public static final String NOTICE_VIDEO_ISAUDIO = "EXTRA_NOTICE_VIDEO_ISAUDIO";
    public static final String IS_PORTRAIT = "IS_PORTRAIT";
    private LinearLayout controlTopLayout = null;
    private ImageView controlBackButton = null;
    private TextView videoTitleView = null;
    private ImageView controlNoteButton = null;
    private ElnVideoView noticeVideoView = null;
    private VideoViewControlBarView controlBarView = null;
    private ImageView maskNoteView = null;

    private String videoName = null;
    private String videoUrl = null;
    private boolean isAudioOnly = false;

    private boolean isPendingSeek = false;
    private int controlHideCounter = 0;

    /**
     * Each overload stores the name, URL and audio flag under the keys onResolveIntent reads. The
     * overloads differ only in the host type and in whether IS_PORTRAIT is added.
     */
    public static void launcher(Activity activity, String videoName, String videoUrl, boolean isAudioOnly) {
        Intent intent = new Intent(activity, VideoPlayNoticePortraitActivity.class);
        intent.putExtra(NOTICE_VIDEO_NAME, videoName);
        intent.putExtra(NOTICE_VIDEO_URL, videoUrl);
        intent.putExtra(NOTICE_VIDEO_ISAUDIO, isAudioOnly);
        activity.startActivity(intent);
    }

    public static void launcher(Activity activity, String videoName, String videoUrl, boolean isAudioOnly, boolean isPortrait) {
        Intent intent = new Intent(activity, VideoPlayNoticePortraitActivity.class);
        intent.putExtra(NOTICE_VIDEO_NAME, videoName);
        intent.putExtra(NOTICE_VIDEO_URL, videoUrl);
        intent.putExtra(NOTICE_VIDEO_ISAUDIO, isAudioOnly);
        intent.putExtra(IS_PORTRAIT, isPortrait);
        activity.startActivity(intent);
    }

    public static void launcher(Context activity, String videoName, String videoUrl, boolean isAudioOnly) {
        Intent intent = new Intent(activity, VideoPlayNoticePortraitActivity.class);
        intent.putExtra(NOTICE_VIDEO_NAME, videoName);
        intent.putExtra(NOTICE_VIDEO_URL, videoUrl);
        intent.putExtra(NOTICE_VIDEO_ISAUDIO, isAudioOnly);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitlebar(R.layout.activity_video_notice_port);
        initViews();
    }

    /**
     * A missing audio flag defaults to false, so the stream plays as video. initViews passes
     * videoName and videoUrl to the views, so these fields must already be set when it runs.
     */
    @Override
    protected void onResolveIntent(Intent intent) {
        super.onResolveIntent(intent);
        videoName = intent.getStringExtra(NOTICE_VIDEO_NAME);
        videoUrl = intent.getStringExtra(NOTICE_VIDEO_URL);
        isAudioOnly = intent.getBooleanExtra(NOTICE_VIDEO_ISAUDIO, false);
    }

    /**
     * Mirrors onPause: the view is told the host is back, then playback resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        noticeVideoView.onHostResume();
        noticeVideoView.resumePlay();
    }

    @Override
    public void onPause() {
        super.onPause();
        noticeVideoView.onHostPause();
        noticeVideoView.pausePlay();
        noticeVideoView.suspend();
    }

    /**
     * Dropping message 1 stops a queued hide from touching the bars after the activity is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        noticeVideoView.release();
        hideControlsHandler.removeMessages(1);
    }

    private void initViews() {
        controlTopLayout = (LinearLayout) findViewById(R.id.control_top);
        controlBackButton = (ImageView) findViewById(R.id.control_back);
        videoTitleView = (TextView) findViewById(R.id.video_title);
        controlNoteButton = (ImageView) findViewById(R.id.control_note);
        noticeVideoView = (ElnVideoView) findViewById(R.id.videoView_notice);
        controlBarView = (VideoViewControlBarView) findViewById(R.id.videoView_control_notice);
        //放图片
        maskNoteView = (ImageView) findViewById(R.id.mask_note);

        // Seeking is enabled before initControls, and onError can turn it off again later.
        controlBarView.setProgressDrag(true);
        controlBarView.initControls();

        // Both callbacks are wired before startPlay, so the first length, progress and state
        // reports reach the control bar.
        noticeVideoView.setVideoViewCallback(this);
        controlBarView.setIVideoControlBarCallback(this);

        controlBackButton.setOnClickListener(this);
        controlNoteButton.setOnClickListener(this);
        maskNoteView.setOnClickListener(this);

        videoTitleView.setText(videoName);
        noticeVideoView.setVideoURI(videoUrl);
        noticeVideoView.setAudioState(isAudioOnly);
        noticeVideoView.startPlay();

        // This is the first auto-hide, 5000 ms after launch. It is cancelled only by onStartTrack
        // or onDestroy.
        hideControlsHandler.sendEmptyMessageDelayed(1, 5000);
    }

    /**
     * onError passes false and onRetryClick passes true, so play and drag stay disabled from an
     * error until a retry.
     */
    private void setPlayControlsEnabled(boolean enable) {
        controlBarView.setPlayClickEnable(enable);
        controlBarView.setProgressDrag(enable);
    }

    @Override
    public void onTapUp() {
        // Tapping toggles the bars. When both are hidden, isFullScreen is true and the call
        // becomes setControlsHidden(false, true), which shows them and queues a hide. Otherwise it
        // becomes setControlsHidden(true, true), which hides them and queues nothing.
        boolean isFullScreen = isFullScreen();
        FLog.d("VideoPlayNoticeActivity", "isFullScreen:" + isFullScreen);
        setControlsHidden(!isFullScreen, true);
    }

    @Override
    public void onRetryClick() {
        setPlayControlsEnabled(true);
    }

    /**
     * The position goes both to the time label and to the bar, whose maximum comes from
     * onUpdateMaxLength.
     */
    @Override
    public void onUpdatePlayProgress(int position) {
        controlBarView.setCurrentTime(DateFormatUtil.formatDuration(position));
        controlBarView.setProgress(position);
    }

    @Override
    public void onUpdateBuffering(int percent) {
        controlBarView.setSecondaryProgress(percent);
    }

    @Override
    public void onMenuClick() {

    }

    @Override
    public void onUpdatePlayState(ElnVideoView.PlayState state) {
        controlBarView.setPlayBtnState(state);
    }

    @Override
    public void onError(String errorTip, int type, int msgResId) {
        setPlayControlsEnabled(false);
    }

    @Override
    public void onVideoStart() {
    }

    @Override
    public void onVideoPause() {
    }

    @Override
    public void onCompletion(String code) {
    }

    /**
     * Removing the pending hide keeps the bars on screen while the user drags. They are shown
     * without a new timer.
     */
    @Override
    public void onStartTrack() {
        hideControlsHandler.removeMessages(1);
        noticeVideoView.onSeekStart();
        setControlsHidden(false, false);
    }

    /**
     * Only a preview seek happens here. The real seek waits for onStopTrack.
     */
    @Override
    public void onProgressTrack(int progress) {
        controlBarView.setCurrentTime(DateFormatUtil.formatDuration(progress));
        noticeVideoView.previewSeek(progress);
        setControlsHidden(false, false);
    }

    /**
     * Commits the drag position and restarts the 5 s auto-hide that onStartTrack cancelled.
     */
    @Override
    public void onStopTrack(int progress) {
        noticeVideoView.seekTo(progress);
        setControlsHidden(false, true);
    }

    @Override
    public void onPlayBtnClick() {
        noticeVideoView.togglePlay();
    }

    @Override
    public void onScreenChangeClick() {
    }

    /**
     * Message 1 hides the controls. It is posted with a 5000 ms delay by initViews and by
     * setControlsHidden, and onDestroy drops any pending one.
     */
    private Handler hideControlsHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only what == 1 acts, but every message is reported as handled by returning true.
            if (msg.what == 1) {
                setControlsHidden(true, false);
            }
            return true;
        }
    });

    @Override
    public void onClick(View v) {
        if (v == controlBackButton) {
            finish();
        } else if (v == controlNoteButton) {
            controlHideCounter = 0;
            //点击之后 隐藏底部
            setControlsHidden(true, false);
            maskNoteView.setVisibility(View.VISIBLE);
            maskNoteView.setImageResource(R.drawable.translated_vertical);
        } else if (v == maskNoteView) {
            controlHideCounter = 0;
            maskNoteView.setVisibility(View.GONE);
            //把底部显示出来
            setControlsHidden(false, true);
        }
    }

    /**
     * Hiding never posts a message. Showing posts one only when need5sAutoHide is true, and it
     * does not remove any message already queued.
     */
    private void setControlsHidden(boolean hidden, boolean need5sAutoHide) {
        controlTopLayout.setVisibility(hidden ? View.GONE : View.VISIBLE);
        controlBarView.setVisibility(hidden ? View.GONE : View.VISIBLE);

        if (!hidden && need5sAutoHide) {
            hideControlsHandler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    /**
     * Returns true only when neither bar is VISIBLE. If just one is hidden, it returns false and a
     * tap hides both.
     */
    private boolean isFullScreen() {
        if (controlTopLayout.getVisibility() != View.VISIBLE && controlBarView.getVisibility() != View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    public void onReload() {
    }

    @Override
    public void onInfoSize(int width, int height) {
    }

    /**
     * Sets the maximum that progress values from onUpdatePlayProgress and the drag callbacks are
     * measured against.
     */
    @Override
    public void onUpdateMaxLength(long length) {
        controlBarView.setTotalTime(DateFormatUtil.formatDuration(length));
        controlBarView.setProgressMax(length);
    }

    @Override
    public int getUrlType() {
        return 1;
    }

    @Override
    public void onUpdateHasWatchPosition(int position) {
    }

    @Override
    public void onProgressTime(String sTime, int time, int max) {
    }

    @Override
    protected boolean isBanScreenshot() {
        return true;
    }
}
