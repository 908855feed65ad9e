/*
 * Declares only two nested interfaces. Callback also supplies the course and its chapters.
 * BrowserNavigationCallback only receives the tapped chapter node.
 */
package com.jalvidor.base.ui.fragment;

import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;

/**
 * Holds the callback of a course's chapter navigation: the chapters to show and the node tapped.
 */
public class BrowserNavigationFragment {

    public interface Callback {
        CourseTrainAndChapterEn queryCourseResource();

        void onChapterNodeClicked(CourseChapterNodeEn node);
    }

    public interface BrowserNavigationCallback {
        void onChapterNodeClicked(CourseChapterNodeEn nodeEn);
    }
}
