/*
 * Turns screen requests about lives, exams, searches, homework, courses and face checks into
 * server calls, and routes each reply to an ApiCallback or FaceValidationListener hook. Plain
 * lookups go through request with a method reference. Where the receiver must know what was asked,
 * a DataResult is first prepared with params, extras or requestId and handed to request along with
 * the call. Some requests go through call instead, either to reshape the reply before notifying or
 * to drop it. Course detail and chapters are answered from the download store when the app is
 * offline.
 */
package com.jalvidor.base.api;

import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.common.entity.SearchRequest;
import com.jalvidor.base.common.entity.Staff;
import com.jalvidor.base.ui.entity.AssessStaff;
import com.jalvidor.base.ui.entity.HomeWorkCheckList;
import com.jalvidor.base.common.entity.UserReferenceListEn;
import com.jalvidor.base.common.entity.FaceUser;
import com.jalvidor.base.manager.BaseManager;
import com.jalvidor.base.service.download.DownloadManager;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.jalvidor.base.ui.entity.MyExamEn;
import com.jalvidor.base.ui.entity.RankData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

import java.util.List;

import java.util.Collections;

/**
 * Slot 3: questions, answers, exams, homework and tasks.
 */
public class CommentManager extends BaseManager {

    /** Rows in one page of a search. */
    public static final int SEARCH_PAGE_SIZE = 20;

    public CommentManager(AppRuntime appRuntime) {
        super(appRuntime);
    }

    /** One page (from 1) of the signed-in user's past lives. */
    public void getLiveHistory(int index, int size) {
        request(api().listLiveHistory(index, size), ApiCallback.class, ApiCallback::respGetLiveHistory);
    }

    /** The tenant's watermark configuration. */
    public void getWaterMark() {
        request(api().getWatermark(), ApiCallback.class, ApiCallback::respGetWaterMark);
    }

    /** A call whose body Gson makes as the narrower type (a list as ArrayList, ExamRankEn as RankData). */
    @SuppressWarnings("unchecked")
    private static <T> Call<T> as(Call<?> call) {
        // The cast only changes the compile-time type. A wrong T would show up as a
        // ClassCastException wherever the data is later used.
        return (Call<T>) call;
    }

    /** The exam categories: respGetExamCategoryList. */
    public void getExamCategoryList() {
        request(api().listExamCategories(), ApiCallback.class, ApiCallback::respGetExamCategoryList);
    }

    /** The user's exams of one category (0: all) under a filter (0 all, 1 unfinished, 2 finished); requestId is the category. */
    public void getMyCateExamList(int category, int type) {
        DataResult<ArrayList<MyExamEn>> result = new DataResult<>();
        // Receivers of several category lists tell them apart by requestId; for example, category
        // 0 (all) comes back with requestId 0.
        result.requestId = category;
        request(as(api().listMyExExams(category, type)), result, ApiCallback.class, ApiCallback::respGetMyCateExamList);
    }

    /** An exam's top list of the given size; params "plan" and "exam" name the request. */
    public void getExamRank(String planId, String solutionId, String quizId, String size) {
        DataResult<RankData> result = new DataResult<>();
        // Only planId and quizId are kept; solutionId and size are not, so receivers can't read
        // them back.
        result.params.putString("plan", planId);
        result.params.putString("exam", quizId);
        request(as(api().getExamRank(planId, solutionId, quizId, size)), result, ApiCallback.class, ApiCallback::respGetExamRank);
    }

    /** Records that the user opened an expired task (confirmed its expiry); nobody is told. */
    public void recordTaskClick(long planId, long solutionId, String taskType, long taskId) {
        // The empty handler discards the reply; a failed record goes unnoticed.
        call(api().confirmTaskInvalid(planId, solutionId, taskType, taskId), new DataResult<>(), (ok, r) -> { });
    }

    /** The word cut into words (participles) for each of the kinds of search named in types. */
    public void searchKeyword(String word, String tag, List<String> types) {
        SearchRequest body = new SearchRequest();
        body.keyword = word;
        body.tag = tag;
        body.types = types;
        request(api().searchParticiple(body), ApiCallback.class, ApiCallback::respEsSearchListParticiple);
    }

    /** One page (from 0) of the questions that match the keyword. */
    public void searchProblems(int page, String keyword, String tag) {
        request(api().searchGlobalQuestions(searchRequest(keyword, tag, page)), ApiCallback.class,
                ApiCallback::respEsSingleQuestionList);
    }

    /** One page (from 1) of the colleagues whose name matches the keyword. */
    public void searchStaff(String keyword, int page) {
        // Pages here count from 1, but the server takes a page index from 0. For example, page 3
        // is sent as index 2 with size 20.
        call(api().listUserReferences(true, keyword, page - 1, SEARCH_PAGE_SIZE), new DataResult<UserReferenceListEn>(),
                (success, r) -> {
                    // Reshapes the reference list into a plain staff list for
                    // respSearchReferenceList. Only data, code and msg carry over.
                    DataResult<List<Staff>> result = new DataResult<>();
                    result.data = r.data == null ? null : r.data.items;
                    result.code = r.code;
                    result.msg = r.msg;
                    notify(ApiCallback.class, ApiCallback::respSearchReferenceList, success, result);
                });
    }

    /** A search body for one page (from 0). */
    protected static SearchRequest searchRequest(String keyword, String tag, int index) {
        SearchRequest body = new SearchRequest();
        body.keyword = keyword;
        body.tag = tag;
        body.index = index;
        // The index is sent as given, counting from 0, unlike searchStaff, which subtracts 1
        // first.
        body.size = SEARCH_PAGE_SIZE;
        return body;
    }

    /** Rows in one page of the homework lists. */
    public static final int HOMEWORK_PAGE_SIZE = 20;

    /** A page (from 1) of the homework lists' request body. */
    private static Map<String, String> pageBody(int page) {
        Map<String, String> body = new HashMap<>();
        // Homework endpoints take the page from 1 as it stands. For example, page 2 gives
        // {"index": "2", "size": "20"}.
        body.put("index", String.valueOf(page));
        body.put("size", String.valueOf(HOMEWORK_PAGE_SIZE));
        return body;
    }

    /** One page (from 1) of the user's homework: respPostMyHomeWorkList. */
    public void getHomeworkList(int page) {
        request(api().listMyHomework(pageBody(page)), ApiCallback.class,
                (o, ok, r) -> o.respPostMyHomeWorkList(ok, r.data));
    }

    /** One page (from 1) of the homework the user reviews: respPostMyHomeWorkReViewList. */
    public void getHomeworkReviewList(int page) {
        request(api().listHomeworkReview(pageBody(page)), ApiCallback.class,
                (o, ok, r) -> o.respPostMyHomeWorkReViewList(ok, r.data));
    }

    /** One page (from 1) of a homework's submissions waiting for review; params "homework_id". */
    public void getWaitReviewCheckList(long homeworkId, int page) {
        DataResult<HomeWorkCheckList> result = new DataResult<>();
        // The homework id is stored in params so the receiver can match the reply to the homework
        // shown.
        result.params.putLong("homework_id", homeworkId);
        request(api().listWaitReviewHomework(homeworkId, pageBody(page)), result, ApiCallback.class,
                ApiCallback::respGetWaitReviewCheckList);
    }

    /** One page (from 1) of a homework's reviewed submissions; params "homework_id". */
    public void getDoneReviewCheckList(long homeworkId, int page) {
        DataResult<HomeWorkCheckList> result = new DataResult<>();
        result.params.putLong("homework_id", homeworkId);
        request(api().listReviewedHomework(homeworkId, pageBody(page)), result, ApiCallback.class,
                ApiCallback::respGetDoneReviewCheckList);
    }

    /** The assessors of a task of a plan: respGetTaskAccessStaffPerson. */
    public void getTaskAccessStaffPerson(String planId, String taskId) {
        // The explicit type argument fixes T, because the implicitly typed lambda gives the
        // compiler nothing to infer it from.
        request(CommentManager.<ArrayList<AssessStaff>>as(api().listStaffAssess(planId, taskId)), ApiCallback.class,
                (o, ok, r) -> o.respGetTaskAccessStaffPerson(ok, r.data));
    }

    /** A training class with its nodes: respGetTrainDetail (not after a sign-up). */
    public void getTrainDetail(String planId) {
        request(api().getTrainClassDetail(planId), ApiCallback.class,
                (o, ok, r) -> o.respGetTrainDetail(ok, r.data, false, r.msg));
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
            // statusCode is written on every reply, so receivers can read it both online and
            // offline. It is 200 on success and the server's code otherwise.
            r.extras.putInt("statusCode", ok ? 200 : r.code);
            notify(ApiCallback.class, receiver, ok, r);
        });
    }

    /**
     * A downloaded course's reply offline: from its pack, on the main thread as the server's
     * would come; a failure without a finished download.
     */
    private <T> void answerOffline(DataResult<T> result, T data, Receiver<ApiCallback, T> receiver) {
        result.data = data;
        // Offline there is no server code: a missing download counts as a failure with statusCode
        // -1.
        result.extras.putInt("statusCode", data != null ? 200 : -1);
        main.post(() -> notify(ApiCallback.class, receiver, data != null, result));
    }

    /** The course's detail in the plan (respGetCourseDetail); offline, the downloaded course's. */
    public void requestCourseDetail(long planId, long solutionId, long courseId, boolean fromCache, String tag) {
        // No network call is made offline. The record store is queried by plan, solution and
        // course plus the signed-in user's id, so only that user's downloads answer.
        if (AppRuntime.isOffline()) {
            answerOffline(courseResult(planId, solutionId, courseId), DownloadManager.getInstance().getRecordStore()
                    .queryCourse(planId, solutionId, courseId, AppRuntime.getUserId()), ApiCallback::respGetCourseDetail);
            return;
        }
        courseCall(api().getPlanCourseInfo(planId, solutionId, courseId),
                courseResult(planId, solutionId, courseId), ApiCallback::respGetCourseDetail);
    }

    /**
     * The course's chapters with the user's read states, and its pass way (respGetCourseChapters);
     * offline, the downloaded course's.
     */
    public void requestCourseChapters(long planId, long solutionId, long courseId) {
        if (AppRuntime.isOffline()) {
            answerOffline(courseResult(planId, solutionId, courseId), DownloadManager.getInstance().getRecordStore()
                    .queryChapters(planId, solutionId, courseId, AppRuntime.getUserId()), ApiCallback::respGetCourseChapters);
            return;
        }
        courseCall(api().getCourseChapter(planId, solutionId, courseId),
                courseResult(planId, solutionId, courseId), ApiCallback::respGetCourseChapters);
    }

    /** The user's face standard: the app key and the registered face (respUserFaceGet). */
    public void requestUserFace() {
        DataResult<FaceUser> result = new DataResult<>();
        // The reply is copied into a separate result, so nothing beyond data, code and msg reaches
        // respUserFaceGet.
        call(api().getFaceStandard(), new DataResult<>(), (ok, r) -> {
            result.data = r.data;
            result.code = r.code;
            result.msg = r.msg;
            notify(ApiCallback.class, ApiCallback::respUserFaceGet, ok, result);
        });
    }

    /** Arranges (or un-arranges) an elective course into the user's study; nothing waits for it. */
    public void arrangeCourse(long planId, long courseId, boolean arranged) {
        // The body is a single "is_arranged" flag. The reply is ignored, so a failed arrangement
        // goes unnoticed.
        call(api().updateCourseStatus(planId, courseId, Collections.singletonMap("is_arranged", arranged)),
                new DataResult<>(), (ok, r) -> {
                });
    }

    /** The study certificate template of a plan or a live (respGetCertTemplate). */
    public void requestCertTemplate(Long planId, Long liveId) {
        request(api().getTempStudyCertificate(planId, liveId), ApiCallback.class, ApiCallback::respGetCertTemplate);
    }

    /** A course's evaluations: respGetCourseEvaluations, params "course_id". */
    public void getCourseEvaluations(String courseId) {
        DataResult<List<CourseEvaluateEn>> result = new DataResult<>();
        // The course id goes both into the body and into params, so the receiver can tell which
        // course the list belongs to.
        result.params.putString("course_id", courseId);
        request(api().listEvaluations(Collections.singletonMap("course_id", courseId)), result, ApiCallback.class,
                ApiCallback::respGetCourseEvaluations);
    }

    /** One node of a course for the user, with its url and the time already read: respGetPlanNode. */
    public void getPlanNode(long planId, Long solutionId, Long courseId, Long chapterNodeId) {
        request(api().getCourseNode(planId, solutionId, courseId, chapterNodeId), ApiCallback.class,
                ApiCallback::respGetPlanNode);
    }

    /** Marks a node read: respPutChapterNodeRead, params planId, solutionId, courseId and nodeId. */
    public void putChapterNodeRead(long planId, long solutionId, long courseId, long chapterNodeId) {
        DataResult<com.jalvidor.base.ui.course.entity.ChapterReadEn> result = new DataResult<>();
        result.params.putLong("planId", planId);
        result.params.putLong("solutionId", solutionId);
        result.params.putLong("courseId", courseId);
        result.params.putLong("nodeId", chapterNodeId);
        Map<String, Boolean> status = new HashMap<>();
        // The flag is always true; nothing here can mark a node unread.
        status.put("has_read", true);
        request(api().updateChapterNode(planId, solutionId, courseId, chapterNodeId, status), result,
                ApiCallback.class, ApiCallback::respPutChapterNodeRead);
    }

    /**
     * A course's chapters with the user's read states: respGetCourseChapters, params refreshCatalog
     * (the catalogue is only refreshed) and askType (what the caller checks).
     */
    public void requestCourseChapters(long planId, long solutionId, long courseId, boolean refreshCatalog, String askType) {
        // Unlike the three-argument overload, this one has no offline branch and sets no extras or
        // statusCode. respGetCourseChapters receivers get either kind of result.
        DataResult<com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn> result = new DataResult<>();
        result.params.putBoolean("refreshCatalog", refreshCatalog);
        result.params.putString("askType", askType);
        request(api().getCourseChapter(planId, solutionId, courseId), result, ApiCallback.class,
                ApiCallback::respGetCourseChapters);
    }

    /** The face check results of a course study: respFaceRecognitionUpload. */
    public void postFaceValidationResult(HashMap<String, String> params) {
        request(api().uploadFaceRecognition(params), ApiCallback.class, ApiCallback::respFaceRecognitionUpload);
    }

    /** Registers a captured face as the user's face standard: FaceValidationListener.respFaceUpload, code 0 passed. */
    public void uploadFaceStandard(com.jalvidor.base.common.entity.FaceStandardRequest standard) {
        faceUpload(api().uploadFaceStandard(standard));
    }

    /** A face check or collection during a course: FaceValidationListener.respFaceUpload, code 0 passed. */
    public void submitFaceCollect(com.jalvidor.base.ui.entity.FaceCollectRequest request) {
        faceUpload(api().submitFaceCollect(request));
    }

    private <T> void faceUpload(Call<T> call) {
        call(call, new DataResult<>(), (ok, r) -> {
            com.jalvidor.base.common.entity.ApiResponse reply = new com.jalvidor.base.common.entity.ApiResponse();
            // Success is reported as code 0 whatever the server sent; a failure carries the
            // server's code.
            reply.code = ok ? 0 : r.code;
            reply.msg = r.msg;
            // The listener gets the rebuilt reply, not the raw result r.
            notify(FaceValidationListener.class, (l, success, x) -> l.respFaceUpload(success, reply), ok, r);
        });
    }

    /**
     * Takes the supervision up again at a face check step (1 id card, 2 face, 3 face collection)
     * under a new token: FaceValidationListener.respToken.
     */
    public void requestFaceStep(int step) {
        Map<String, String> body = new HashMap<>();
        // The same token endpoint as DeviceManager.requestFjrstToken, which sends an empty body;
        // here the step is sent as a string.
        body.put("step", String.valueOf(step));
        request(api().getSupervisionToken(body), FaceValidationListener.class,
                (l, success, r) -> l.respToken(success, r.data));
    }
}
