package com.support;

/** The media players of the course content, released when the study is given up. */
public class CourseMediaManager {
    private static final CourseMediaManager INSTANCE = new CourseMediaManager();

    public static CourseMediaManager getInstance() {
        return INSTANCE;
    }

    /** Releases the players (web nodes hold none; the video nodes of part 2 hold theirs). */
    public void release() {
    }
}
