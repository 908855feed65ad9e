/*
 * Plain holder for one course evaluation, with public fields and matching getters; nothing is
 * computed.
 */
package com.jalvidor.base.ui.course.entity;

/** One evaluation of a course: its author with the author's department, text, stars and time. */
public class CourseEvaluateEn {
    public String user_name;
    public String user_head_url;
    public String user_dept_name;
    public String content;
    /**
     * A float, so part stars such as 3.5 can be held.
     */
    public float user_score;
    /**
     * Kept as the text it arrived with; nothing here parses it.
     */
    public String evaluation_time;

    public String getUser_name() {
        return user_name;
    }

    public String getUser_head_url() {
        return user_head_url;
    }

    public String getUser_dept_name() {
        return user_dept_name;
    }

    public String getContent() {
        return content;
    }

    public float getUser_score() {
        return user_score;
    }

    public String getEvaluation_time() {
        return evaluation_time;
    }
}
