/*
 * Wraps one int code, set once by the constructor, for posting as an event.
 */
package com.jalvidor.base.common.entity.event;

/** An event of the course study (code 513: the heartbeat goes on: its alarm rang, or a face check passed). */
public class CourseStudyEvent {
    public int code;

    public CourseStudyEvent(int code) {
        this.code = code;
    }
}
