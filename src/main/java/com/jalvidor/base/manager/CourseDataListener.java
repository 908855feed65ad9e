package com.jalvidor.base.manager;

import com.jalvidor.base.ui.entity.CourseInfo;
import com.jalvidor.base.ui.entity.TrainingCourseEn;

import java.util.List;

/**
 * Receives the course manager's results on the main thread. Every callback does nothing until a
 * screen overrides it.
 */
public class CourseDataListener {

    public void onTrainingCourseResult(boolean success, TrainingCourseEn course, boolean isStudied, String message) {
    }

    public void onSearchCourseResult(boolean success, List<CourseInfo> courses) {
    }
}
