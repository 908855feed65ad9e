package com.jalvidor.base.ui.course.entity;

/** A chapter node of a course (only what the training class's node list reads). */
public class CourseChapterNodeEn {
    public String node_name;

    public String getNode_name() {
        return node_name;
    }
}
