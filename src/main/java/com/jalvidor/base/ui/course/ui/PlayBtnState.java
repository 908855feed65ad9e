/*
 * Two states that the course bar maps to the pause and play icons in setPlayBtnState.
 */
package com.jalvidor.base.ui.course.ui;

/** What a course video's play button shows: pause while the video plays, play otherwise. */
public enum PlayBtnState {
    PLAYING, PAUSED
}
