/*
 * Builds a video's control bar and forwards its play button, its screen-change button and its
 * progress drags to one ControlBarCallback. A course player passes an IVideoControlBarCallback
 * instead, and an adapter translates the bar's events into it: play becomes onVideoPause, a drag
 * move becomes onSeekProgress and a release becomes onSeekEnd. The player pushes time texts,
 * progress, buffering, length and play state in through the setters. setProgress also keeps the
 * largest progress reached and tells the course callback each time it grows. The views exist only
 * after initControls, which the one-argument constructor runs and the attribute constructor does
 * not.
 */
package com.jalvidor.base.ui.course.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvidor.base.R;

/**
 * The bar under a video: the play button, the play time, the progress to drag and the length. It
 * keeps the furthest progress reached (the watch position). Built in code it is the course
 * player's bar, which hears an IVideoControlBarCallback.
 */
public class VideoViewControlBarView extends LinearLayout {

    /** Hears the bar's buttons and the dragging of its progress. */
    public interface ControlBarCallback {
        void onMenuClick();

        void onPlayBtnClick();

        void onScreenChangeClick();

        void onStartTrack();

        /**
         * Called for each user move of the progress, with the bar's value.
         */
        void onProgressTrack(int progress);

        /**
         * Called once on release, with the final value.
         */
        void onStopTrack(int progress);
    }

    private ImageView playButton;
    private TextView currentTimeView;
    private SeekBar progressBar;
    private TextView totalTimeView;
    private ControlBarCallback callback;
    /**
     * Kept apart from the bar, so a value set before initControls, or across a rebuild, is applied
     * again at the end of initControls.
     */
    private boolean progressDrag;
    /**
     * The click handler checks this flag as well as the button being disabled.
     */
    private boolean playClickEnable = true;
    /**
     * Largest progress passed to setProgress, or the value restored by setHasWatchPosition; 0
     * until then.
     */
    private int hasWatchPosition;
    /**
     * Non-null only after the course overload is used; setProgress reports watch growth only to
     * it.
     */
    private IVideoControlBarCallback courseCallback;

    public VideoViewControlBarView(Context context) {
        this(context, null);
        setGravity(android.view.Gravity.CENTER_VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.browser_bar_bg));
        // Built here, so a bar made in code has its views before any setter is called.
        initControls();
    }

    /**
     * Leaves the bar empty: initControls must run before setters that touch views, such as
     * setProgress, setCurrentTime or setPlayClickEnable.
     */
    public VideoViewControlBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds the bar's views; what was set before is applied to them. */
    public void initControls() {
        // Clears any earlier inflation, so calling initControls again rebuilds the bar instead of
        // doubling it.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.view_video_control_bar, this, true);
        playButton = findViewById(R.id.btn_play);
        currentTimeView = findViewById(R.id.tv_current_time);
        progressBar = findViewById(R.id.sb_progress);
        totalTimeView = findViewById(R.id.tv_total_time);
        playButton.setOnClickListener(v -> {
            // A click is dropped while it is disabled through setPlayClickEnable or while no
            // callback is set.
            if (playClickEnable && callback != null) {
                callback.onPlayBtnClick();
            }
        });
        findViewById(R.id.btn_screen_change).setOnClickListener(v -> {
            if (callback != null) {
                callback.onScreenChangeClick();
            }
        });
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are reported. setProgress from playback also fires this
                // listener, but with fromUser false, so playback updates do not come back as
                // seeks.
                if (fromUser && callback != null) {
                    callback.onProgressTrack(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (callback != null) {
                    callback.onStartTrack();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reports where the drag was released, in the bar's units.
                if (callback != null) {
                    callback.onStopTrack(seekBar.getProgress());
                }
            }
        });
        // Applies the drag setting that was chosen before the views existed.
        setProgressDrag(progressDrag);
    }

    /**
     * Replaces any callback, the course adapter included. courseCallback keeps its earlier value,
     * so setProgress may still report to it.
     */
    public void setIVideoControlBarCallback(ControlBarCallback callback) {
        this.callback = callback;
    }

    /** The course player's callback. */
    public void setIVideoControlBarCallback(IVideoControlBarCallback courseCallback) {
        this.courseCallback = courseCallback;
        // Menu and start-track events are dropped; the adapter calls the courseCallback passed to
        // this call.
        callback = new ControlBarCallback() {
            @Override
            public void onMenuClick() {
            }

            @Override
            public void onPlayBtnClick() {
                // The play button always reports onVideoPause, whatever the state; the course side
                // decides whether to pause or play on.
                courseCallback.onVideoPause();
            }

            @Override
            public void onScreenChangeClick() {
                courseCallback.onScreenChangeClick();
            }

            @Override
            public void onStartTrack() {
            }

            @Override
            public void onProgressTrack(int progress) {
                // Every user move during a drag reaches onSeekProgress; only the release reaches
                // onSeekEnd.
                courseCallback.onSeekProgress(progress);
            }

            @Override
            public void onStopTrack(int progress) {
                courseCallback.onSeekEnd(progress);
            }
        };
    }

    /** The screen's orientation (Configuration.ORIENTATION_*): the bar stays one row in both. */
    @Override
    public void setOrientation(int orientation) {
        // The argument is never read; even a vertical request lays the bar out horizontally.
        super.setOrientation(HORIZONTAL);
    }

    public int getHasWatchPosition() {
        return hasWatchPosition;
    }

    /**
     * Restores the watch position without telling the course callback.
     */
    public void setHasWatchPosition(int position) {
        hasWatchPosition = position;
    }

    /**
     * Same as setCurrentTime.
     */
    public void setCurrentTimeText(String time) {
        setCurrentTime(time);
    }

    /**
     * Same as setTotalTime.
     */
    public void setDurationText(String time) {
        setTotalTime(time);
    }

    public void setPlayBtnState(PlayBtnState state) {
        // Any state but PLAYING shows the play icon.
        playButton.setImageResource(state == PlayBtnState.PLAYING ? R.drawable.icon_video_pause : R.drawable.icon_video_play);
    }

    /** Whether the progress may be dragged. */
    public void setProgressDrag(boolean enable) {
        progressDrag = enable;
        // The bar is null before initControls; the value is then applied at the end of
        // initControls.
        if (progressBar != null) {
            progressBar.setEnabled(enable);
        }
    }

    public void setPlayClickEnable(boolean enable) {
        playClickEnable = enable;
        // Both disables the view and sets the flag that the click handler checks.
        playButton.setEnabled(enable);
    }

    public void setCurrentTime(String time) {
        currentTimeView.setText(time);
    }

    public void setTotalTime(String time) {
        totalTimeView.setText(time);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        // Example: with hasWatchPosition 30, setProgress(45) moves the bar, raises it to 45 and
        // reports 45; a seek back to 20 then reports nothing.
        if (progress > hasWatchPosition) {
            hasWatchPosition = progress;
            if (courseCallback != null) {
                courseCallback.onWatchPositionChanged(progress);
            }
        }
    }

    /**
     * Shows how far the media is buffered, in the same units as setProgress.
     */
    public void setSecondaryProgress(int progress) {
        progressBar.setSecondaryProgress(progress);
    }

    public void setProgressMax(long max) {
        // The cast keeps only the low 32 bits, so a value above Integer.MAX_VALUE does not fit.
        progressBar.setMax((int) max);
    }

    /** The play button shows pause while playing and play otherwise. */
    public void setPlayBtnState(ElnVideoView.PlayState state) {
        // Same icons as the PlayBtnState overload, for ElnVideoView's own state type.
        playButton.setImageResource(state == ElnVideoView.PlayState.PLAYING ? R.drawable.icon_video_pause : R.drawable.icon_video_play);
    }
}
