package com.jalvidor.base.api;

import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.common.entity.FaceUser;
import com.jalvidor.base.manager.BaseManager;

import java.util.Collections;

import retrofit2.Call;

/**
 * Slot 3: questions, answers, exams, homework and tasks.
 */
public class CommentManager extends BaseManager {

    public CommentManager(AppRuntime appRuntime) {
        super(appRuntime);
    }

    /** A course request's result, the course's ids as its extras (and statusCode once it is done). */
    private static <T> DataResult<T> courseResult(long planId, long solutionId, long courseId) {
        DataResult<T> result = new DataResult<>();
        result.extras.putLong("planId", planId);
        result.extras.putLong("solutionId", solutionId);
        result.extras.putLong("courseId", courseId);
        return result;
    }

    private <T> void courseCall(Call<T> call, DataResult<T> result, Receiver<ApiCallback, T> receiver) {
        call(call, result, (ok, r) -> {
            r.extras.putInt("statusCode", ok ? 200 : r.code);
            notify(ApiCallback.class, receiver, ok, r);
        });
    }

    /** The course's detail in the plan (respGetCourseDetail). */
    public void requestCourseDetail(long planId, long solutionId, long courseId, boolean fromCache, String tag) {
        courseCall(api().getPlanCourseInfo(planId, solutionId, courseId),
                courseResult(planId, solutionId, courseId), ApiCallback::respGetCourseDetail);
    }

    /** The course's chapters with the user's read states, and its pass way (respGetCourseChapters). */
    public void requestCourseChapters(long planId, long solutionId, long courseId) {
        courseCall(api().getCourseChapter(planId, solutionId, courseId),
                courseResult(planId, solutionId, courseId), ApiCallback::respGetCourseChapters);
    }

    /** The user's face standard: the app key and the registered face (respUserFaceGet). */
    public void requestUserFace() {
        DataResult<FaceUser> result = new DataResult<>();
        call(api().getFaceStandard(), new DataResult<>(), (ok, r) -> {
            result.data = r.data;
            result.code = r.code;
            result.msg = r.msg;
            notify(ApiCallback.class, ApiCallback::respUserFaceGet, ok, result);
        });
    }

    /** Arranges (or un-arranges) an elective course into the user's study; nothing waits for it. */
    public void arrangeCourse(long planId, long courseId, boolean arranged) {
        call(api().updateCourseStatus(planId, courseId, Collections.singletonMap("is_arranged", arranged)),
                new DataResult<>(), (ok, r) -> {
                });
    }

    /** The study certificate template of a plan or a live (respGetCertTemplate). */
    public void requestCertTemplate(Long planId, Long liveId) {
        request(api().getTempStudyCertificate(planId, liveId), ApiCallback.class, ApiCallback::respGetCertTemplate);
    }
}
