/*
 * Plain public-field model of a training class and its nodes. The outer fields describe the class:
 * its times, evaluation and sign-up counts. training_courses lists the nodes, each pairing one
 * course with its chapter nodes. Times are strings, so comparing or ordering them needs parsing.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;

import java.util.List;

/**
 * A training class (a plan of plan_type 0, or 1 for one the user signs up to). training_status 2:
 * the class is over; status 1 passed, 0 failed; evaluation_status 0: not evaluated yet;
 * apply_status 3: the sign-up approved. Times as "yyyy-MM-dd HH:mm:ss".
 */
public class TrainingCourseEn {
    public String plan_id;
    public String name;
    public String img_url;
    public String description;
    public List<String> tags;
    public String training_start_time;
    public String training_end_time;
    public int training_status;
    public int status;
    public int evaluation_status;
    public float evaluation_score;
    public int plan_type;
    public int apply_status;
    public int limit_num;
    public int apply_num;
    public int audit_num;
    public List<TrainingCourseItem> training_courses;

    /** One node of the class: a course with its chapter nodes, and its check-in (signing_id). */
    public static class TrainingCourseItem {
        public long course_id;
        public String name;
        /** 4: the user's part done. */
        public int status;
        /**
         * An empty or null signing_id means the node has no check-in, and
         * TrainingCourseNodeAdapter then hides its check-in button.
         */
        public String signing_id;
        public String training_end_time;
        public List<CourseChapterNodeEn> chapter_nodes;
    }
}
