package com.jalvidor.base.common.entity.event;

/** An event of the course study (code 513: a face check passed, the heartbeat goes on). */
public class CourseStudyEvent {
    public int code;

    public CourseStudyEvent(int code) {
        this.code = code;
    }
}
