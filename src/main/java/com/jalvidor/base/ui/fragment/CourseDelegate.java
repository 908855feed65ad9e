/*
 * Both default methods return getCourseResourceEn, so the three names always yield the same
 * object. Only getCourseInfo and getCourseResourceEn need implementing. If getCourseResourceEn
 * returns null, all three names give null.
 */
package com.jalvidor.base.ui.fragment;

import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;

/**
 * What every course fragment reads from its host, CourseDetailHistroyActivity: the course and its
 * chapters. The host names them getCourseInfo and getCourseResourceEn; the fragments read the
 * chapters as getTrainAndChapter or getCourseData.
 */
public interface CourseDelegate {

    CourseInfoEn getCourseInfo();

    CourseTrainAndChapterEn getCourseResourceEn();

    default CourseTrainAndChapterEn getTrainAndChapter() {
        return getCourseResourceEn();
    }

    default CourseTrainAndChapterEn getCourseData() {
        return getCourseResourceEn();
    }
}
