/*
 * Plain string fields sent as one request; none are checked or filled here, so any may be null.
 */
package com.jalvidor.base.ui.entity;

/**
 * A face captured during a course (a random check, or a collection for a plan task): whose face it
 * is, the picture's name, and where in the study it was taken.
 */
public class FaceCollectRequest {
    public String user_id;
    public String image_id;
    public String plan_id;
    public String solution_id;
    public String course_id;
    public String node_id;
    public String plan_task_id;
}
