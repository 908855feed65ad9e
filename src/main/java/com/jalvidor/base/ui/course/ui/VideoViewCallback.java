/*
 * Callbacks an ElnVideoView uses to report playback to its owner: taps and retry presses, play
 * state, progress and buffering in milliseconds, errors, completion, video size and length.
 * getUrlType is the one the implementer answers rather than hears.
 */
package com.jalvidor.base.ui.course.ui;

/**
 * Hears an ElnVideoView: taps, play state and progress, buffering, errors and their retry.
 */
public interface VideoViewCallback {

    void onTapUp();

    void onRetryClick();

    /** The play position, in milliseconds. */
    void onUpdatePlayProgress(int position);

    /** How far the media is buffered, in milliseconds. */
    void onUpdateBuffering(int buffered);

    void onUpdatePlayState(ElnVideoView.PlayState state);

    void onError(String errorTip, int type, int msgResId);

    void onVideoStart();

    void onVideoPause();

    void onCompletion(String code);

    void onInfoSize(int width, int height);

    /** The media's length, in milliseconds. */
    void onUpdateMaxLength(long length);

    /** 1 for a url on the network. */
    int getUrlType();

    void onUpdateHasWatchPosition(int position);

    void onProgressTime(String sTime, int time, int max);
}
