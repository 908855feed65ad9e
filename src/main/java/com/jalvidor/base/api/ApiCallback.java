package com.jalvidor.base.api;

import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.common.entity.CertificateTempEn;
import com.jalvidor.base.common.entity.FaceUser;
import com.jalvidor.base.common.entity.UserProfile;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.home.entity.AdInfo;

import java.util.ArrayList;

/**
 * Receives the managers' results on the main thread. Every callback does nothing until a screen
 * overrides it.
 */
public class ApiCallback {

    public void respLogin(boolean success, DataResult<UserProfile> result) {
    }

    public void respGetAds(boolean success, DataResult<ArrayList<AdInfo>> result) {
    }

    public void respGetCourseDetail(boolean success, DataResult<CourseInfoEn> result) {
    }

    public void respGetCourseChapters(boolean success, DataResult<CourseTrainAndChapterEn> result) {
    }

    public void respUserFaceGet(boolean success, DataResult<FaceUser> result) {
    }

    public void respCourseFavor(boolean success, DataResult<Void> result) {
    }

    public void respCourseLike(boolean success, DataResult<Void> result) {
    }

    public void respCourseStatus(boolean success, DataResult<CourseChallengeEn> result) {
    }

    public void respGetCertTemplate(boolean success, DataResult<CertificateTempEn> result) {
    }
}
