/*
 * Asks again for a course's pass way and delivers it to ApiCallback.respCourseStatus. The course's
 * ids travel in the result's extras so the receiver knows which course changed.
 */
package com.jalvidor.base.api;

import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.manager.BaseManager;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;

/**
 * Slot 6: course detail, chapters and nodes.
 */
public class CourseManager extends BaseManager {

    public CourseManager(AppRuntime appRuntime) {
        super(appRuntime);
    }

    /** The course's pass way as it stands now, after a practice or an exam (respCourseStatus). */
    public void refreshCourseStatus(long planId, long solutionId, long courseId) {
        DataResult<CourseChallengeEn> result = new DataResult<>();
        // Uses the same extras keys as CommentManager's course results, but adds no statusCode.
        result.extras.putLong("planId", planId);
        result.extras.putLong("solutionId", solutionId);
        result.extras.putLong("courseId", courseId);
        request(api().getCourseAssessment(planId, solutionId, courseId), result, ApiCallback.class,
                ApiCallback::respCourseStatus);
    }
}
