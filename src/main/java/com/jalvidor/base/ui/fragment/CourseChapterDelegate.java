/*
 * selectChapter is an alias that forwards straight to onChapterNodeClicked, so an implementor
 * supplies that one method plus the two from CourseDelegate.
 */
package com.jalvidor.base.ui.fragment;

import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;

/**
 * The host of CourseChapterFragment; the host's ChapterFragment.Callback. A tapped node that is
 * not locked goes to the host's onChapterNodeClicked.
 */
public interface CourseChapterDelegate extends CourseDelegate {

    void onChapterNodeClicked(CourseChapterNodeEn node);

    default void selectChapter(CourseChapterNodeEn node) {
        onChapterNodeClicked(node);
    }
}
