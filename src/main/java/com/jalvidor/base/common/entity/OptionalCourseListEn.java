/*
 * Three public fields and no logic, each null until filled: one course and two course lists.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.ui.entity.CourseInfo;

import java.util.ArrayList;

/**
 * The elective courses recommended to the user, with the newest open course.
 */
public class OptionalCourseListEn {
    public CourseInfo most_recently_course;
    public ArrayList<CourseInfo> recommend_courses;
    /** A page of courses (the electable list, the courses of some labels). */
    public ArrayList<CourseInfo> courses;
}
