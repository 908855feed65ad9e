/*
 * A listener base with one empty method for each course result that CourseManager hands on, so a
 * screen overrides only the ones it needs.
 */
package com.jalvidor.base.manager;

import com.jalvidor.base.ui.entity.CourseInfo;
import com.jalvidor.base.ui.entity.TrainingCourseEn;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the course manager's results on the main thread. Every callback does nothing until a
 * screen overrides it.
 */
public class CourseDataListener {

    public void onTrainingCourseResult(boolean success, TrainingCourseEn course, boolean isStudied, String message) {
    }

    /**
     * courses is null when the request failed, since data is only set on success.
     */
    public void onSearchCourseResult(boolean success, List<CourseInfo> courses) {
    }

    /** The newest open course (or null) and the courses recommended to the user. */
    public void onRecommendCoursesLoaded(boolean success, CourseInfo newest, ArrayList<CourseInfo> recommended) {
    }

    public void onElectableCoursesLoaded(boolean success, List<CourseInfo> electables) {
    }

    /** One page of the courses of the labels (typeCode: their ids), most learners first. */
    public void onHottestByLabelLoaded(boolean success, String typeCode, List<CourseInfo> courses) {
    }

    /** One page of the courses of the labels (typeCode: their ids), newest first. */
    public void onNewestByLabelLoaded(boolean success, String typeCode, List<CourseInfo> courses) {
    }
}
