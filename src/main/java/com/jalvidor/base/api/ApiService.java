/*
 * Declares the server's HTTP endpoints as a Retrofit interface with one abstract method per
 * request, so no request logic runs here. Retrofit builds each request from the annotations: the
 * verb and a path relative to the base URL come from the method, and the arguments fill path
 * placeholders, query parameters, a converted request body or multipart parts. Each method returns
 * a Call that can run once, by execute or enqueue, or be cloned to run again. The converter on the
 * Retrofit instance turns the reply into the declared type, while Call<Void> drops the body and
 * ResponseBody hands it over unconverted. The interface keeps no state and imposes no order
 * between calls, so any sequence comes from the callers.
 */
package com.jalvidor.base.api;

import com.jalvidor.base.base.BaseResult;
import com.jalvidor.base.common.entity.UserProfile;
import com.jalvidor.base.common.entity.GestureSettings;
import com.jalvidor.base.ui.home.entity.AdInfo;
import com.jalvidor.base.common.entity.MyCollectionEn;
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.EvaluationAddResult;
import com.jalvidor.base.common.entity.EvaluationTemplateListEn;
import com.jalvidor.base.common.entity.FaceStandardEn;
import com.jalvidor.base.common.entity.TokenResponse;
import com.jalvidor.base.common.entity.NavigationItem;
import com.jalvidor.base.common.entity.BoutiqueHomeworkListEn;
import com.jalvidor.base.common.entity.HomeWorkList;
import com.jalvidor.base.common.entity.HomeWorkReviewList;
import com.jalvidor.base.common.entity.AddInviteeRequest;
import com.jalvidor.base.common.entity.KnowledgeCodesRequest;
import com.jalvidor.base.common.entity.KnowledgeClassEn;
import com.jalvidor.base.common.entity.KnowledgeDetailEn;
import com.jalvidor.base.common.entity.KnowledgeListEn;
import com.jalvidor.base.common.entity.StudyRouteSettingEn;
import com.jalvidor.base.common.entity.StudyPhaseDetailEn;
import com.jalvidor.base.common.entity.InspectionCreateRequest;
import com.jalvidor.base.common.entity.InspectionCreateResult;
import com.jalvidor.base.common.entity.InspectionRecordList;
import com.jalvidor.base.common.entity.InspectionRecord;
import com.jalvidor.base.common.entity.ScoreTemplateEn;
import com.jalvidor.base.common.entity.MemberAgreementEn;
import com.jalvidor.base.common.entity.NewNavigationEn;
import com.jalvidor.base.common.entity.HomePageStatisticsEn;
import com.jalvidor.base.common.entity.PublishTopicRequest;
import com.jalvidor.base.common.entity.AddAnswerRequest;
import com.jalvidor.base.common.entity.NewQuestionsEn;
import com.jalvidor.base.common.entity.TagConfigEn;
import com.jalvidor.base.common.entity.RecommendTagEn;
import com.jalvidor.base.common.entity.QuestionTagEn;
import com.jalvidor.base.common.entity.RankConfigEn;
import com.jalvidor.base.common.entity.RankListEn;
import com.jalvidor.base.common.entity.RankWithMeEn;
import com.jalvidor.base.common.entity.RegisterResultEn;
import com.jalvidor.base.common.entity.PostTreeNode;
import com.jalvidor.base.common.entity.RegisterRequest;
import com.jalvidor.base.common.entity.DeleteHistoryRequest;
import com.jalvidor.base.common.entity.AddQuestionRequest;
import com.jalvidor.base.common.entity.OptionalCourseListEn;
import com.jalvidor.base.common.entity.AddQuestionResult;
import com.jalvidor.base.common.entity.UserReferenceListEn;
import com.jalvidor.base.common.entity.MemberKnowledgeEn;
import com.jalvidor.base.common.entity.SceneRequest;
import com.jalvidor.base.common.entity.SceneResult;
import com.jalvidor.base.common.entity.ClassificationInfo;
import com.jalvidor.base.common.entity.StudySearchResultEn;
import com.jalvidor.base.common.entity.SignupResult;
import com.jalvidor.base.common.entity.UiConfigEn;
import com.jalvidor.base.common.entity.ScoreSubmitRequest;
import com.jalvidor.base.common.entity.EvaluationRecord;
import com.jalvidor.base.common.entity.TenantInfoEn;
import com.jalvidor.base.common.entity.ServerTimeEn;
import com.jalvidor.base.common.entity.LecturerListEn;
import com.jalvidor.base.common.entity.WatermarkTypeEn;
import com.jalvidor.base.common.entity.CommentEn;
import com.jalvidor.base.common.entity.TopicGroup;
import com.jalvidor.base.common.entity.TopicGroupItem;
import com.jalvidor.base.common.entity.TopicGroupDetail;
import com.jalvidor.base.common.entity.CommunityActivity;
import com.jalvidor.base.common.entity.TopicLikeUser;
import com.jalvidor.base.common.entity.UnreadNoticeEn;
import com.jalvidor.base.common.entity.NoticeMessage;
import com.jalvidor.base.common.entity.PublishCommentRequest;
import com.jalvidor.base.common.entity.TrainingPicture;
import com.jalvidor.base.common.entity.TrainClassPhotoRequest;
import com.jalvidor.base.common.entity.QuestionUserCountEn;
import com.jalvidor.base.common.entity.WatermarkEn;
import com.jalvidor.base.common.entity.SearchTypeEn;
import com.jalvidor.base.common.entity.SearchResultEn;
import com.jalvidor.base.common.entity.ParticipleData;
import com.jalvidor.base.common.entity.ComprehensiveSearchEn;
import com.jalvidor.base.common.entity.TopicSearchResultEn;
import com.jalvidor.base.common.entity.ExpertListEn;
import com.jalvidor.base.common.entity.FaceStandardRequest;
import com.jalvidor.base.common.entity.TenantFieldInfoEn;
import com.jalvidor.base.common.entity.HotKeywordEn;
import com.jalvidor.base.common.entity.StudyRouteListEn;
import com.jalvidor.base.common.entity.EvaluationAddRequest;
import com.jalvidor.base.common.entity.StudyRouteDetailEn;
import com.jalvidor.base.common.entity.RoomUserEn;
import com.jalvidor.base.common.entity.MemberConsEn;
import com.jalvidor.base.common.entity.MemberInfoEn;
import com.jalvidor.base.common.entity.ProblemListData;
import com.jalvidor.base.common.entity.AnswerLikeInfo;
import com.jalvidor.base.common.entity.ApprovalMenuEn;
import com.jalvidor.base.common.entity.CertificateEn;
import com.jalvidor.base.common.entity.CertificateTempEn;
import com.jalvidor.base.common.entity.LecturerPresenceEn;
import com.jalvidor.base.common.entity.ClassificationNode;
import com.jalvidor.base.common.entity.EvaluationReplyListEn;
import com.jalvidor.base.common.entity.CourseSchemaEn;
import com.jalvidor.base.common.entity.CoursePracticeEn;
import com.jalvidor.base.common.entity.AnswerSearchResultEn;
import com.jalvidor.base.common.entity.SearchRequest;
import com.jalvidor.base.ui.course.entity.ChapterReadEn;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseCompleteEn;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.jalvidor.base.ui.course.entity.CourseEvaluateTemplateEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.course.entity.CourseSceneEn;
import com.jalvidor.base.ui.entity.CourseHistoryEn;
import com.jalvidor.base.ui.entity.ExamDetailEn;
import com.jalvidor.base.ui.entity.MagazineEn;
import com.jalvidor.base.ui.entity.MagazineReadEn;
import com.jalvidor.base.ui.entity.MyExamEn;
import com.jalvidor.base.ui.entity.Plan;
import com.jalvidor.base.ui.entity.SolutionDetailEn;
import com.jalvidor.base.ui.entity.StudentEn;
import com.jalvidor.base.ui.entity.TaskDetailEn;
import com.jalvidor.base.ui.entity.TaskEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.entity.HelperConfigEn;
import com.jalvidor.base.ui.entity.HelperConsEn;
import com.jalvidor.base.ui.entity.HelperConsItem;
import com.jalvidor.base.ui.entity.HomeWorkCheckList;
import com.jalvidor.base.ui.entity.HomeworkUploadResult;
import com.jalvidor.base.ui.entity.HomeworkReviewRequest;
import com.jalvidor.base.ui.entity.HomeworkReviewResult;
import com.jalvidor.base.ui.entity.HomeworkSubmitRequest;
import com.jalvidor.base.ui.entity.HomeworkSubmitResult;
import com.jalvidor.base.ui.entity.KnowledgeCodesEn;
import com.jalvidor.base.ui.entity.KnowledgeListRequest;
import com.jalvidor.base.ui.entity.StudyRouteConfigEn;
import com.jalvidor.base.ui.entity.LiveBanner;
import com.jalvidor.base.ui.entity.LiveDetailEn;
import com.jalvidor.base.ui.entity.LiveCourse;
import com.jalvidor.base.ui.entity.LiveUrlEn;
import com.jalvidor.base.ui.entity.LogoutInfoEn;
import com.jalvidor.base.ui.entity.StudyRouteRankEn;
import com.jalvidor.base.ui.entity.OfflineTaskInfoEn;
import com.jalvidor.base.ui.entity.CourseSearchRequest;
import com.jalvidor.base.ui.entity.PasswordRulesEn;
import com.jalvidor.base.ui.entity.ExamRankEn;
import com.jalvidor.base.ui.entity.ViewHolderWrapper;
import com.jalvidor.base.ui.entity.SignResultEn;
import com.jalvidor.base.ui.entity.SignResult;
import com.jalvidor.base.ui.entity.MessageStatus;
import com.jalvidor.base.ui.entity.ExternalApp;
import com.jalvidor.base.ui.entity.SkillPersonalInfoEn;
import com.jalvidor.base.ui.entity.PolyvStudentUrlEn;
import com.jalvidor.base.ui.entity.StudyArrangeItem;
import com.jalvidor.base.ui.entity.StudyArrangeRequest;
import com.jalvidor.base.ui.entity.SuperPlanDetailEn;
import com.jalvidor.base.ui.entity.SuperPlanEn;
import com.jalvidor.base.ui.entity.AssessStaff;
import com.jalvidor.base.ui.entity.StaffTaskEn;
import com.jalvidor.base.ui.entity.UploadTokenEn;
import com.jalvidor.base.ui.entity.StaffAssessDetailEn;
import com.jalvidor.base.ui.entity.PreventCheatRecordEn;
import com.jalvidor.base.ui.entity.ExpertLabelEn;
import com.jalvidor.base.ui.entity.ExpertListRequest;
import com.jalvidor.base.ui.entity.FaceCollectRequest;
import com.jalvidor.base.ui.entity.HomeworkInfoEn;
import com.jalvidor.base.ui.entity.KtyTokenEn;
import com.jalvidor.base.ui.entity.LearnedCourseEn;
import com.jalvidor.base.ui.entity.PublishCommentResult;
import com.jalvidor.base.ui.entity.FindConfigEn;
import com.jalvidor.base.ui.entity.CourseNoteListEn;
import com.jalvidor.base.ui.entity.EnrollDetailEn;
import com.jalvidor.base.ui.entity.EnrollResultEn;
import com.jalvidor.base.ui.entity.EnrollSubmitRequest;
import com.jalvidor.base.ui.entity.PreventCheatResultEn;
import com.jalvidor.base.ui.entity.PreventCheatEn;
import com.jalvidor.base.ui.home.entity.HomeTaskEn;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGCommentEn;
import com.jalvidor.base.ui.lg.entity.LGInviteeEn;
import com.jalvidor.base.ui.lg.entity.LGLastestSujectEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.entity.LGQuestionFollowEn;
import com.jalvidor.base.ui.lg.entity.PersonalMessageEn;
import com.jalvidor.base.ui.lg.entity.AddCommentRequest;
import com.jalvidor.base.ui.teacher.ApprenticeShipEn;
import com.jalvidor.base.ui.teacher.IsEvaluate;
import com.jalvidor.base.ui.teacher.TeachContentEn;
import com.jalvidor.base.ui.teacher.TeachTaskDetailEn;
import com.jalvidor.base.ui.teacher.TeachingTaskEn;
import com.jalvidor.base.ui.teacher.TutorUserEn;
import com.jalvidor.base.ui.teacher.ApprenticeshipCheckRequest;
import com.jalvidor.base.ui.teacher.ApprenticeshipCheckResult;
import com.jalvidor.base.ui.teacher.StaffAssessEn;
import com.jalvidor.base.ui.teacher.TeachPublishRequest;
import com.jalvidor.base.ui.teacher.TeachPublishResult;
import com.jalvidor.base.ui.teacher.TeachEvaluateTempRequest;
import com.jalvidor.base.ui.teacher.TeachEvaluateRequest;
import com.jalvidor.base.ui.teacher.TeachEvaluateDetailEn;
import com.jalvidor.base.ui.entity.AccountInfo;
import com.jalvidor.base.ui.entity.ExamCategory;
import com.jalvidor.base.ui.entity.ExamRecordList;
import com.jalvidor.base.ui.course.entity.PlanNodeEn;
import com.jalvidor.base.ui.lg.entity.QaAnswerEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Retrofit 接口定义入口, 使用 create(ApiService.class) 获取接口实现, 进行网络请求
 */

public interface ApiService {

    
    /**
     * Takes no arguments, so the request is just this path resolved against the base URL, and the
     * reply is converted into a single SearchTypeEn.
     */
    @GET("global-search/type")
    Call<SearchTypeEn> searchTypes();

    
    /**
     * The whole map is serialized as the request body by the configured converter. A null map
     * makes Retrofit throw before anything is sent. With Call<Void>, success can only be read from
     * the status code.
     */
    @POST("face_recognition/upload")
    Call<Void> uploadFaceRecognition(@Body Map<String, String> params);

    
    /**
     * No arguments are sent; the reply body is decoded into one MemberKnowledgeEn.
     */
    @GET("memberclub/knowledge")
    Call<MemberKnowledgeEn> getMemberKnowledge();

    /**
     * PUT with the map as body. The reply body is discarded, so callers learn the outcome only
     * from the response status.
     */
    @PUT("user/logout/apply")
    Call<Void> applyLogout(@Body Map<String, String> params);

    
    /**
     * No paging values are sent, so every call asks for the same resource and decodes whatever
     * comes back into one NewQuestionsEn.
     */
    @GET("question/newAll")
    Call<NewQuestionsEn> getNewQuestions();

    /**
     * Shares its path and map shape with updateStaffAssess below, so only the verb, POST here and
     * PUT there, tells the two requests apart. Object values let the map mix strings, numbers and
     * nested values.
     */
    @POST("plan/task/assess/staff")
    Call<Void> submitStaffAssess(@Body Map<String, Object> params);

    
    /**
     * Sends nothing but the path; the reply becomes one TagConfigEn.
     */
    @GET("question/login/tag-configs")
    Call<TagConfigEn> getLoginTagConfigs();

    /**
     * Same path and Map<String, Object> body as submitStaffAssess, sent with PUT; the reply body
     * is dropped.
     */
    @PUT("plan/task/assess/staff")
    Call<Void> updateStaffAssess(@Body Map<String, Object> params);

    
    /**
     * The generic List<QuestionTagEn> return type is read from the method signature, so the
     * converter builds typed elements rather than untyped maps.
     */
    @GET("question/tags")
    Call<List<QuestionTagEn>> getQuestionTags();

    /**
     * PUT to the cancel sibling of applyLogout's apply path; likewise nothing is read from the
     * reply body.
     */
    @PUT("user/logout/cancel")
    Call<Void> cancelLogout(@Body Map<String, String> params);

    
    /**
     * Returns the same UiConfigEn type as getIndexConfig, but from sns/config/ui, so one class is
     * filled from two different paths.
     */
    @GET("sns/config/ui")
    Call<UiConfigEn> getSnsConfig();

    /**
     * POST under the same human-society/supervision prefix as the heartbeat, idcard and face
     * calls. Its string map becomes the body and the reply is decoded into a TokenResponse.
     */
    @POST("human-society/supervision/token")
    Call<TokenResponse> getSupervisionToken(@Body Map<String, String> params);

    
    /**
     * GET side of face_recognition/standard. uploadFaceStandard POSTs a FaceStandardRequest to the
     * same path and decodes the same FaceStandardEn type.
     */
    @GET("face_recognition/standard")
    Call<FaceStandardEn> getFaceStandard();

    
    /**
     * No query parameters are declared, so any selection values must go into the string map body.
     * The reply is decoded as a typed list.
     */
    @POST("helper/cons/list")
    Call<List<HelperConsItem>> listHelperCons(@Body Map<String, String> params);

    
    /**
     * Same UiConfigEn reply type as getSnsConfig, read from index/config/ui instead.
     */
    @GET("index/config/ui")
    Call<UiConfigEn> getIndexConfig();

    
    /**
     * Request options travel in the map because the call is a POST. An empty map still sends a
     * body, while a null map throws before any request is made.
     */
    @POST("my-homework/mywork/list")
    Call<HomeWorkList> listMyHomework(@Body Map<String, String> params);

    
    /**
     * Sends no arguments; the reply is decoded into one RankConfigEn.
     */
    @GET("training/rank/rank-config-info")
    Call<RankConfigEn> getRankConfigInfo();

    
    /**
     * Follows the same map-body pattern as listMyHomework, at the review list path, and decodes
     * HomeWorkReviewList instead.
     */
    @POST("my-homework/review/list")
    Call<HomeWorkReviewList> listHomeworkReview(@Body Map<String, String> params);

    
    /**
     * No parameters, so the URL is the bare path; the reply becomes a StudyRouteConfigEn.
     */
    @GET("study-route-config")
    Call<StudyRouteConfigEn> getStudyRouteConfig();

    
    /**
     * SignResultEn is also the reply of the QR-code sign, best-answer, bounty and both
     * training-class sign calls, so one result class is decoded from six endpoints.
     */
    @POST("offline-task-sign/sign")
    Call<SignResultEn> signOfflineTask(@Body Map<String, String> params);

    
    /**
     * The password rule configuration is read with a plain GET into PasswordRulesEn.
     */
    @GET("strength-pwd-rules-config")
    Call<PasswordRulesEn> getPasswordRules();

    
    /**
     * Sibling of signOfflineTask under offline-task-sign. Both take a string map body and decode
     * SignResultEn.
     */
    @POST("offline-task-sign/qrcode-sign")
    Call<SignResultEn> qrcodeSignOfflineTask(@Body Map<String, String> params);

    
    /**
     * GET on user/logout, while applyLogout and cancelLogout PUT to its apply and cancel subpaths.
     * This one sends nothing and decodes LogoutInfoEn.
     */
    @GET("user/logout")
    Call<LogoutInfoEn> getLogout();

    
    /**
     * Map values must be Strings, so any numeric id has to be put into the body as its text form.
     */
    @POST("question/set_best")
    Call<SignResultEn> setBestAnswer(@Body Map<String, String> params);

    
    /**
     * Shares the face_collect prefix with submitFaceCollect; this GET decodes an UploadTokenEn.
     */
    @GET("face_collect/wcs/upload-token")
    Call<UploadTokenEn> getUploadToken();

    
    /**
     * Same string-map body and SignResultEn reply as setBestAnswer, at the question/bounty path.
     */
    @POST("question/bounty")
    Call<SignResultEn> setQuestionBounty(@Body Map<String, String> params);

    
    /**
     * Sends no arguments; the reply is decoded into HelperConfigEn.
     */
    @GET("helper/config/get")
    Call<HelperConfigEn> getHelperConfig();

    
    /**
     * POST list call with no query parameters, so all request values go in the string map body.
     */
    @POST("course/course-note/list")
    Call<CourseNoteListEn> listCourseNotes(@Body Map<String, String> params);

    
    /**
     * No arguments; the reply is decoded into a QuestionUserCountEn.
     */
    @GET("question/user-nbr")
    Call<QuestionUserCountEn> getQuestionUserNumber();

    
    /**
     * The Object reply type leaves the body's shape to the converter, so callers get an untyped
     * value rather than a dedicated class.
     */
    @POST("course/course-note/add")
    Call<Object> addCourseNote(@Body Map<String, String> params);

    
    /**
     * POST with no body parameter, so Retrofit sends an empty body. The reply is decoded into a
     * list of ExpertLabelEn.
     */
    @POST("experts/list_label")
    Call<List<ExpertLabelEn>> listExpertLabels();

    
    /**
     * Unlike addCourseNote, takes Map<String, Object>, so values need not be strings. The reply is
     * again untyped.
     */
    @POST("course/course-note/update")
    Call<Object> updateCourseNote(@Body Map<String, Object> params);

    
    /**
     * Plain GET with no arguments; the reply becomes a FindConfigEn.
     */
    @GET("find/config/ui")
    Call<FindConfigEn> getFindConfig();

    
    /**
     * Same body and reply types as listCourseNotes, at the my-notes-list path.
     */
    @POST("course/course-note/my-notes-list")
    Call<CourseNoteListEn> listMyCourseNotes(@Body Map<String, String> params);

    
    /**
     * No query values are sent; the reply is decoded as a list of ExamCategory.
     */
    @GET("exam-category/list")
    Call<List<ExamCategory>> listExamCategories();

    
    /**
     * OptionalCourseListEn is also returned by searchNewestCourses, searchHottestCourses,
     * listNewestCourses and listCourses.
     */
    @GET("optional-course/recommendation")
    Call<OptionalCourseListEn> getRecommendedCourses();

    
    /**
     * The int is written into the {businessId} placeholder; for example, 7 yields GET
     * live/inspection/score-template/7.
     */
    @GET("live/inspection/score-template/{businessId}")
    Call<ScoreTemplateEn> getScoreTemplate(@Path("businessId") int businessId);

    
    @GET("studyArrange/index/list")
    Call<ResponseBody> listStudyArrange(@Query("index") int index, @Query("size") int size);

    
    /**
     * Of the four query values, a null examination_type is left out of the URL by Retrofit. The
     * three ints are always sent, zero included.
     */
    @GET("quizs/my")
    Call<List<MyExamEn>> listMyExams(@Query("index") int index, @Query("size") int size,
                                            @Query("type") int type, @Query("examination_type") String examination_type);

    /**
     * index and size are always sent. type is a String, so passing null drops it from the query
     * string.
     */
    @GET("lives")
    Call<List<LiveCourse>> listLives(@Query("index") int index, @Query("size") int size,
                                       @Query("type") String type);
    
    
    /**
     * The long fills {planID}; for example, 42 gives PUT plan/42/invalid/confirm. No body is
     * declared, so Retrofit sends an empty one.
     */
    @PUT("plan/{planID}/invalid/confirm")
    Call<Void> confirmPlanInvalid(@Path("planID") long planID);

    
    /**
     * Both values are primitives, so they are always present in the query, under the snake_case
     * names last_item_id and page_count.
     */
    @GET("question/list")
    Call<List<LGProblemEn>> listQuestions(@Query("last_item_id") long last_item_id,
                                                    @Query("page_count") int page_count);

    
    /**
     * Unlike listMagazines, decodes a single MagazineEn, not a list, from three always-present
     * query values.
     */
    @GET("magazine/vol/list")
    Call<MagazineEn> listMagazineVolumes(@Query("magazine_id") long magazine_id,
                                                        @Query("page") int page,
                                                        @Query("page_count") int page_count);

    
    /**
     * The user id is a String sent as user_id. Null removes it from the query, while the two
     * numeric values stay.
     */
    @GET("question/listFollow")
    Call<List<LGQuestionFollowEn>> listFollowedQuestions(@Query("last_item_id") long last_item_id,
                                                                   @Query("page_count") int page_count,
                                                                   @Query("user_id") String userId);

    
    /**
     * Two path values nest in order; for example, plan 42 and solution 5 give PUT
     * plan/42/solution/5/invalid/confirm. The empty reply body is dropped.
     */
    @PUT("plan/{planID}/solution/{solutionID}/invalid/confirm")
    Call<Void> confirmSolutionInvalid(@Path("planID") long planID, @Path("solutionID") long solutionID);

    
    /**
     * Three primitive query values, answer_id, last_item_id and page_count, are always present;
     * the reply is decoded as a list of LGCommentEn.
     */
    @GET("qa/comment/list")
    Call<List<LGCommentEn>> listAnswerComments(@Query("answer_id") long answer_id,
                                             @Query("last_item_id") long last_item_id,
                                             @Query("page_count") int page_count);

    
    /**
     * Same reply type and first three parameters as listTopicsByPage, plus a screen string that is
     * left out when null.
     */
    @GET("topic/get_topic_info_by_screen")
    Call<List<TopicEn>> listTopicsByScreen(@Query("topic_group_id") long topic_group_id,
                                                    @Query("last_item_id") long last_item_id,
                                                    @Query("page_size") int page_size,
                                                    @Query("screen") String screen);

    
    /**
     * The three ids nest in path order; for example, 1, 2, 3 give plan/1/solution/2/course/3. Many
     * later calls append a further segment to this same prefix.
     */
    @GET("plan/{planID}/solution/{solutionID}/course/{courseID}")
    Call<CourseInfoEn> getPlanCourseInfo(@Path("planID") long planID,
                                                      @Path("solutionID") long solutionID,
                                                      @Path("courseID") long courseID);


    
    /**
     * Adds /scene to the course prefix and pages with index and size. addCourseScene POSTs a
     * SceneRequest to this same path.
     */
    @GET("plan/{planID}/solution/{solutionID}/course/{courseID}/scene")
    Call<List<CourseSceneEn>> listCourseScenes(@Path("planID") long planID,
                                           @Path("solutionID") long solutionID,
                                           @Path("courseID") long courseID,
                                           @Query("index") int index,
                                           @Query("size") int size);

    
    /**
     * A GET with every value in the query. The Java names differ from the wire names: postId goes
     * out as id, userId as user_id, toUserId as to_user_id, and rewardMoney as reward_gold.
     */
    @GET("addReward/addRewardLog")
    Call<AnswerLikeInfo> addReward(@Query("id") long postId,
                                            @Query("user_id") long userId,
                                            @Query("to_user_id") long toUserId,
                                            @Query("reward_gold") int rewardMoney,
                                            @Query("type") String type);

    
    /**
     * Four ids fill the path; for example, 1, 2, 3, 9 give plan/1/solution/2/course/3/node/9.
     */
    @GET("plan/{planID}/solution/{solutionID}/course/{courseID}/node/{nodeID}")
    Call<PlanNodeEn> getCourseNode(@Path("planID") long planID,
                                                 @Path("solutionID") long solutionID,
                                                 @Path("courseID") long courseID,
                                                 @Path("nodeID") long nodeID);

    
    /**
     * Because the path starts with a slash, Retrofit resolves it from the host root and drops any
     * path segments of the base URL, unlike the relative paths elsewhere. The int time is a path
     * segment, not a query value.
     */
    @PUT("/training/plan/{planID}/solution/{solutionID}/course/{courseID}/chapter-node/{nodeID}/time/{time}")
    Call<Void> updateChapterNodeTime(@Path("planID") long planID,
                                           @Path("solutionID") long solutionID,
                                           @Path("courseID") long courseID,
                                           @Path("nodeID") long nodeID,
                                           @Path("time") int time,
                                           @Body Map<String,Integer> notice);

    
    /**
     * Same node path without /time, sent as PUT with a Boolean map body. The reply decodes into
     * ChapterReadEn, which updateCourseSchema also returns.
     */
    @PUT("plan/{planID}/solution/{solutionID}/course/{courseID}/chapter-node/{nodeID}")
    Call<ChapterReadEn> updateChapterNode(@Path("planID") long planID,
                                                       @Path("solutionID") long solutionID,
                                                       @Path("courseID") long courseID,
                                                       @Path("nodeID") long nodeID,
                                                       @Body Map<String,Boolean> status);

    
    /**
     * The body is a typed SceneRequest rather than a map, so its fields are serialized as the
     * converter maps that class. Null throws before sending.
     */
    @POST("plan/{planID}/solution/{solutionID}/course/{courseID}/scene")
    Call<SceneResult> addCourseScene(@Path("planID") long planID,
                                       @Path("solutionID") long solutionID,
                                       @Path("courseID") long courseID,
                                       @Body SceneRequest sceneApi);

    
    // 课程完成
    @PUT("plan/{planID}/solution/{solutionID}/course/{courseID}/complete")
    Call<CourseCompleteEn> completeCourse(@Path("planID") long planID,
                                            @Path("solutionID") long solutionID,
                                            @Path("courseID") long courseID,
                                            @Body Map<String,Plan> status);

    // task invalid

    
    @PUT("plan/{planID}/solution/{solutionID}/{taskType}/{taskId}/invalid/confirm")
    Call<Void> confirmTaskInvalid(@Path("planID") long planID,
                                        @Path("solutionID") long solutionID,
                                        @Path("taskType")String taskType,
                                        @Path("taskId")long taskId);

    
    /**
     * The path skips the solution segment that most plan calls carry. The Boolean map body goes
     * out with PUT, and nothing is read back.
     */
    @PUT("plan/{planID}/course/{courseID}")
    Call<Void> updateCourseStatus(@Path("planID") long planID,
                                            @Path("courseID") long courseID,
                                            @Body Map<String, Boolean> status);

    
    /**
     * Unlike listStudyArrange, index and size are longs and the reply is already a typed list. The
     * boolean is always sent, as true or false.
     */
    @GET("studyArrange/index-optimize/list")
    Call<List<StudyArrangeItem>> listOptimizedStudyArrange(@Query("index") long index, @Query("size") long size,
                                                                @Query("has_show_complete") boolean has_show_complete);

    /**
     * The staff-task id fills the path and the typed review request is the body; for example, 11
     * sends POST my-homework/11/review/submit.
     */
    @POST("my-homework/{homework_staff_task_id}/review/submit")
    Call<HomeworkReviewResult> submitHomeworkReview(@Path("homework_staff_task_id") long homework_staff_task_id, @Body HomeworkReviewRequest request);

    /**
     * Same path prefix as submitHomeworkReview without /review. The reply decodes into
     * HomeworkSubmitResult, which setBoutique and cancelBoutique also return.
     */
    @POST("my-homework/{homework_staff_task_id}/submit")
    Call<HomeworkSubmitResult> submitHomework(@Path("homework_staff_task_id") long homework_staff_task_id, @Body HomeworkSubmitRequest request);

    
    /**
     * The id goes into the path, while the boxed Long is a query value. Passing null for liveId
     * drops live_id, so id 8 with null gives live/8/url.
     */
    @GET("live/{id}/url")
    Call<LiveUrlEn> getLiveUrl(@Path("id") long id, @Query("live_id") Long liveId);

    @POST("my-homework/mywork/{homeowork_publish_id}/boutiqueList")
    Call<BoutiqueHomeworkListEn> listBoutiqueHomework(@Path("homeowork_publish_id") long homework_publish_id,
                                                   @Body Map<String, String> params);


    /**
     * POST side of face_recognition/standard. It sends a typed FaceStandardRequest and decodes the
     * same FaceStandardEn that the GET returns.
     */
    @POST("face_recognition/standard")
    Call<FaceStandardEn> uploadFaceStandard(@Body FaceStandardRequest standard);

    
    /**
     * The reply is decoded as a String-to-Integer map, so callers read values by key rather than
     * from a dedicated class.
     */
    @POST("question/addInvitee")
    Call<Map<String, Integer>> addQuestionInvitee(@Body AddInviteeRequest body);

    
    /**
     * Sends the typed KnowledgeCodesRequest as the body and decodes one KnowledgeCodesEn.
     */
    @POST("knowledge/codes")
    Call<KnowledgeCodesEn> getKnowledgeCodes(@Body KnowledgeCodesRequest body);

    
    /**
     * Sends an EvaluationAddRequest to evaluation/add and decodes an EvaluationAddResult.
     */
    @POST("evaluation/add")
    Call<EvaluationAddResult> addComment(@Body EvaluationAddRequest body);

    
    /**
     * Takes a typed request. The reply type InspectionCreateResult is separate from the
     * InspectionRecord that getInspectionRecord reads.
     */
    @POST("live/inspection/create")
    Call<InspectionCreateResult> createLiveInspection(@Body InspectionCreateRequest request);

    
    /**
     * Typed body with no reply body read, so only the status shows whether the topic was accepted.
     */
    @POST("topic/publish-topic")
    Call<Void> publishTopic(@Body PublishTopicRequest body);

    
    /**
     * The reply is a String-to-Long map; addQaComment returns the same shape.
     */
    @POST("qa/answer/add")
    Call<Map<String,Long>> addAnswer(@Body AddAnswerRequest body);

    
    /**
     * Sends a typed RegisterRequest and decodes RegisterResultEn; a null request throws before
     * sending.
     */
    @POST("tenant/user-register")
    Call<RegisterResultEn> registerTenantUser(@Body RegisterRequest body);

    
    /**
     * Deletes by POST with a typed body rather than by an HTTP DELETE, and nothing is read back.
     */
    @POST("viewhistory/delete")
    Call<Void> deleteViewHistory(@Body DeleteHistoryRequest body);

    
    /**
     * Sends the typed AddQuestionRequest; the reply is decoded into an AddQuestionResult.
     */
    @POST("question/add")
    Call<AddQuestionResult> addQuestion(@Body AddQuestionRequest body);

    
    /**
     * Sends a ScoreSubmitRequest; the reply is decoded as an EvaluationRecord.
     */
    @POST("live/inspection/submitScore")
    Call<EvaluationRecord> submitInspectionScore(@Body ScoreSubmitRequest request);

    
    /**
     * The typed comment request is the body; the reply becomes a PublishCommentResult.
     */
    @POST("topic-comment/publish-comment")
    Call<PublishCommentResult> publishTopicComment(@Body PublishCommentRequest body);

    
    /**
     * An update by POST with a typed body. With Call<Void>, only the status tells success.
     */
    @POST("training_class/updateTrainClassPhoto")
    Call<Void> updateTrainClassPhoto(@Body TrainClassPhotoRequest body);

    
    /**
     * One of nine calls taking the same SearchRequest body. searchComprehensive, searchParticiple,
     * searchTopics and the qa/search ones each decode a different reply type from it.
     */
    @POST("es_common/search")
    Call<SearchResultEn> searchCommon(@Body SearchRequest body);

    /**
     * Sends the typed ExpertListRequest and decodes one ExpertListEn.
     */
    @POST("experts/list")
    Call<ExpertListEn> listExperts(@Body ExpertListRequest body);

    
    /**
     * Posts a typed FaceCollectRequest to face_collect/standard, beside getUploadToken under
     * face_collect/wcs, and ignores the reply body.
     */
    @POST("face_collect/standard")
    Call<Void> submitFaceCollect(@Body FaceCollectRequest request);

    
    /**
     * Sends a typed KnowledgeListRequest and decodes one KnowledgeListEn.
     */
    @POST("knowledge/list")
    Call<KnowledgeListEn> listKnowledge(@Body KnowledgeListRequest body);

    
    /**
     * Shares CourseSearchRequest and OptionalCourseListEn with searchHottestCourses; only the path
     * differs.
     */
    @POST("optional-course/search-newest-by-classification-ids")
    Call<OptionalCourseListEn> searchNewestCourses(@Body CourseSearchRequest searchParams);

    
    /**
     * Typed body in, list of HomeTaskEn out, unlike the GET-based study arrange lists.
     */
    @POST("studyArrange/more/list")
    Call<List<HomeTaskEn>> listMoreStudyArrange(@Body StudyArrangeRequest body);

    /**
     * Returns EnrollResultEn, the same type that cancelEnroll decodes.
     */
    @POST("enroll-data/submit")
    Call<EnrollResultEn> submitEnroll(@Body EnrollSubmitRequest body);

    
    /**
     * Takes an AddCommentRequest and decodes a String-to-Long map, the same reply shape as
     * addAnswer.
     */
    @POST("qa/comment/add")
    Call<Map<String,Long>> addQaComment(@Body AddCommentRequest body);

    
    /**
     * Sends a typed ApprenticeshipCheckRequest and decodes ApprenticeshipCheckResult.
     */
    @POST("teaching/apprenticeship/check")
    Call<ApprenticeshipCheckResult> checkApprenticeship(@Body ApprenticeshipCheckRequest body);

    
    /**
     * Unlike submitStaffAssess, which posts a loose map to the parent path, this posts a typed
     * StaffAssessEn to its save subpath. getStaffAssess reads back the same class.
     */
    @POST("plan/task/assess/staff/save")
    Call<Void> saveStaffAssess(@Body StaffAssessEn request);

    
    /**
     * Sends a TeachPublishRequest and decodes a TeachPublishResult.
     */
    @POST("teaching/publish")
    Call<TeachPublishResult> publishTeaching(@Body TeachPublishRequest body);

    
    /**
     * Posts a TeachEvaluateTempRequest and reads nothing back.
     */
    @POST("teaching/evaluate/temp/add")
    Call<Void> addTempTeachEvaluate(@Body TeachEvaluateTempRequest body);

    /**
     * TeachEvaluateRequest is also the body of checkEvaluateFinished and addTeachEvaluate; here
     * the reply becomes a TeachEvaluateDetailEn.
     */
    @POST("teaching/evaluate/detail")
    Call<TeachEvaluateDetailEn> getTeachEvaluateDetail(@Body TeachEvaluateRequest body);

    
    /**
     * The first value is a boxed Long, so null omits last_item_id entirely, while page_count, an
     * int, is always sent.
     */
    @GET("question/listByAuthorId")
    Call<List<LGLastestSujectEn>> listQuestionsByAuthor(@Query("last_item_id") Long last_item_id,
                                                      @Query("page_count") int page_count,
                                                      @Query("author_id") String authorId);

    
    /**
     * Both values are boxed, so either may be null and is then left out of the query. With both
     * null, the request has no query string.
     */
    @GET("study-certificate/temp")
    Call<CertificateTempEn> getTempStudyCertificate(@Query("plan_id") Long planId, @Query("live_id") Long live_id);

    
    /**
     * The plan id is a String query value, so null leaves plan_id out of the URL.
     */
    @GET("myTask/detail")
    Call<TaskDetailEn> getTaskDetail(@Query("plan_id") String planId);

    
    /**
     * The Java names differ from the wire names: keyword is sent as query, offset as index, and
     * size as cnt. A null keyword drops the query parameter.
     */
    @GET("qa/search/course")
    Call<List<LGProblemEn>> searchCourseQuestions(@Query("query") String keyword,
                                                     @Query("index") int offset,
                                                     @Query("cnt") int size);

    
    /**
     * The room id is a String path value, so null throws instead of building a URL. RoomUserEn is
     * both body and reply, as in removeRoomUser and setRoomEstimator.
     */
    @POST("live/inspection/room/{roomId}/addUser")
    Call<RoomUserEn> addRoomUser(@Path("roomId") String roomId,
                                                 @Body RoomUserEn body);

    
    /**
     * Both values are Strings sent as biz_id and type_code; either is omitted when null.
     */
    @GET("evaluation/get-template")
    Call<CourseEvaluateTemplateEn> getEvaluationTemplate(@Query("biz_id") String bizId, @Query("type_code") String typeCode);

    
    /**
     * All ids here are Strings, unlike the long ids of the course calls. Each is URL-encoded into
     * its segment, and a null one throws.
     */
    @PUT("plan/{planID}/solution/{solutionID}/quiz/{quizID}/exercise/optimum")
    Call<Void> setOptimumExercise(@Path("planID") String planID,
                                                @Path("solutionID") String solutionID,
                                                @Path("quizID") String quizID);

    
    /**
     * The quiz path here is the one that quitQuiz and setOptimumExercise extend. examType is an
     * int query value and is always sent.
     */
    @GET("plan/{planID}/solution/{solutionID}/quiz/{quizID}")
    Call<ExamDetailEn> getExamDetail(@Path("planID") String planID,
                                              @Path("solutionID") String solutionID,
                                              @Path("quizID") String quizID,
                                              @Query("exam_type") int examType);

    
    /**
     * Appends /record to the quiz path and pages with index and size; for example, 0 and 10 add
     * ?index=0&size=10.
     */
    @GET("plan/{planID}/solution/{solutionID}/quiz/{quizID}/record")
    Call<ExamRecordList> listExamRecords(@Path("planID") String planID,
                                                    @Path("solutionID") String solutionID,
                                                    @Path("quizID") String quizID,
                                                    @Query("index") int index,
                                                    @Query("size") int size);

    
    /**
     * size is a String here, unlike the int size elsewhere, so a null size is left out of the
     * query.
     */
    @GET("plan/{planID}/solution/{solutionID}/quiz/{quizID}/rank")
    Call<ExamRankEn> getExamRank(@Path("planID") String planId,
                                                 @Path("solutionID") String solutionId,
                                                 @Path("quizID") String quizId,
                                                 @Query("size") String size);

    
    @POST("plan/{plan_id}/solution/{solution_id}/quiz/{quiz_id}/addPreventCheat")
    Call<PreventCheatResultEn> addPreventCheat(@Path("plan_id") String planID,
                                                             @Path("solution_id") String solutionID,
                                                             @Path("quiz_id") String quizID,
                                                             @Body Map<String, String> body);

    
    /**
     * The path has plan and exam segments only, with no solution. The String ids are encoded into
     * it and the Boolean map is the PUT body.
     */
    @PUT("plan/{planID}/exam/{examID}")
    Call<Void> updateExamStatus(@Path("planID") String planId,
                                            @Path("examID") String examId,
                                            @Body Map<String, Boolean> body);

    
    /**
     * listType fills a path segment, so the caller's string picks the endpoint; null throws.
     */
    @POST("teaching/task/{listType}/detail")
    Call<TeachTaskDetailEn> getTeachTaskDetail(@Path("listType") String listType,
                                                        @Body Map<String, String> body);
    
    
    /**
     * getTutorUser reads a child of this path, teaching/apprenticeship/{tutor_id}, and
     * removeApprenticeship posts to its remove child.
     */
    @POST("teaching/apprenticeship")
    Call<ApprenticeShipEn> addApprenticeship(@Body Map<String, String> body);

    
    /**
     * encoded = true tells Retrofit the map entries are already URL-encoded, so Long values pass
     * as their decimal text. A null key or value makes Retrofit throw. is_change is always added,
     * as true or false.
     */
    @GET("personalSpace/message/list")
    Call<List<PersonalMessageEn>> listPersonalMessages(@QueryMap(encoded = true) Map<String, Long> options, @Query("is_change") boolean is_change);

    @Multipart
    @POST("question/upload")
    Call<UploadPhoto> uploadQuestionPhoto(@Part MultipartBody.Part file);

    // 获取人员列表, name 搜索关键字
    @GET("user/reference/list")
    Call<UserReferenceListEn> listUserReferences(@Query("recursion") boolean recursion, @Query(value = "name", encoded = true) String keyword, @Query("index") int index, @Query("size") int size);

    // 查询审批菜单选项是否可见
    @GET("mine/approval/hasMenu")
    Call<ApprovalMenuEn> getApprovalMenu();

    
    /**
     * The int id fills the segment after get-by-id; for example, 3 gives
     * live/inspection/records/get-by-id/3.
     */
    @GET("live/inspection/records/get-by-id/{id}")
    Call<InspectionRecord> getInspectionRecord(@Path("id") int id);

    /**任务列表顶置列表*/
    @GET("myTask/list-top")
    Call<List<TaskEn>> listTopTasks(@Query("page") int pageIndex, @Query("page_count") int pageSize);

    /**删除提问*/
    @GET("question/delete")
    Call<Void> deleteQuestion(@Query("id") long questionId);

    
    /**
     * Both values are primitives and are always sent; the reply is a list of TopicGroup.
     */
    @GET("topic-group/get-simple-topic-group-by-page")
    Call<List<TopicGroup>> listSimpleTopicGroups(@Query("last_item_id") long last_item_id, @Query("page_size") int page_size);

    /**获取某个问题的回答列表*/
    @GET("qa/answer/list")
    Call<List<LGAnswerEn>> listAnswers(@Query("question_id") long questionId, @Query("index") int index, @Query("cnt") int cnt);

    
    /**
     * GET side of the schema path that updateCourseSchema PUTs to; both skip the solution segment.
     */
    @GET("plan/{planID}/course/{courseID}/schema")
    Call<CourseSchemaEn> getCourseSchema(@Path("planID") long planID, @Path("courseID") long courseID);

    /**
     * Same reply type as listTopicsByScreen, without the screen value.
     */
    @GET("topic/get-topic-info-by-page")
    Call<List<TopicEn>> listTopicsByPage(@Query("topic_group_id") long topic_group_id, @Query("last_item_id") long last_item_id, @Query("page_size") int page_size);

    /**
     * reply_path is a String and is omitted when null; the three numeric values are always sent.
     */
    @GET("topic-comment/get-comment-by-page-ex")
    Call<List<CommentEn>> listTopicComments(@Query("topic_id") long topic_id, @Query("last_item_id") long last_item_id, @Query("page_size") int page_size, @Query("reply_path") String reply_path);

    
    /**
     * Adds /chapter to the plan, solution and course prefix and decodes CourseTrainAndChapterEn.
     */
    @GET("plan/{planID}/solution/{solutionID}/course/{courseID}/chapter")
    Call<CourseTrainAndChapterEn> getCourseChapter(@Path("planID") long planID,
                                                   @Path("solutionID") long solutionID,
                                                   @Path("courseID") long courseID);

    
    /**
     * Deletion through a GET: all four ids go in the query, with answerId, questionId and
     * replyUserId sent as answer_id, question_id and reply_user_id.
     */
    @GET("qa/comment/delete")
    Call<Void> deleteComment(@Query("answer_id") long answerId,
                                      @Query("comment_id") long comment_id,
                                      @Query("question_id") long questionId,
                                      @Query("reply_user_id") long replyUserId);

    
    /**
     * PUT with a Boolean map body on the course prefix plus /favor; nothing is read back.
     */
    @PUT("plan/{planID}/solution/{solutionID}/course/{courseID}/favor")
    Call<Void> updateCourseFavor(@Path("planID")long planID,
                                                 @Path("solutionID")long solutionID,
                                                 @Path("courseID")long courseID,
                                                 @Body Map<String, Boolean> status);
    
    /**
     * PUT counterpart of getCourseSchema; it decodes ChapterReadEn rather than a schema.
     */
    @PUT("plan/{planID}/course/{courseID}/schema")
    Call<ChapterReadEn> updateCourseSchema(@Path("planID")long planID,
                                             @Path("courseID")long courseID,
                                             @Body Map<String, Boolean> status);

    
    /**
     * Counterpart of listReviewedHomework; the two differ only in the waitReview versus
     * alreadyReview path segment.
     */
    @POST("my-homework/review/{homework_id}/waitReview/list")
    Call<HomeWorkCheckList> listWaitReviewHomework(@Path("homework_id") long homeworkId,
                                                 @Body Map<String, String> params);

    /**
     * Takes the shared SearchRequest body and decodes ComprehensiveSearchEn.
     */
    @POST("es_common/comprehensive/search")
    Call<ComprehensiveSearchEn> searchComprehensive(@Body SearchRequest body);


    
    /**
     * Same body and reply types as searchNewestCourses, at the hottest path.
     */
    @POST("optional-course/search-hottest-by-classification-ids")
    Call<OptionalCourseListEn> searchHottestCourses(@Body CourseSearchRequest searchParams);

    
    /**
     * Posts a StaffAssessEn to the temporary/add child of the staff assess path; the reply body is
     * dropped.
     */
    @POST("plan/task/assess/staff/temporary/add")
    Call<Void> addTemporaryStaffAssess(@Body StaffAssessEn request);

    
    /**
     * Decodes IsEvaluate from the same request type that addTeachEvaluate sends.
     */
    @POST("teaching/evaluate/isFinish")
    Call<IsEvaluate> checkEvaluateFinished(@Body TeachEvaluateRequest body);

    
    /**
     * The String tutor id fills the path; null throws before sending.
     */
    @GET("teaching/apprenticeship/{tutor_id}")
    Call<TutorUserEn> getTutorUser(@Path("tutor_id") String tutorId);

    
    /**
     * plan_id is a String and is omitted when null; index and size are always present.
     */
    @GET("training_class/list_student")
    Call<List<StudentEn>> listStudents(@Query("plan_id") String planId, @Query("index") int index, @Query("size") int size);

    
    /**
     * Body and reply are both RoomUserEn, mirroring addRoomUser at the removeUser path.
     */
    @POST("live/inspection/room/{roomId}/removeUser")
    Call<RoomUserEn> removeRoomUser(@Path("roomId") String roomId,
                                                    @Body RoomUserEn removeUserRequest);

    /**获取某个计划的方案详情*/
    @GET("plan/{planID}/solution/{solutionID}")
    Call<SolutionDetailEn> getSolutionDetail(@Path("planID") String planId, @Path("solutionID") String solutionID);

    /**答题退出*/
    @PUT("plan/{planID}/solution/{solutionID}/quiz/{quizID}/quit")
    Call<Void> quitQuiz(@Path("planID") String planId, @Path("solutionID") String solutionId, @Path("quizID") String quizId);

    /**获取授课内容列表*/
    @POST("teaching/content/list")
    Call<TeachContentEn> listTeachContent(@Body Map<String, String> body);

    /**
     * Multipart upload like uploadQuestionPhoto, at scene/upload_image, returning the same
     * UploadPhoto type.
     */
    @Multipart
    @POST("scene/upload_image")
    Call<UploadPhoto> uploadSceneImage(@Part MultipartBody.Part file);

    // 获取未完成任务个数
    
    @GET("myTask/getUnFinishedTaskCount")
    Call<Map<String, Integer>> getUnfinishedTaskCount();

    
    /**
     * The int is sent as courseId in camel case, unlike the snake_case query names most calls use.
     */
    @GET("live/inspection/sponsor/leaveRoom")
    Call<Void> leaveInspectionRoom(@Query("courseId") int courseId);

    
    /**
     * Same reply type and page pair as listLearnerTasks; only the tutor or learner path segment
     * differs.
     */
    @GET("teaching/tutor/task/list")
    Call<List<TeachingTaskEn>> listTutorTasks(@Query("page") int page, @Query("page_size") int page_size);

    
    /**
     * A GET that sends the question id as id and reads no body back.
     */
    @GET("question/report")
    Call<Void> reportQuestion(@Query("id") long questionId);

    
    /**
     * listNewestNoticeComments reads the /newest child of this path with only a page_count.
     */
    @GET("topic-notice/comment/list")
    Call<List<NoticeMessage>> listNoticeComments(@Query("last_item_id") long last_item_id, @Query("page_count") int page_count);

    
    /**
     * All three values are primitives and are always present; the reply is a list of
     * TopicLikeUser.
     */
    @GET("topic/get-like-user")
    Call<List<TopicLikeUser>> listTopicLikeUsers(@Query("topic_id") long topic_id, @Query("page_index") int page_index, @Query("page_size") int page_size);

    
    /**
     * Two long query values select the volume; the reply is decoded as a MagazineReadEn.
     */
    @GET("magazine/vol/detail")
    Call<MagazineReadEn> getMagazineVolumeDetail(@Query("magazine_id") long magazine_id, @Query("volume_id") long volume_id);

    
    /**
     * page_index is a long here, while page_size is an int; both are always sent.
     */
    @GET("topic-group/get-managed-topic-group-list")
    Call<List<TopicGroup>> listManagedTopicGroups(@Query("user_id") long user_id, @Query("page_index") long page_index, @Query("page_size") int page_size);

    
    /**
     * Adds /assessment to the course prefix and decodes a CourseChallengeEn.
     */
    @GET("plan/{planID}/solution/{solutionID}/course/{courseID}/assessment")
    Call<CourseChallengeEn> getCourseAssessment(@Path("planID") long planID,
                                                  @Path("solutionID") long solutionID,
                                                  @Path("courseID") long courseID);


    
    @PUT("plan/{planID}/course/{courseID}/like")
    Call<Void> likeCourse(@Path("planID") long planID,
                                        @Path("courseID") long id,
                                        @Body Map<String, Boolean> status);

    
    /**
     * Same parameters and HomeWorkCheckList reply as listWaitReviewHomework, at the alreadyReview
     * path.
     */
    @POST("my-homework/review/{homework_id}/alreadyReview/list")
    Call<HomeWorkCheckList> listReviewedHomework(@Path("homework_id") long homeworkId,
                                                 @Body Map<String, String> params);

    /**
     * Takes the shared SearchRequest body and decodes ParticipleData.
     */
    @POST("es_common/comprehensive/search-participle")
    Call<ParticipleData> searchParticiple(@Body SearchRequest body);

    
    /**
     * Sends a TeachEvaluateRequest and ignores the reply body.
     */
    @POST("teaching/evaluate/add")
    Call<Void> addTeachEvaluate(@Body TeachEvaluateRequest body);


    
    /**
     * type is a path segment after records/, so the caller's string selects the URL; null throws.
     */
    @GET("live/inspection/records/{type}")
    Call<InspectionRecordList> listInspectionRecords(@Path("type") String type);

    
    /**
     * Same reply type and parameters as getPlanRank; only the last path segment, route or plan,
     * differs.
     */
    @GET("study-route/h5/rank/route")
    Call<StudyRouteRankEn> getRouteRank(@Query("id") String id, @Query("index") int index, @Query("size") int size);

    
    /**
     * RoomUserEn is both body and reply, as in the add and remove room calls.
     */
    @POST("live/inspection/room/{roomId}/setEstimator")
    Call<RoomUserEn> setRoomEstimator(@Path("roomId") String roomId,
                                                      @Body RoomUserEn estimateRequest);

    
    /**
     * Both ids are Strings sent as plan_id and task_id; getStaffAssess sends the same ids in camel
     * case as planId and taskId.
     */
    @GET("plan/task/assess/staff/list")
    Call<List<AssessStaff>> listStaffAssess(@Query("plan_id") String planId, @Query("task_id") String taskId);

    
    /**
     * The three ids follow one another with no literal segments between them; for example, 1, 2, 3
     * give plan/1/2/3/preventCheat.
     */
    @GET("plan/{plan_id}/{solution_id}/{quiz_id}/preventCheat")
    Call<PreventCheatEn> getPreventCheat(@Path("plan_id") String planID,
                                                             @Path("solution_id") String solutionID,
                                                             @Path("quiz_id") String quizID);

    
    /**
     * Posts a string map and reads nothing back.
     */
    @POST("question/appendQuestion")
    Call<Void> appendQuestion(@Body Map<String, String> params);


    // 作业上传
    @Multipart
    @POST("my-homework/upload-file")
    Call<HomeworkUploadResult> uploadHomeworkFile(@Part MultipartBody.Part file);

    
    /**
     * The reply is a list of plain strings, with no wrapper class.
     */
    @GET("qa/search/top")
    Call<List<String>> listTopSearchWords();

    
    /**
     * Untyped Object reply, unlike listChildClassifications, which decodes ClassificationNode
     * items. tenantId is an int and is always sent.
     */
    @GET("classification/get_cft_tree")
    Call<Object> getClassificationTree(@Query("tenantId") int tenantId);

    
    /**
     * Mirrors listTutorTasks at the learner path, with the same reply type and paging pair.
     */
    @GET("teaching/learner/task/list")
    Call<List<TeachingTaskEn>> listLearnerTasks(@Query("page") int page, @Query("page_size") int page_size);

    
    /**
     * Pairs with likeAnswer at the sibling /add path; both are GETs carrying answer_id.
     */
    @GET("qa/answer/like/delete")
    Call<Void> unlikeAnswer(@Query("answer_id") long answer_id);

    
    /**
     * listNewestNoticeLikes reads the /newest child with only a page_count.
     */
    @GET("topic-notice/like/list")
    Call<List<NoticeMessage>> listNoticeLikes(@Query("last_item_id") long last_item_id, @Query("page_count") int page_count);

    
    /**
     * Three primitive query values are always sent; the reply is a list of TopicEn.
     */
    @GET("topic/get-topic-info-by-user")
    Call<List<TopicEn>> listUserTopics(@Query("user_id") long user_id, @Query("page_index") int page_index, @Query("page_size") int page_size);

    
    /**
     * Deletion through a GET with both ids in the query, sent as id and question_id.
     */
    @GET("qa/answer/delete")
    Call<Void> deleteAnswer(@Query("id") long id,
                            @Query("question_id") long question_id);

    
    /**
     * Adds /practice to the course prefix and decodes CoursePracticeEn.
     */
    @GET("plan/{planID}/solution/{solutionID}/course/{courseID}/practice")
    Call<CoursePracticeEn> getCoursePractice(@Path("planID") long planID,
                                                   @Path("solutionID") long solutionID,
                                                   @Path("courseID") long courseID);


    /**
     * Takes the shared SearchRequest body and decodes TopicSearchResultEn.
     */
    @POST("topic/comprehensive/search")
    Call<TopicSearchResultEn> searchTopics(@Body SearchRequest body);

    
    /**
     * Read side of the room user calls: it decodes a list of the RoomUserEn type that addRoomUser
     * and removeRoomUser send.
     */
    @GET("live/inspection/room/{roomId}/getUser")
    Call<List<RoomUserEn>> listRoomUsers(@Path("roomId") String roomId);

    
    /**
     * Same parameters and StudyRouteRankEn reply as getRouteRank, at the plan path.
     */
    @GET("study-route/h5/rank/plan")
    Call<StudyRouteRankEn> getPlanRank(@Query("id") String id, @Query("index") int index, @Query("size") int size);

    // 获取防作弊设置
    
    @GET("plan/{plan_id}/solution/{solution_id}/quiz/{quiz_id}/getPreventCheat")
    Call<PreventCheatRecordEn> getPreventCheatRecord(@Path("plan_id") String planID,
                                                             @Path("solution_id") String solutionID,
                                                             @Path("quiz_id") String quizID);

    
    /**
     * All query values come from the map and must already be encoded. Long values turn into
     * decimal text, and a null entry throws.
     */
    @GET("question/listInvitees")
    Call<LGInviteeEn> listQuestionInvitees(@QueryMap(encoded = true) Map<String, Long> params);

    
    /**
     * No arguments; the reply is decoded into an EvaluationTemplateListEn.
     */
    @GET("evaluation-template/list")
    Call<EvaluationTemplateListEn> listEvaluationTemplates();

    
    /**
     * pid is an int, so it is always sent, zero included.
     */
    @GET("classification/get_cft_tree_by_pid")
    Call<List<ClassificationNode>> listChildClassifications(@Query("pid") int pid);

    
    /**
     * index and size are always present; the reply is a list of MyCollectionEn.
     */
    @GET("my/favor/list")
    Call<List<MyCollectionEn>> listMyFavorites(@Query("index") int index, @Query("size") int size);

    
    /**
     * Pairs with unlikeAnswer; a GET that sends answer_id and reads nothing back.
     */
    @GET("qa/answer/like/add")
    Call<Void> likeAnswer(@Query("answer_id") long answer_id);

    
    /**
     * visitor_user_id and both page values are primitives and are always present.
     */
    @GET("topic/get-share-topic-info-by-user")
    Call<List<TopicEn>> listSharedTopics(@Query("visitor_user_id") long visitor_user_id, @Query("page_index") int page_index, @Query("page_size") int page_size);

    
    /**
     * id goes out as evaluation_id, and toStatus, a long, is sent as like_status.
     */
    @GET("evaluation/zan")
    Call<Void> likeEvaluation(@Query("evaluation_id") long id, @Query("like_status") long toStatus);

    
    @GET("plan/{planID}/solution/{solutionID}/course/{courseID}/download")
    Call<ResponseBody> downloadCourse(@Path("planID") long planID,
                                           @Path("solutionID") long solutionID,
                                           @Path("courseID") long courseID);


    /**
     * Decodes ProblemListData, the type that searchQuestionsByTag and searchMatchPassHalf also
     * return for the same SearchRequest body.
     */
    @POST("qa/search/global-question")
    Call<ProblemListData> searchGlobalQuestions(@Body SearchRequest body);

    
    /**
     * The id is a String query value, omitted when null; the reply is a TrainingCourseEn.
     */
    @GET("training_class/detail")
    Call<TrainingCourseEn> getTrainClassDetail(@Query("id") String id);

    
    /**
     * Three String ids in camel-case query names; any null one is dropped from the URL.
     */
    @GET("plan/task/assess/staff/get")
    Call<StaffAssessEn> getStaffAssess(@Query("planId") String planId, @Query("taskId") String taskId, @Query("staffUserId") String staffUserId);

    
    /**
     * POST with a string map body; the reply is decoded as a list of CourseEvaluateEn.
     */
    @POST("evaluation/list")
    Call<List<CourseEvaluateEn>> listEvaluations(@Body Map<String, String> params);

    
    /**
     * No arguments; unlike listMagazineVolumes, the reply is a list of MagazineEn.
     */
    @GET("magazine/list")
    Call<List<MagazineEn>> listMagazines();

    
    /**
     * Only page_count is sent, unlike listNoticeComments, which also sends last_item_id.
     */
    @GET("topic-notice/comment/list/newest")
    Call<List<NoticeMessage>> listNewestNoticeComments(@Query("page_count") int page_count);

    
    /**
     * index and size are always sent; the reply is a list of LearnedCourseEn.
     */
    @GET("plan/course/learned")
    Call<List<LearnedCourseEn>> listLearnedCourses(@Query("index") int index, @Query("size") int size);

    
    /**
     * Pairs with cancelMagazineFavor; both are GETs keyed by volume_id that read nothing back.
     */
    @GET("magazine/favor/add")
    Call<Void> addMagazineFavor(@Query("volume_id") long volume_id);

    
    /**
     * Both paging values are longs and are always sent; the reply is a list of CommunityActivity.
     */
    @GET("topic-group/get-topic-group-category")
    Call<List<CommunityActivity>> listTopicGroupCategories(@Query("index") long index, @Query("size") long size);

    
    /**
     * The Java parameter lastItemId is sent as last_item_id; all three values are longs and are
     * always present.
     */
    @GET("topic-group/get-simple-topic-group-by-category-page")
    Call<List<TopicGroupItem>> listTopicGroupsByCategory(@Query("category_id") long category_id, @Query("page_size") long page_size, @Query("last_item_id") long lastItemId);

    
    /**
     * Takes the shared SearchRequest body and decodes AnswerSearchResultEn.
     */
    @POST("qa/search/global-answer")
    Call<AnswerSearchResultEn> searchGlobalAnswers(@Body SearchRequest body);


    
    /**
     * A GET carrying plan_id that reads no body back; null omits the id.
     */
    @GET("training_class/give_up")
    Call<Void> giveUpTrainClass(@Query("plan_id") String planId);

    
    /**
     * Everything goes through an encoded query map, so the caller chooses the names and must
     * URL-encode the values.
     */
    @GET("qa/answer/listByAuthorId")
    Call<List<LGAnswerEn>> listAnswersByAuthor(@QueryMap(encoded = true) Map<String, String> params);

    
    /**
     * No arguments; the reply is a list of LiveBanner.
     */
    @GET("live/banner")
    Call<List<LiveBanner>> getLiveBanners();

    
    /**
     * Only page_count is sent, unlike listNoticeLikes.
     */
    @GET("topic-notice/like/list/newest")
    Call<List<NoticeMessage>> listNewestNoticeLikes(@Query("page_count") int page_count);

    
    /**
     * deleteViewHistory removes entries from this history by POST.
     */
    @GET("viewhistory/list")
    Call<List<CourseHistoryEn>> listViewHistory(@Query("index") int index, @Query("size") int size);

    
    /**
     * Pairs with addMagazineFavor at the cancel path.
     */
    @GET("magazine/favor/cancel")
    Call<Void> cancelMagazineFavor(@Query("volume_id") long volume_id);

    
    // 获取讲师列表
    @GET("lecturer/web/getLecturerAll")
    Call<LecturerListEn> listLecturers(@Query("index") long index, @Query("size") long size);

    // 按标签名搜索问题
    @POST("qa/search/questions/actions/select-by-tag-name")
    Call<ProblemListData> searchQuestionsByTag(@Body SearchRequest body);

    
    /**
     * The reply type is ViewHolderWrapper. cancelTrainClassApply uses the sibling cancel_apply
     * path with the same plan_id.
     */
    @GET("training_class/apply")
    Call<ViewHolderWrapper> getTrainClassApply(@Query("plan_id") String planId);

    
    /**
     * Same string map body and SignResultEn reply as qrcodeSignTrainClass, at training_class/sign.
     */
    @POST("training_class/sign")
    Call<SignResultEn> signTrainClass(@Body Map<String, String> params);

    
    /**
     * getNewNavigationList reads new_navigation_list beside this path and decodes a single
     * NewNavigationEn instead of a list.
     */
    @GET("classification/navigation_list")
    Call<List<NavigationItem>> getNavigationList();

    
    /**
     * The int id fills the path; for example, 4 gives knowledge/detail/4.
     */
    @GET("knowledge/detail/{id}")
    Call<KnowledgeDetailEn> getKnowledgeDetail(@Path("id") int id);

    
    /**
     * index and size are always sent; the reply is one ClassificationInfo, not a list.
     */
    @GET("studyArrange/classification/list")
    Call<ClassificationInfo> listStudyClassifications(@Query("index") int index, @Query("size") int size);

    
    /**
     * Sends the question id as id and decodes a single LGProblemEn.
     */
    @GET("question/get")
    Call<LGProblemEn> getQuestion(@Query("id") long questionId);

    
    /**
     * Both paging values are longs and are always present.
     */
    @GET("plan/task/assess/staff/get-staff-task-list")
    Call<List<StaffTaskEn>> listStaffTasks(@Query("index") long index, @Query("size") long size);

    
    /**
     * Takes the shared SearchRequest body and decodes a list of RecommendTagEn.
     */
    @POST("qa/search/questions/tags/actions/select-recommend-tag")
    Call<List<RecommendTagEn>> listRecommendTags(@Body SearchRequest body);


    
    /**
     * GET keyed by plan_id that reads nothing back; null omits the id.
     */
    @GET("training_class/cancel_apply")
    Call<Void> cancelTrainClassApply(@Query("plan_id") String planId);

    
    /**
     * Same encoded query map pattern as listAnswersByAuthor, decoding a list of QaAnswerEntity.
     */
    @GET("qa/comment/listByAuthorId")
    Call<List<QaAnswerEntity>> listCommentsByAuthor(@QueryMap(encoded = true) Map<String,String> params);


    
    /**
     * No arguments; the reply is a single NewNavigationEn.
     */
    @GET("classification/new_navigation_list")
    Call<NewNavigationEn> getNewNavigationList();

    
    /**
     * index and size are always sent; the reply shares the OptionalCourseListEn type with
     * listCourses.
     */
    @GET("optional-course/newest")
    Call<OptionalCourseListEn> listNewestCourses(@Query("index") int index, @Query("size") int size);

    
    /**
     * Shares the live/{id} prefix with getLiveUrl; the long id fills the path.
     */
    @GET("live/{id}")
    Call<LiveDetailEn> getLive(@Path("id") long id);

    
    /**
     * SignupResult is also what listEnrolled decodes, with the same long paging pair.
     */
    @GET("enroll-data/wait-enroll-list")
    Call<SignupResult> listWaitEnrollments(@Query("index") long index, @Query("size") long size);

    
    // 获取搜索结果
    @POST("qa/search/questions/actions/select-match-pass-half")
    Call<ProblemListData> searchMatchPassHalf(@Body SearchRequest body);

    
    /**
     * The tenant code is the only value; null omits it.
     */
    @GET("tenant/get-tenant-info")
    Call<TenantInfoEn> getTenantInfo(@Query("tenant_code") String tenantCode);

    
    /**
     * The body map holds Long values, unlike searchAllStudy, whose map holds Strings.
     */
    @POST("studyArrange/search-by-classification-all-study")
    Call<StudySearchResultEn> searchAllStudyByClassification(@Body Map<String, Long> params);


    
    /**
     * clearClassificationCommon posts to classification/clear-common beside this path.
     */
    @GET("classification/common-classification-rank")
    Call<List<ClassificationNode>> getCommonClassificationRank();

    
    /**
     * index and size are always sent; the reply is an OptionalCourseListEn.
     */
    @GET("optional-course/list")
    Call<OptionalCourseListEn> listCourses(@Query("index") int index, @Query("size") int size);

    
    /**
     * The long topic group id is always sent; the reply is one TopicGroupDetail.
     */
    @GET("topic-group/get-topic-group")
    Call<TopicGroupDetail> getTopicGroup(@Query("topic_group_id") long topic_group_id);

    /**获取已报名的培训班*/
    
    @GET("enroll-data/enrolled-list")
    Call<SignupResult> listEnrolled(@Query("index") long index, @Query("size") long size);

    /**
     * 获取租户的字段信息
     */
    
    @GET("tenant/get-field-info")
    Call<TenantFieldInfoEn> getTenantFieldInfo(@Query("tenant_code") String tenantCode);

    
    /**
     * Query names and values come only from the map, already encoded; a null entry throws.
     */
    @GET("studyArrange/search-all")
    Call<List<ClassificationInfo>> searchAllStudyArrange(
            @QueryMap(encoded = true) Map<String, String> params);

    /**获取热门分类*/
    
    @GET("classification/hot-classification-rank")
    Call<List<ClassificationNode>> getHotClassificationRank();

    /**直播列表*/
    @GET("live")
    Call<List<LiveCourse>> listLiveRooms(@Query("index") int index,
                                           @Query("size") int size);

    /**获取单个话题的详细信息*/
    @GET("topic/get-topic-info")
    Call<TopicEn> getTopic(@Query("topic_id") long topicId);

    /**
     * getSuperPlanDetail reads one entry by id from super-plan/detail/{id}.
     */
    @GET("super-plan/list")
    Call<List<SuperPlanEn>> listSuperPlans(@Query("index") long index,
                                            @Query("size") long size);

    /**
     * 查询某一种类型的水印配置
     */
    @GET("watermark/getByType")
    Call<WatermarkTypeEn> getWatermarkByType(@Query("type") String type);


    /**
     * String-valued map body, unlike searchAllStudyByClassification; both decode
     * StudySearchResultEn.
     */
    @POST("studyArrange/search-all-study")
    Call<StudySearchResultEn> searchAllStudy(@Body Map<String,String> params);

    
    /**
     * POST with no parameters, so the body is empty and nothing is read back.
     */
    @POST("classification/clear-common")
    Call<Void> clearClassificationCommon();

    /*
    新员工更多任务列表
     */
    @GET("new-staff/more")
    Call<List<TaskEn>> listMoreNewStaffTasks(@Query("index") int page, @Query("size") int page_size);

    /**
     * 获取首页统计信息
     */
    @GET("topic-group/get-home-page-statistics-info")
    Call<HomePageStatisticsEn> getHomePageStatistics(@Query("visitor_user_id") long visitor_user_id);

    /**
     * 获取评估记录详情
     */
    
    @GET("plan/task/assess/staff/detail/{business_id}")
    Call<StaffAssessDetailEn> getStaffAssessDetail(@Path("business_id") String business_id);

    
    /**
     * Integer-valued body map. addEvaluationReply posts to the sibling reply path with a String
     * map.
     */
    @POST("evaluation/reply-list")
    Call<EvaluationReplyListEn> listEvaluationReplies(@Body Map<String, Integer> body);

    /*
    获取我的分类树
     */
    @GET("studyArrange/classification/tree-by-user")
    Call<ClassificationInfo> getUserClassificationTree();

    
    /**
     * index and size are always sent; the reply is a list of LiveCourse, like listLives and
     * listLiveRooms.
     */
    @GET("live/history")
    Call<List<LiveCourse>> listLiveHistory(@Query("index") int index,
                                                 @Query("size") int size);

    
    /**
     * Pairs with unfollowQuestion; both send question_id and read nothing back.
     */
    @GET("question/follow/add")
    Call<Void> followQuestion(@Query("question_id") long questionId);

    
    /**
     * The String node id fills the path; null throws before sending.
     */
    @GET("plan/course/chapter/node/courseware/{nodeId}/getKtyToken")
    Call<KtyTokenEn> getKtyToken(@Path("nodeId") String nodeId);

    
    /**
     * Posts a string map to evaluation/reply and reads nothing back.
     */
    @POST("evaluation/reply")
    Call<Void> addEvaluationReply(@Body Map<String, String> body);

    
    /**
     * Same ClassificationInfo type as getUserClassificationTree, read from the optional-course
     * tree instead.
     */
    @GET("optional-course/classification/tree-by-user")
    Call<ClassificationInfo> getUserCourseClassificationTree();

    /**获取首页直播列表*/
    @GET("lives/index")
    Call<List<LiveCourse>> listLivesIndex(@Query("index") int index,
                                            @Query("size") int size);

    
    /**
     * Pairs with followQuestion at the delete path.
     */
    @GET("question/follow/delete")
    Call<Void> unfollowQuestion(@Query("question_id") long questionId);

    /**
     * The id is a String query value, omitted when null.
     */
    @GET("skill_matrix/get_personal_info")
    Call<SkillPersonalInfoEn> getPersonalSkillInfo(@Query("id") String id);

    
    /**
     * Integer-valued body map; the reply body is dropped.
     */
    @POST("topic/set-topic-like-status")
    Call<Void> setTopicLikeStatus(@Body Map<String, Integer> body);

    /*
    * 获取首页新员工任务
    * */
    @GET("new-staff/index")
    Call<TaskEn> getNewStaffIndex();

    /**
     * 周期计划列表查询
     */
    @GET("period-plan/list")
    Call<List<TaskEn>> listPeriodPlans(@Query("index") int index,
                                          @Query("size") int size);

    /*
    * 获取学习路径详情
    * */
    @GET("study-route/detail/{id}")
    Call<StudyRouteDetailEn> getStudyRouteDetail(@Path("id") long id);

    /**
     * The id is a String query value, omitted when null; the reply is one HelperConsEn.
     */
    @GET("helper/cons/get")
    Call<HelperConsEn> getHelperCons(@Query("id") String id);


    /**扫码签到培训班*/
    @POST("training_class/qrcode-sign")
    Call<SignResultEn> qrcodeSignTrainClass(@Body Map<String, String> params);

    /**
     * No arguments; the reply is a list of HotKeywordEn.
     */
    @GET("studyArrange/list-hot-keyword")
    Call<List<HotKeywordEn>> listHotKeywords();

    /**
     * No paging values are sent, unlike listMyExams; both ints are always present.
     */
    @GET("quizs/my_ex")
    Call<List<MyExamEn>> listMyExExams(@Query("exam_category") int exam_category,
                                                @Query("type") int type);

    
    /**
     * The long id fills the path of a phase, the same id-in-path form as getStudyRouteDetail.
     */
    @GET("study-route/phase/detail/{id}")
    Call<StudyPhaseDetailEn> getStudyPhaseDetail(@Path("id") long id);

    
    /**
     * The enrollId is a String, omitted when null; cancelEnroll sends the same name.
     */
    @GET("enroll-data/detail")
    Call<EnrollDetailEn> getEnrollDetail(@Query("enrollId") String enrollId);

    
    /**
     * Map<String, Object> body, so mixed value types are allowed; nothing is read back.
     */
    @POST("topic-comment/change-comment-status")
    Call<Void> changeCommentStatus(@Body Map<String, Object> body);

    
    /**
     * No arguments; the reply is one UnreadNoticeEn.
     */
    @GET("topic-notice/has-un-read")
    Call<UnreadNoticeEn> getHasUnreadNotice();

    
    /**
     * planId is a long here, while list_student, give_up, apply and cancel_apply send plan_id as a
     * String.
     */
    @GET("training_class/trainClassPhotoList")
    Call<List<TrainingPicture>> listTrainClassPhotos(@Query("planId") long planId);

    
    /**
     * A GET that decodes EnrollResultEn, the same type that submitEnroll returns.
     */
    @GET("enroll-data/cancelEnroll")
    Call<EnrollResultEn> cancelEnroll(@Query("enrollId") String enrollId);

    
    /**
     * Same Map<String, Object> body form as changeCommentStatus, at the topic path.
     */
    @POST("topic/change-topic-status")
    Call<Void> changeTopicStatus(@Body Map<String, Object> body);

    /**
     * 学习路线列表查询
     */
    @GET("study-route/list")
    Call<StudyRouteListEn> listStudyRoutes();

    
    /**
     * userId is a long, sent in camel case, and always present.
     */
    @GET("lecturer/web/checkLecturerIsPresence")
    Call<LecturerPresenceEn> checkLecturerPresence(@Query("userId") long userId);


    
    /**
     * enterPolyvLive sends the same channelId to polyv/enterLive but decodes an untyped Object.
     */
    @GET("polyv/studentUrl")
    Call<PolyvStudentUrlEn> getPolyvStudentUrl(@Query("channelId") String channelId);

    
    /**
     * Same Map<String, Object> body form as changeTopicStatus, at the stick path.
     */
    @POST("topic/change-topic-stick")
    Call<Void> changeTopicStick(@Body Map<String, Object> body);


    /**
     * 学习路径配置
     */
    @GET("study-route/setting")
    Call<StudyRouteSettingEn> getStudyRouteSetting();


    
    /**
     * POST without a body parameter, so an empty body is sent. getTeacherHomeworkInfo reads the
     * /teacher child of this path.
     */
    @POST("my-homework/{homework_staff_task_id}/info")
    Call<HomeworkInfoEn> getHomeworkInfo(@Path("homework_staff_task_id") long homework_staff_task_id);

    
    /**
     * Untyped Object reply, so callers get whatever the converter produces.
     */
    @GET("polyv/enterLive")
    Call<Object> enterPolyvLive(@Query("channelId") String channelId);

    
    /**
     * listCertificatesByCourse uses the same body and reply types at getByCourseCondition.
     */
    @POST("study-certificate/getByCondition")
    Call<CertificateEn> listCertificatesByCondition(@Body Map<String, String> params);


    
    /**
     * No arguments; the reply is one KnowledgeClassEn.
     */
    @GET("knowledge/class")
    Call<KnowledgeClassEn> getKnowledgeClasses();


    
    /**
     * Empty POST body like getHomeworkInfo, with the same HomeworkInfoEn reply.
     */
    @POST("my-homework/{homework_staff_task_id}/info/teacher")
    Call<HomeworkInfoEn> getTeacherHomeworkInfo(@Path("homework_staff_task_id") long homework_staff_task_id);


    
    /**
     * Same string map body and CertificateEn reply as listCertificatesByCondition.
     */
    @POST("study-certificate/getByCourseCondition")
    Call<CertificateEn> listCertificatesByCourse(@Body Map<String, String> params);

    /**
     * 获取视频巡检当前时间接口
     */
    @GET("live/inspection/current-time")
    Call<ServerTimeEn> getInspectionCurrentTime();


    
    /**
     * The reply decodes into AccountInfo. The placeholder keeps the homeowork spelling that
     * listBoutiqueHomework also uses.
     */
    @POST("my-homework/mywork/{homeowork_publish_id}/boutiqueCount")
    Call<AccountInfo> getBoutiqueCount(@Path("homeowork_publish_id") long homework_publish_id);


    
    /**
     * Decodes BaseResult, so unlike the Call<Void> calls, the caller can read the returned body.
     */
    @POST("teaching/apprenticeship/remove")
    Call<BaseResult> removeApprenticeship(@Body Map<String, String> body);

    //获取水印信息
    
    @GET("watermark/get")
    Call<WatermarkEn> getWatermark();

    
    /**
     * Pairs with cancelBoutique; both send an empty POST body and decode HomeworkSubmitResult.
     */
    @POST("my-homework/{homework_staff_task_id}/setBoutique")
    Call<HomeworkSubmitResult> setBoutique(@Path("homework_staff_task_id") long homework_staff_task_id);


    
    /**
     * All query values come from the encoded map; a null key or value throws.
     */
    @GET("tenant/get-post-tree")
    Call<List<PostTreeNode>> listPostTree(@QueryMap(encoded = true) Map<String, String> params);

    /**
     * 获取奖励规则
     */
    
    @GET("topic/getRewardRulesRespone")
    Call<AnswerLikeInfo> getRewardRules();

    
    /**
     * Mirror of setBoutique at the cancelBoutique path.
     */
    @POST("my-homework/{homework_staff_task_id}/cancelBoutique")
    Call<HomeworkSubmitResult> cancelBoutique(@Path("homework_staff_task_id") long homework_staff_task_id);


    
    /**
     * The four training/rank POSTs come in plain and with-me variants: listTopRank and
     * listMyTaskRank decode RankListEn, while their with-me versions decode RankWithMeEn.
     */
    @POST("training/rank/top-rank")
    Call<RankListEn> listTopRank(@Body Map<String, String> params);

    
    /**
     * No arguments; the reply is one MemberConsEn.
     */
    @GET("memberclub/cons")
    Call<MemberConsEn> getMemberCons();


    
    /**
     * The long id fills the path; for example, 6 gives super-plan/detail/6.
     */
    @GET("super-plan/detail/{id}")
    Call<SuperPlanDetailEn> getSuperPlanDetail(@Path("id") long id);


    
    /**
     * Same string map body as listTopRank, decoding RankWithMeEn.
     */
    @POST("training/rank/top-rank-with-me")
    Call<RankWithMeEn> listTopRankWithMe(@Body Map<String, String> params);


    
    /**
     * No arguments; the reply is one MemberAgreementEn.
     */
    @GET("memberclub/agree")
    Call<MemberAgreementEn> getMemberAgree();


    
    /**
     * planTaskId is a long and is always sent in camel case.
     */
    @GET("offline-task/get-info")
    Call<OfflineTaskInfoEn> getOfflineTaskInfo(@Query("planTaskId") long planTaskId);


    
    /**
     * Same body and RankListEn reply as listTopRank, at my-task-rank.
     */
    @POST("training/rank/my-task-rank")
    Call<RankListEn> listMyTaskRank(@Body Map<String, String> params);


    
    /**
     * No arguments; the reply is one MemberInfoEn.
     */
    @GET("memberclub/member-info")
    Call<MemberInfoEn> getMemberInfo();


    
    /**
     * Same body as listMyTaskRank, decoding RankWithMeEn.
     */
    @POST("training/rank/my-task-rank-with-me")
    Call<RankWithMeEn> listMyTaskRankWithMe(@Body Map<String, String> params);

    /**
     * Sign-in. The body carries type (0 account, 1 phone and password, 2 phone and code, 4 and 5
     * gesture), tenant, account or phone, and password, code or gesture.
     */
    @POST("account/login")
    Call<UserProfile> login(@Body Map<String, String> params);

    /**
     * The ads of one place: "splash" for the start screen.
     */
    @GET("ads")
    Call<ArrayList<AdInfo>> listAds(@Query("type") String type);

    /**
     * The departments the signed-in user follows, in the order followed.
     */
    @GET("department/followed")
    Call<List<com.jalvidor.base.common.entity.Department>> listFocusedDepartments();

    /**
     * Courses whose name holds the keyword, one page (from 1) of the given size.
     */
    @GET("optional-course/search")
    Call<List<com.jalvidor.base.ui.entity.CourseInfo>> searchCourses(@Query("keyword") String keyword, @Query("page") int page, @Query("size") int size);

    /**
     * The signed-in user's check-in of today: signed, and the gold and experience it gave.
     */
    @GET("sign/state")
    Call<SignResult> getSignState();

    /**
     * Checks the signed-in user in for today; a second check-in on one day is refused.
     */
    @POST("sign")
    Call<SignResult> sign();

    /**
     * The signed-in user's own information, as the sign-in returns it.
     */
    @GET("user/info")
    Call<UserProfile> getUserInfo();

    /**
     * The home's red dots: unread messages or announcements, daily-task rewards not taken.
     */
    @GET("message/status")
    Call<MessageStatus> getMessageStatus();

    /**
     * The outside apps that the discover tab offers.
     */
    @GET("external-apps")
    Call<List<ExternalApp>> listExternalApps();

    /**
     * Sends a one-time code to the phone bound to an account. The body carries type (2 sign-in,
     * 3 password reset), tenant and phone.
     */
    @POST("account/verify-code")
    Call<BaseResult> sendVerifyCode(@Body Map<String, String> params);

    /**
     * Resets the password of the account bound to the phone (tenant, phone, code); the server
     * sends the new password to that phone.
     */
    @POST("account/find-password")
    Call<BaseResult> findPassword(@Body Map<String, String> params);

    /**
     * The signed-in account's gesture sign-in settings.
     */
    @GET("account/gesture-settings")
    Call<GestureSettings> getGestureSettings();

    /**
     * The interest labels (course classifications) of the signed-in user's tenant.
     */
    @GET("user/recommend-labels")
    Call<com.jalvidor.base.ui.entity.RecommendCourseData> getRecommendLabels();

    /**
     * Keeps the given label ids as the signed-in user's interests (the user's information then
     * holds them); answers the tenant's labels.
     */
    @POST("user/labels")
    Call<com.jalvidor.base.ui.entity.RecommendCourseData> saveUserLabels(@Body List<Integer> labelIds);

    /** The break exercises of a video node: the seconds at which its practices open. */
    @GET("course/chapter-node/{chapterNodeID}/break-exercise")
    Call<com.jalvidor.base.ui.course.entity.BreakExercise> getBreakExercise(@Path("chapterNodeID") long chapterNodeId);

    /**
     * A supervision heartbeat call, action begin, beat or stop (access_token, course_id, plan_id;
     * begin also type and interval): code 0 goes on, 1 asks for a face check, 410 the token is void.
     */
    @POST("human-society/supervision/heartbeat/{action}")
    Call<com.jalvidor.base.common.entity.ApiResponse> supervisionHeartbeat(@Path("action") String action,
                                                                          @Body Map<String, String> params);

    /** The user's id card number for the supervision (access_token, idcard_number): code 0 kept, 410 the token is void. */
    @POST("human-society/supervision/idcard")
    Call<com.jalvidor.base.common.entity.ApiResponse> updateSupervisionIdCard(@Body Map<String, String> params);

    /** The face check of a supervision step (access_token, step, idcard_number): code 0 passed, 410 the token is void. */
    @POST("human-society/supervision/face")
    Call<com.jalvidor.base.common.entity.ApiResponse> validateSupervisionFace(@Body Map<String, String> params);
}
