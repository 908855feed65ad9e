/*
 * Callbacks an ElnVideoView makes while it plays a course node. It makes one query, getEventType,
 * for the kind of source, and otherwise reports preparation, seeks, time, progress, length,
 * buffering, taps, play-on clicks and play state changes.
 */
package com.jalvidor.base.ui.course.ui;

/**
 * Hears an ElnVideoView playing a course node; times are in seconds.
 */
public interface IVideoViewCallback {

    /** 1 for a url on the network, 2 for a file on the device. */
    int getEventType();

    /** The video jumped from one second to another. */
    void onVideoSeek(String path, int from, int to);

    void onVideoPrepared(String path);

    /** The play position and the length, while the video plays. */
    void onTimeChanged(String path, int time, int duration);

    /** A tap on the playing video. */
    void onFullScreenRequest();

    /** The user played the video on. */
    void onPlayClick();

    void onProgress(int progress);

    void onDurationChanged(int duration);

    void onSecondaryProgress(int progress);

    /**
     * Lets the listener keep the play button in step with playback.
     */
    void onPlayStateChanged(PlayBtnState state);
}
