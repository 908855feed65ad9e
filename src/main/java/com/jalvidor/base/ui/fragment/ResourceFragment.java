package com.jalvidor.base.ui.fragment;

import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;

/**
 * Holds the callback that a course resource view asks of its host.
 */
public class ResourceFragment {

    public interface Callback {
        CourseTrainAndChapterEn getCourseResourceData();
    }
}
