/*
 * Declares one empty hook per server reply, named resp plus the request. Each manager routes its
 * replies here with a method reference such as ApiCallback::respGetWaterMark, so a screen
 * subclasses this and overrides only the replies it handles. Most hooks take a success flag and
 * the DataResult itself. That result's params, extras or requestId carry details the manager
 * stored before sending, so the screen can tell which request a reply belongs to. A few hooks take
 * the unpacked data, or paging numbers, instead of the whole result.
 */
package com.jalvidor.base.api;

import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.base.BaseResult;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.common.entity.WatermarkEn;
import com.jalvidor.base.common.entity.AnswerListData;
import com.jalvidor.base.common.entity.AnswerResultData;
import com.jalvidor.base.common.entity.ParticipleData;
import com.jalvidor.base.common.entity.ProblemListData;
import com.jalvidor.base.common.entity.Staff;
import com.jalvidor.base.common.entity.OptionalCourseListEn;
import com.jalvidor.base.common.entity.GestureSettings;
import com.jalvidor.base.common.entity.CertificateTempEn;
import com.jalvidor.base.common.entity.FaceUser;
import com.jalvidor.base.common.entity.UserProfile;
import com.jalvidor.base.common.entity.HomeWorkList;
import com.jalvidor.base.common.entity.HomeWorkReviewList;
import com.jalvidor.base.ui.entity.AssessStaff;
import com.jalvidor.base.ui.entity.HomeWorkCheckList;
import com.jalvidor.base.ui.entity.SignResultEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.entity.ExternalApp;
import com.jalvidor.base.ui.entity.MessageStatus;
import com.jalvidor.base.ui.entity.Module;
import com.jalvidor.base.ui.entity.SignResult;
import com.jalvidor.base.ui.entity.TaskEn;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.home.entity.AdInfo;
import com.jalvidor.base.ui.entity.LiveBanner;
import com.jalvidor.base.ui.entity.LiveCourse;

import com.jalvidor.base.ui.entity.ExamCategory;
import com.jalvidor.base.ui.entity.MyExamEn;
import com.jalvidor.base.ui.entity.RankData;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.entity.ProblemAndAnswerEn;
import com.jalvidor.base.ui.home.entity.StudyPlanItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Receives the managers' results on the main thread. Every callback does nothing until a screen
 * overrides it.
 */
public class ApiCallback {

    public void respLogin(boolean success, DataResult<UserProfile> result) {
    }

    public void respGetAds(boolean success, DataResult<ArrayList<AdInfo>> result) {
    }

    /**
     * Takes the base ApiResponse rather than a DataResult, as respModules does.
     */
    public void respGetLiveList(boolean success, ApiResponse<List<LiveCourse>> result) {
    }

    public void respGetLiveBanners(boolean success, DataResult<List<LiveBanner>> result) {
    }

    /**
     * Filled by CommentManager.getLiveHistory, whose pages count from 1.
     */
    public void respGetLiveHistory(boolean success, DataResult<List<LiveCourse>> result) {
    }

    /**
     * Filled by CommentManager.getWaterMark with no extra request details.
     */
    public void respGetWaterMark(boolean success, DataResult<WatermarkEn> result) {
    }

    /**
     * Filled by CommentManager.getExamCategoryList.
     */
    public void respGetExamCategoryList(boolean success, DataResult<List<ExamCategory>> result) {
    }

    /** requestId is the category asked for. */
    public void respGetMyCateExamList(boolean success, DataResult<ArrayList<MyExamEn>> result) {
    }

    /**
     * Paging arrives unpacked, as the current page and the page count, rather than inside a
     * DataResult.
     */
    public void respGetMyExamList(boolean success, int currentPage, int totalPage, ArrayList<MyExamEn> exams) {
    }

    /** params "plan" and "exam" name the request. */
    public void respGetExamRank(boolean success, DataResult<RankData> result) {
    }

    public void respGetQaDetail(boolean success, long id, LGProblemEn problem, boolean isDeleted) {
    }

    public void respAddAnswer(boolean success, LGAnswerEn answer, AnswerResultData result) {
    }

    public void respGetSearchQuestion(boolean success, ArrayList<LGProblemEn> problems) {
    }

    public void respGetSearchAnswer(boolean success, ArrayList<ProblemAndAnswerEn> answers) {
    }

    /**
     * CommentManager.searchStaff builds this result anew from the reference list's items. The data
     * is null when the reply carried no list, and only the code and msg are copied over.
     */
    public void respSearchReferenceList(boolean success, DataResult<List<Staff>> result) {
    }

    /**
     * Filled by CommentManager.searchProblems, whose pages count from 0 with 20 rows each.
     */
    public void respEsSingleQuestionList(boolean success, DataResult<ProblemListData> result) {
    }

    /**
     * The answer-search counterpart of respEsSingleQuestionList.
     */
    public void respEsSingleAnswerList(boolean success, DataResult<AnswerListData> result) {
    }

    /**
     * Filled by CommentManager.searchKeyword with the cut words for each kind of search asked.
     */
    public void respEsSearchListParticiple(boolean success, DataResult<ParticipleData> result) {
    }

    // The home tabs.

    public void respGetHomeAds(boolean success, DataResult<ArrayList<AdInfo>> result) {
    }

    public void respSignState(boolean success, DataResult<SignResult> result) {
    }

    /** params "sign_up": the flag the check-in was asked with. */
    public void respSign(boolean success, DataResult<SignResult> result) {
    }

    /** extras "old_header_url": the avatar before the update. */
    public void respUserInfo(boolean success, DataResult<UserProfile> result) {
    }

    public void respStudyArrange(boolean success, DataResult<ArrayList<StudyPlanItem>> result) {
    }

    public void respGetRecommend(boolean success, DataResult<OptionalCourseListEn> result) {
    }

    public void respNewStaffTask(boolean success, DataResult<TaskEn> result) {
    }

    public void respMessageStatus(boolean success, DataResult<MessageStatus> result) {
    }

    public void respUnfinishedTaskCount(boolean success, DataResult<Map<String, Integer>> result) {
    }

    public void respExternalApps(boolean success, DataResult<List<ExternalApp>> result) {
    }

    public void respModules(boolean success, ApiResponse<List<Module>> result) {
    }

    public void respDownloadProgress(String url, long current, long total) {
    }

    /** errorType 2: the network failed; 1: the server had no file or the file could not be kept. */
    public void respDownloadFailed(String url, int errorType) {
    }

    public void respDownloadFinished(String url) {
    }

    public void respDownloadPaused(String url) {
    }

    /** A code sent to a phone; requestId is the code's type (2 sign-in, 3 password reset). */
    public void respSendVerifyCode(boolean success, DataResult<BaseResult> result) {
    }

    public void respFindPassword(boolean success, DataResult<BaseResult> result) {
    }

    public void respGestureSettings(boolean success, DataResult<GestureSettings> result) {
    }

    /**
     * CommentManager.getHomeworkList passes only the reply's data, so a failure's code and message
     * never reach this hook.
     */
    public void respPostMyHomeWorkList(boolean success, HomeWorkList data) {
    }

    /**
     * Filled by CommentManager.getHomeworkReviewList the same way: only the data, no code or
     * message.
     */
    public void respPostMyHomeWorkReViewList(boolean success, HomeWorkReviewList data) {
    }

    /** params "homework_id" names the homework. */
    public void respGetWaitReviewCheckList(boolean success, DataResult<HomeWorkCheckList> result) {
    }

    /** params "homework_id" names the homework. */
    public void respGetDoneReviewCheckList(boolean success, DataResult<HomeWorkCheckList> result) {
    }

    /**
     * Only the staff list arrives, from CommentManager.getTaskAccessStaffPerson; the reply's code
     * and message are dropped.
     */
    public void respGetTaskAccessStaffPerson(boolean success, ArrayList<AssessStaff> staffs) {
    }

    /** is_sign: the class was fetched again after a sign-up. */
    public void respGetTrainDetail(boolean success, TrainingCourseEn course, boolean is_sign, String msg) {
    }

    /** params "course_id" and "sign_id" name the node checked in to. */
    public void respSubmitSign(boolean success, DataResult<SignResultEn> result) {
    }

    /**
     * Filled by CommentManager.requestCourseDetail, online or offline alike. The extras hold
     * planId, solutionId, courseId and statusCode. For example, statusCode is 200 on success, the
     * server's code on a failed call, and -1 offline when the course was never downloaded.
     */
    public void respGetCourseDetail(boolean success, DataResult<CourseInfoEn> result) {
    }

    /** A course's chapters; params refreshCatalog and askType say why the player asked for them. */
    public void respGetCourseChapters(boolean success, DataResult<CourseTrainAndChapterEn> result) {
    }

    /**
     * CommentManager.requestUserFace delivers a fresh result that holds only the reply's data,
     * code and msg.
     */
    public void respUserFaceGet(boolean success, DataResult<FaceUser> result) {
    }

    public void respCourseFavor(boolean success, DataResult<Void> result) {
    }

    public void respCourseLike(boolean success, DataResult<Void> result) {
    }

    /**
     * Filled by CourseManager.refreshCourseStatus, with planId, solutionId and courseId in the
     * extras but no statusCode.
     */
    public void respCourseStatus(boolean success, DataResult<CourseChallengeEn> result) {
    }

    /** A course's evaluations; params "course_id" names the course. */
    public void respGetCourseEvaluations(boolean success, DataResult<List<CourseEvaluateEn>> result) {
    }

    /**
     * Filled by CommentManager.requestCertTemplate, for a plan or a live.
     */
    public void respGetCertTemplate(boolean success, DataResult<CertificateTempEn> result) {
    }

    /** A node marked read; params planId, solutionId, courseId and nodeId name it. */
    public void respPutChapterNodeRead(boolean success, DataResult<com.jalvidor.base.ui.course.entity.ChapterReadEn> result) {
    }


    /** One node of a course for the user (url, time already read). */
    public void respGetPlanNode(boolean success, DataResult<com.jalvidor.base.ui.course.entity.PlanNodeEn> result) {
    }

    public void respGetKetongyunUrl(boolean success, com.jalvidor.base.ui.entity.AccountInfo data) {
    }

    /**
     * Filled by CommentManager.postFaceValidationResult.
     */
    public void respFaceRecognitionUpload(boolean success, DataResult<Void> result) {
    }

    /**
     * Filled by DeviceManager.requestFjrstToken; only the reply's data arrives, not its code or
     * message.
     */
    public void respPostFjrstToken(boolean success, com.jalvidor.base.common.entity.TokenResponse data) {
    }
}
