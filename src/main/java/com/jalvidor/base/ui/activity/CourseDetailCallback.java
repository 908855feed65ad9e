/*
 * Gathers into one type what the course detail's parts call on their host, so one object can serve
 * as the camera-permission callback and as both fragment delegates. Implementers supply
 * queryInfoData, queryResEn and refreshData alongside the inherited methods.
 */
package com.jalvidor.base.ui.activity;

import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.fragment.CourseStudyDelegate;
import com.jalvidor.base.ui.fragment.CourseTrainDelegate;

/**
 * The course detail screen as its parts ask it: the course, its chapters, a refresh, and the
 * camera granted for the face check. The study and training fragments read no more than the
 * course and its chapters, so the screen is their host as well.
 */
public interface CourseDetailCallback extends BaseActivity.CheckPermissionCallback, CourseStudyDelegate,
        CourseTrainDelegate {

    CourseInfoEn queryInfoData();

    CourseTrainAndChapterEn queryResEn();

    void refreshData();
}
