package com.jalvidor.base.ui.fragment;

import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;

/** The course navigation: only its host's callback is used. */
public class BrowserNavigationFragment {

    public interface BrowserNavigationCallback {
        void onChapterNodeClicked(CourseChapterNodeEn nodeEn);
    }
}
