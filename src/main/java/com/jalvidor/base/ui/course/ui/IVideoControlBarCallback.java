/*
 * Receives the course video bar's play, seek, stop, screen-change and back events, plus each
 * growth of the furthest second watched; VideoViewControlBarView forwards its bar events here.
 */
package com.jalvidor.base.ui.course.ui;

/**
 * Hears a course video's control bar; positions are in seconds.
 */
public interface IVideoControlBarCallback {

    /** The play button: pauses, or plays on when paused. */
    void onVideoPause();

    /** Where the dragged progress is. */
    void onSeekProgress(int progress);

    /** The progress was let go here. */
    void onSeekEnd(int position);

    void onVideoStop();

    void onScreenChangeClick();

    void onBackClick();

    /** The furthest second watched grew to this one. */
    void onWatchPositionChanged(int position);
}
