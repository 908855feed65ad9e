/*
 * Every start builds a fresh MediaPlayer in startPlay and prepares it asynchronously. onPrepared
 * then restores the kept position, starts the progress poll, and either plays or settles in PAUSED
 * depending on userPaused, hostPaused and held. All state changes pass through setState, which
 * mirrors them to the callback. With a course callback, positions cross the boundary in seconds
 * and are multiplied by unit inside, while the fields and MediaPlayer stay in milliseconds.
 * suspend and release both drop the player, but only suspend marks it to be prepared again by
 * resumePlay.
 */
package com.jalvidor.base.ui.course.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.support.CourseMediaManager;

/**
 * Plays a video or audio url with Android's MediaPlayer on a surface. A tap on the view goes to
 * the callback; an error shows a retry text that prepares the url again. The host's pause
 * suspends playback (keeping the position) and its resume takes it up again unless the user had
 * paused it. With a VideoViewCallback positions are in milliseconds; the course player's
 * IVideoViewCallback gets seconds and hands them in seconds, a tap on a paused video plays it on,
 * and the player's own pause holds the video until its start.
 */
public class ElnVideoView extends FrameLayout implements SurfaceHolder.Callback {

    /**
     * PAUSED also covers a prepared video kept by a pause flag from ever playing.
     */
    public enum PlayState {
        IDLE, PREPARING, PLAYING, PAUSED, COMPLETED, ERROR
    }

    /**
     * Milliseconds between progress reports while the poll runs.
     */
    private static final int PROGRESS_INTERVAL = 500;

    private final SurfaceView surfaceView;
    private final TextView errorView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoViewCallback callback;
    private MediaPlayer player;
    private SurfaceHolder surfaceHolder;
    private String url;
    private boolean audioOnly;
    private boolean prepared;
    /**
     * These are three separate reasons to stay paused; any one of them keeps onPrepared from
     * playing.
     */
    private boolean userPaused;
    private boolean hostPaused;
    /**
     * Set only by suspend: the player was let go but should come back, so resumePlay and start
     * prepare it again.
     */
    private boolean suspended;
    /**
     * True from a drag's start until seekTo; the poll skips reports meanwhile, so the bar doesn't
     * jump back under the finger.
     */
    private boolean seeking;
    /**
     * The millisecond position to seek to once prepared, which previewSeek, seekTo and suspend all
     * update.
     */
    private int resumePosition;
    private int duration;
    /** Milliseconds in one unit of the positions handed in and out: 1, or 1000 for the course player. */
    private int unit = 1;
    private IVideoViewCallback courseCallback;
    private boolean held;
    private boolean progressDrag = true;
    /**
     * In milliseconds; with progressDrag off, seekTo never goes past it.
     */
    private int watchPosition;
    private PlayState state = PlayState.IDLE;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (prepared && player != null && !seeking && callback != null) {
                callback.onUpdatePlayProgress(player.getCurrentPosition());
            }
            // It reschedules itself even when it skips a report, so it keeps running until
            // releasePlayer removes it.
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public ElnVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        errorView = new TextView(context);
        errorView.setId(R.id.video_error_retry);
        errorView.setText(R.string.video_play_error);
        errorView.setGravity(Gravity.CENTER);
        errorView.setVisibility(GONE);
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        errorView.setOnClickListener(v -> {
            errorView.setVisibility(GONE);
            // Retry rebuilds the player from the kept url and position.
            startPlay();
            if (callback != null) {
                callback.onRetryClick();
            }
        });
        setOnClickListener(v -> {
            if (callback != null) {
                callback.onTapUp();
            }
        });
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        this.callback = callback;
    }

    /** The course player's callback: positions in seconds. */
    public void setVideoViewCallback(IVideoViewCallback courseCallback) {
        this.courseCallback = courseCallback;
        unit = 1000;
        // Adapts the course callback onto the millisecond interface, dividing by unit on the way
        // out; the methods the course player has no use for do nothing.
        callback = new VideoViewCallback() {
            @Override
            public void onTapUp() {
                // A tap while paused goes through userPause, which plays on; any other state asks
                // for full screen.
                if (state == PlayState.PAUSED) {
                    userPause();
                } else {
                    courseCallback.onFullScreenRequest();
                }
            }

            @Override
            public void onRetryClick() {
            }

            @Override
            public void onUpdatePlayProgress(int position) {
                courseCallback.onProgress(position / unit);
                // Integer division truncates, so 61,999 ms into a 120,000 ms video reports (61,
                // 120).
                courseCallback.onTimeChanged(url, position / unit, duration / unit);
            }

            @Override
            public void onUpdateBuffering(int buffered) {
                courseCallback.onSecondaryProgress(buffered / unit);
            }

            @Override
            public void onUpdatePlayState(PlayState playState) {
                // Every state other than PLAYING, including PREPARING and ERROR, shows the button
                // as paused.
                courseCallback.onPlayStateChanged(playState == PlayState.PLAYING ? PlayBtnState.PLAYING : PlayBtnState.PAUSED);
            }

            @Override
            public void onError(String errorTip, int type, int msgResId) {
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

            @Override
            public void onInfoSize(int width, int height) {
            }

            @Override
            public void onUpdateMaxLength(long length) {
                // The length is cast to int and then divided, so 95,500 ms gives 95.
                courseCallback.onDurationChanged((int) length / unit);
                if (courseCallback.getEventType() == 2) {
                    courseCallback.onSecondaryProgress((int) length / unit);   // a file on the device is all there
                }
                courseCallback.onVideoPrepared(url);
            }

            @Override
            public int getUrlType() {
                return courseCallback.getEventType();
            }

            @Override
            public void onUpdateHasWatchPosition(int position) {
            }

            @Override
            public void onProgressTime(String sTime, int time, int max) {
            }
        };
    }

    public void setVideoURI(String url) {
        this.url = url;
    }

    /** True plays the sound alone, without the picture. */
    public void setAudioState(boolean audioOnly) {
        this.audioOnly = audioOnly;
        surfaceView.setVisibility(audioOnly ? INVISIBLE : VISIBLE);
    }

    public PlayState getPlayState() {
        return state;
    }

    private void setState(PlayState newState) {
        state = newState;
        if (callback != null) {
            callback.onUpdatePlayState(newState);
        }
    }

    /** Prepares the url from the kept position and plays it once prepared. */
    public void startPlay() {
        // The previous player is freed first, so calling this twice never leaves two players
        // alive.
        releasePlayer();
        suspended = false;
        player = new MediaPlayer();
        if (courseCallback != null) {
            // Registers with the shared media manager only when a course callback is set.
            CourseMediaManager.getInstance().add(this);
        }
        player.setOnPreparedListener(mp -> onPrepared());
        player.setOnCompletionListener(mp -> {
            setState(PlayState.COMPLETED);
            if (callback != null) {
                callback.onCompletion(url);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            showError(what);
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (callback != null && prepared) {
                // Turns the percent into a millisecond position; for example, 40 percent of
                // 200,000 ms is 80,000, and updates arriving before prepare are ignored.
                callback.onUpdateBuffering(mp.getDuration() * percent / 100);
            }
        });
        player.setOnVideoSizeChangedListener((mp, w, h) -> {
            if (callback != null) {
                callback.onInfoSize(w, h);
            }
        });
        // The surface may not exist yet; if so, surfaceCreated attaches it later.
        if (surfaceHolder != null && !audioOnly) {
            player.setDisplay(surfaceHolder);
        }
        try {
            player.setDataSource(url);
            setState(PlayState.PREPARING);
            player.prepareAsync();
        } catch (Exception e) {
            showError(MediaPlayer.MEDIA_ERROR_UNKNOWN);
        }
    }

    private void onPrepared() {
        prepared = true;
        duration = player.getDuration();
        if (callback != null) {
            callback.onUpdateMaxLength(player.getDuration());
        }
        // Seeks before starting so playback begins at the kept spot; a course start position of 30
        // seeks to 30,000 ms.
        if (resumePosition > 0) {
            player.seekTo(resumePosition);
        }
        // Removing the poll first keeps a single loop running even if prepared again.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
        if (userPaused || hostPaused || held) {
            setState(PlayState.PAUSED);
        } else {
            play();
        }
    }

    private void play() {
        player.start();
        setState(PlayState.PLAYING);
        if (callback != null) {
            callback.onVideoStart();
        }
    }

    private void showError(int what) {
        releasePlayer();
        errorView.setVisibility(VISIBLE);
        setState(PlayState.ERROR);
        if (callback != null) {
            callback.onError(getContext().getString(R.string.video_play_error), what, R.string.video_play_error);
        }
    }

    public void onHostResume() {
        hostPaused = false;
    }

    public void onHostPause() {
        hostPaused = true;
    }

    /** Plays on after the host's pause: prepares again after a suspend, unless the user paused. */
    public void resumePlay() {
        if (suspended) {
            startPlay();
        } else if (prepared && !userPaused && !held && state == PlayState.PAUSED) {
            play();
        }
    }

    public void pausePlay() {
        // Does nothing before prepare, so a video still preparing is kept paused only through the
        // flags that onPrepared checks.
        if (prepared && player.isPlaying()) {
            player.pause();
            setState(PlayState.PAUSED);
            if (callback != null) {
                callback.onVideoPause();
            }
        }
    }

    /** Lets the player go, keeping the position for resumePlay. */
    public void suspend() {
        // Does nothing without a player; the position is taken only if prepared, and otherwise the
        // earlier resumePosition stands.
        if (player != null && state != PlayState.ERROR) {
            if (prepared) {
                resumePosition = player.getCurrentPosition();
            }
            releasePlayer();
            suspended = true;
        }
    }

    public void release() {
        releasePlayer();
        suspended = false;
    }

    private void releasePlayer() {
        handler.removeCallbacks(progressTask);
        // Clearing prepared is what keeps togglePlay, pausePlay and seekTo away from the dropped
        // player.
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** The play button: pauses or plays, and plays again from the start once completed. */
    public void togglePlay() {
        if (!prepared) {
            return;
        }
        if (player.isPlaying()) {
            userPaused = true;
            pausePlay();
        } else {
            userPaused = false;
            if (state == PlayState.COMPLETED) {
                player.seekTo(0);
            }
            play();
        }
    }

    /** The user starts dragging the progress: the reported position holds still. */
    public void onSeekStart() {
        seeking = true;
    }

    /** Where the drag is, in milliseconds; the play position changes on release (seekTo). */
    public void previewSeek(int position) {
        resumePosition = position;
    }

    public void seekTo(int position) {
        // Converts to milliseconds first, so 45 seconds becomes 45,000; with drag off and 30,000
        // watched, it is cut to 30,000.
        position *= unit;
        if (!progressDrag && position > watchPosition) {
            position = watchPosition;
        }
        // The starting point of the seek report is the live position when prepared, and the kept
        // one otherwise.
        int from = prepared ? player.getCurrentPosition() : resumePosition;
        if (courseCallback != null) {
            courseCallback.onVideoSeek(url, from / unit, position / unit);
        }
        seeking = false;
        // This is kept even when not prepared, so a seek during preparation takes effect in
        // onPrepared.
        resumePosition = position;
        if (prepared) {
            player.seekTo(position);
            if (callback != null) {
                // Reports the target at once rather than waiting for the next poll, so the bar
                // doesn't flick back.
                callback.onUpdatePlayProgress(position);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        // Audio-only players never get the surface.
        if (player != null && !audioOnly) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (player != null) {
            // Detaches the display so the player keeps no hold on the destroyed surface.
            player.setDisplay(null);
        }
    }

    /** Plays (or prepares and plays) the video, lifting any pause. */
    public void start() {
        userPaused = false;
        hostPaused = false;
        held = false;
        // A fresh or suspended view prepares anew, and a prepared, stopped one plays directly. One
        // still preparing just has its flags cleared and plays in onPrepared.
        if (player == null || suspended) {
            startPlay();
        } else if (prepared && !player.isPlaying()) {
            play();
        }
    }

    /** Where to start once prepared, in units. */
    public void setStartPosition(int position) {
        // Stored in milliseconds, so 90 in the course player becomes 90,000.
        resumePosition = position * unit;
    }

    /** Whether the video may be moved past the furthest second watched. */
    public void setProgressDrag(boolean drag) {
        progressDrag = drag;
    }

    /** The furthest point watched, in units. */
    public void setHasWatchPosition(int position) {
        watchPosition = position * unit;
    }

    /** The host came back: plays on unless paused. */
    public void onResume() {
        onHostResume();
        resumePlay();
    }

    public void onPause() {
        onHostPause();
        pausePlay();
    }

    public void onDestroy() {
        release();
    }

    /** Forgets the video and its position, for another one. */
    public void reset() {
        release();
        // Position and the user's pause are cleared, but hostPaused and held stay as they were.
        resumePosition = 0;
        userPaused = false;
        errorView.setVisibility(GONE);
        setState(PlayState.IDLE);
    }

    /** The player's pause: holds the video (even one still preparing) until start. */
    public void pause() {
        held = true;
        pausePlay();
    }

    /** The user's play button: pauses, or plays on when paused. */
    public void userPause() {
        // Unlike togglePlay, a video that isn't prepared is started (prepared anew if needed), and
        // the course player hears onPlayClick.
        if (prepared && player.isPlaying()) {
            userPaused = true;
            pausePlay();
        } else {
            start();
            if (courseCallback != null) {
                courseCallback.onPlayClick();
            }
        }
    }

    /** Where the dragged progress is, in units. */
    public void onSeeking(int position) {
        onSeekStart();
        // Converted to milliseconds here, while previewSeek takes its value as given.
        previewSeek(position * unit);
    }

    public void stop() {
        reset();
    }

    /** Leaving the video: lets the player go. */
    public void exit() {
        release();
    }
}
