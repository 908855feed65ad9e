package com.jalvidor.base.ui.course.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/**
 * One chapter of a course: its name, its nodes in order, and whether opening it needs a face check.
 */
public class CourseChapterDataEn extends BaseEntity {

    private String chapter_name;
    private List<CourseChapterNodeEn> chapter_nodes;
    public boolean has_face_recognition;

    public String getChapter_name() {
        return chapter_name;
    }

    public List<CourseChapterNodeEn> getChapter_nodes() {
        return chapter_nodes;
    }
}
