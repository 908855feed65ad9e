/*
 * Shows one course of a plan as a list of its history versions, each expandable to its chapters
 * and nodes, and routes a tapped node through exam, arrangement and face-verification checks into
 * BrowserHomeHistoryActivity or the practice, scene, memory or exam screens. launch starts the
 * activity, and onCreate requests the chapters; the chapters reply stores courseResource and
 * requests the detail, whose reply replaces courseInfo, rebuilds the version list and swaps in the
 * info, pass-way and calendar fragments. The chapters and detail replies arrive through observers
 * on managerHub and are dropped unless their plan, solution and course ids match courseInfo.
 * courseInfo is static, so launch and every instance share it; currentNode, enterFrom, isArranging
 * and isFaceVerified carry one node opening across the face-check steps and the EventBus event.
 */
package com.jalvidor.base.ui.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiCallback;
import com.jalvidor.base.api.CommentManager;
import com.jalvidor.base.api.CourseManager;
import com.jalvidor.base.api.DepartmentCallback;
import com.jalvidor.base.api.DownloadListener;
import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.StudyLogger;
import com.jalvidor.base.common.util.Preferences;
import com.jalvidor.base.common.entity.PracticeResultData;
import com.jalvidor.base.common.entity.FaceUser;
import com.jalvidor.base.common.entity.UserSession;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.service.download.DownloadManager;
import com.jalvidor.base.service.download.model.DownloadInfo;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseChapterDataEn;
import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.display.ResultDisplay;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.CourseResultEn;
import com.jalvidor.base.ui.entity.MomentInfo;
import com.jalvidor.base.ui.entity.Plan;
import com.jalvidor.base.ui.fragment.AlarmFragment;
import com.jalvidor.base.ui.fragment.BrowserNavigationFragment;
import com.jalvidor.base.ui.fragment.CalendarDelegate;
import com.jalvidor.base.ui.fragment.CalendarFragment;
import com.jalvidor.base.ui.fragment.CourseChapterDelegate;
import com.jalvidor.base.ui.fragment.CourseInfoDelegate;
import com.jalvidor.base.ui.fragment.CourseInfoFragment;
import com.jalvidor.base.ui.fragment.CourseMemoryDelegate;
import com.jalvidor.base.ui.fragment.CourseMemoryFragment;
import com.jalvidor.base.ui.fragment.CourseStudyFragment;
import com.jalvidor.base.ui.fragment.CourseTrainFragment;
import com.jalvidor.base.ui.fragment.ResourceFragment;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.view.ArrangeDialog;
import com.jalvidor.base.view.CertDialog;
import com.jalvidor.lib.ui.widget.StickyScrollView;
import com.jalvidor.lib.ui.widget.calendar.CustomDate;
import com.jalvidor.lib.ui.widget.calendar.DateUtil;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.ToastUtil;

import androidx.fragment.app.FragmentTransaction;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The delegate and callback interfaces let the embedded fragments read state through
 * queryInfoData, getCourseInfo, queryResEn, queryCourseResource, getCourseResourceEn and
 * getCourseResourceData, which all return either courseInfo or courseResource.
 */
public class CourseDetailHistroyActivity extends TitlebarActivity
        implements View.OnClickListener, CourseDetailCallback, CourseChapterDelegate, BrowserNavigationFragment.Callback,
        CalendarDelegate, ResourceFragment.Callback, CourseMemoryDelegate, CourseInfoDelegate, AlarmFragment.Callback {
    /**
     * Receives one inflated item per history version, in the order of the detail reply's list.
     */
    private LinearLayout historyContainer;
    /**
     * Kept index-aligned with versionIcons so a version's click handler can collapse every chapter
     * layout and reset every arrow before expanding its own.
     */
    private List<LinearLayout> versionLayouts = new ArrayList<>();//布局集合
    private List<ImageView> versionIcons = new ArrayList<>();//三角集合
    /**
     * launch writes COURSE_ID, PLAN_ID and SOLUTION_ID into the intent, and onResolveIntent reads
     * them back; the values of ARG_NAME, ARG_ID and ARG_TENTANT equal the literal extra keys
     * scheduleAlarm puts on its broadcast.
     */
    public static final String COURSE_ID = "course_id";
    public static final String PLAN_ID = "plan_id";
    public static final String SOLUTION_ID = "solution_id";
    public static final String ARG_NAME = "courseName";
    public static final String ARG_ID = "courseId";
    public static final String ARG_TENTANT = "tentant";
    /**
     * Values for enterFrom: ENTER_FROM_CHAPTER reopens the tapped currentNode, ENTER_FROM_GO_STUDY
     * opens the next node to read after the play node.
     */
    public static final int ENTER_FROM_CHAPTER = 1;
    public static final int ENTER_FROM_GO_STUDY = 2;
    /**
     * Static, so it is shared by launch and every instance; it is replaced by launch,
     * onResolveIntent, onRestoreData and each successful detail reply, and showHistoryVersions and
     * the version click handlers change its course id.
     */
    private static CourseInfoEn courseInfo;
    private StickyScrollView stickyScrollView = null;


    private EmptyEmbeddedContainer emptyContainer = null;
    /**
     * Becomes true once a detail reply succeeds; the retry handler then requests the detail again
     * instead of the chapters, and the flag survives a state save under "mHasDesInfo".
     */
    private boolean hasDesInfo = false;

    private ConfirmDialog confirmDialog = null;
    private ConfirmDialog loadingDialog = null;
    private boolean pendingDialogShow;
    private ResultDisplay resultDisplay = null;
    private ProgressBar loadingProgress = null;

    /**
     * Replaced by the user face reply in faceListener.
     */
    private FaceUser faceUser;

    UserSession userEntity;
    private CertDialog certDialog = null;

    private boolean isReportClosed = false; // 是否关闭上报弹窗
    /**
     * Written by checkFaceRecognition and read by afterCameraGranted, which picks which node to
     * open from it.
     */
    private int enterFrom = ENTER_FROM_GO_STUDY;
    private boolean isMemoryMode;
    private boolean isFirstEntry = false;

    /**
     * 上报研学历程课程分类埋点信息，避免重复上报，设置此标记位
     */
    private boolean hasReportedCourseType = false;

    /**
     * Launches with a solution id of 0.
     */
    public static void launch(Context context, long planId, long courseId) {
        launch(context, planId, 0L, courseId);
    }

    /**
     * Fills the static courseInfo before the activity exists, then starts it only if the app is
     * online or a download task is recorded for this plan, solution, course and user; offline
     * without such a record it shows a long toast instead.
     */
    public static void launch(Context context, long planId, long solutionId, long courseId) {
        if (context == null) {
            return;
        }
        courseInfo = new CourseInfoEn();
        courseInfo.plan = new Plan();
        courseInfo.plan.setId(planId);
        courseInfo.setCourse_id(courseId);
        courseInfo.setSolution_id(solutionId);
        String userId = UserSession.getInstance(context).user_id;
        // The task lookup takes every id as a string, including the current user's id.
        DownloadInfo info = DownloadManager.getInstance().getTaskDao().queryTask(String.valueOf(planId), String.valueOf(solutionId), String.valueOf(courseId), userId);
        if (AppRuntime.isOffline() && info == null) {
            Toast.makeText(context, R.string.request_fail_network, Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(context, CourseDetailHistroyActivity.class);
            intent.putExtra(COURSE_ID, courseId);
            intent.putExtra(SOLUTION_ID, solutionId);
            intent.putExtra(PLAN_ID, planId);
            context.startActivity(intent);
        }
    }

    /**
     * The node the user last tapped; it is reopened after face verification, either by the
     * EventBus event or by the face reply.
     */
    CourseChapterNodeEn currentNode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_history_detail);
        setTitle(getString(R.string.course_listcate));
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // courseManager must be set before loadCourseChapters, and initViews must have found
        // emptyContainer, so both run before the first request.
        initManagers();
        initViews();
        addCheckPermissionCallback(this);
        if (pendingDialogShow) {
            loadingDialog.show();
            pendingDialogShow = false;
        }
        // Only the chapters are requested on entry. Their reply requests the course detail, whose
        // reply shows the versions.
        loadCourseChapters();//让课程的章节先加载出来
    }

    /**
     * courseManager is manager 3 of managerHub, cast to CommentManager; the practice and exam
     * handlers use manager 6 as a CourseManager instead.
     */
    private void initManagers() {
        courseManager = (CommentManager) managerHub.getManager(3);
        faceUser = FaceUser.getInstance(activityContext);
        userEntity = UserSession.getInstance(activityContext);
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // Builds a fresh CourseInfoEn from the extras; a missing extra reads as 0, and the plan id
        // is set only when the new object already holds a plan, because loadCourseChapters returns
        // early without one.
        courseInfo = new CourseInfoEn();
        long courseId = intent.getLongExtra(COURSE_ID, 0);
        long planId = intent.getLongExtra(PLAN_ID, 0);
        long solutionId = intent.getLongExtra(SOLUTION_ID, 0);
        courseInfo.setCourse_id(courseId);
        courseInfo.setSolution_id(solutionId);
        if (courseInfo.plan != null) {
            courseInfo.plan.setId(planId);
        }
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        // Keys must match those written in onSaveData.
        courseResource = savedInstanceState.getParcelable("res");
        hasDesInfo = savedInstanceState.getBoolean("mHasDesInfo");
        courseInfo = savedInstanceState.getParcelable("intro");
    }

    protected void initViews() {
        emptyContainer = findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void doRetry() {
                // Retries whichever step failed last: the detail once chapters have succeeded and
                // a detail reply has been seen, otherwise the chapters.
                if (hasDesInfo) {
                    loadCourseDetail(courseInfo);
                } else {
                    loadCourseChapters();
                }
            }
        });
        // Registered here and removed in onDestroy, so chapter, detail, moment and practice
        // replies reach the activity for its whole life.
        managerHub.addObserver(courseDetailListener);
        managerHub.addObserver(momentListener);
        managerHub.addObserver(practiceListener);
        // With no chapter resource yet the empty container offers retry; a resource already
        // present, such as one restored under "res", shows the normal style.
        if (null == courseResource) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
        } else {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        }
        stickyScrollView = findViewById(R.id.stick_sv);
        resultDisplay = new ResultDisplay();
        loadingProgress = findViewById(R.id.pb_complete_loading);
        notesLayout = findViewById(R.id.ll_notes_layout);
        learningTimeView = findViewById(R.id.tv_learning_time);
        noteContentView = findViewById(R.id.tv_note_content);
        historyContainer = findViewById(R.id.ll_course_history_main);
    }

    @Override
    protected void onSaveData(Bundle outState) {
        outState.putParcelable("res", courseResource);
        outState.putBoolean("mHasDesInfo", hasDesInfo);
        outState.putParcelable("intro", courseInfo);
    }

    /**
     * Rebuilds the whole version list from the course's history_version. It runs after each
     * successful detail response.
     */
    private void showHistoryVersions(CourseInfoEn info) {
        // Only versionLayouts is cleared here; versionIcons keeps its earlier entries, so the
        // click handler resets arrows on those too.
        historyContainer.removeAllViews();
        versionLayouts.clear();
        List<CourseInfoEn.CourseHistoryVersion> versionList = new ArrayList<>();
        // With more than one version the first entry is removed from the reply's own list and the
        // next one becomes current: for versions [A, B, C] the list becomes [B, C], courseResource
        // takes B's chapters and courseInfo takes B's course id. A list of exactly one entry is
        // kept and changes neither.
        if (info.getHistory_version() != null && info.getHistory_version().size() > 1) {
            info.getHistory_version().remove(0);
            // The cast requires the reply to hold its chapters in an ArrayList, and courseResource
            // must already be set by the chapters reply.
            courseResource.setChapters((ArrayList<CourseChapterDataEn>) info.getHistory_version().get(0).getChapters());
            courseInfo.setCourse_id(info.getHistory_version().get(0).getCourseId());
        }

        // A course without a history version list shows no version.
        if (info.getHistory_version() != null) {
            versionList.addAll(info.getHistory_version());
        }
        // Each version inflates its own item; the chapter layout and the arrow are recorded so any
        // version's click can reach the others.
        for (CourseInfoEn.CourseHistoryVersion version : versionList) {
            View versionView = LayoutInflater.from(activityContext).inflate(R.layout.activity_course_history_detail_item, null);
            LinearLayout chapterLayout = versionView.findViewById(R.id.lpcharpter_main);
            TextView versionTv = versionView.findViewById(R.id.tv_course_version);
            // The header reads the course list title followed by "V" and the version number, e.g.
            // "V2" for version 2.
            versionTv.setText(getString(R.string.course_listcate) + "   V" + version.getVer());
            // Same id on the same inflated view as chapterLayout, so both names refer to one
            // layout.
            LinearLayout chapterItemLayout = versionView.findViewById(R.id.lpcharpter_main);
            ImageView showIcon = versionView.findViewById(R.id.iv_show_status);
            versionLayouts.add(chapterItemLayout);
            versionIcons.add(showIcon);
            // The version's chapters and course id ride on the arrow's tags, so the handler reads
            // them from the clicked view rather than from the loop variable.
            showIcon.setTag(R.id.chapters, version.getChapters());
            showIcon.setTag(R.id.courseid, version.getCourseId());
            showIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collapses every version, then switches courseResource's chapters and
                    // courseInfo's course id to the clicked version, so later node openings and
                    // requests use that version.
                    for (LinearLayout layout : versionLayouts) {
                        layout.setVisibility(View.GONE);
                    }
                    for (ImageView icon : versionIcons) {
                        icon.setImageResource(R.drawable.my_exam_arrow_right);
                    }
                    courseResource.setChapters((ArrayList<CourseChapterDataEn>) v.getTag(R.id.chapters));
                    // The tag holds the version's course id object; it is parsed back through its
                    // string form.
                    courseInfo.setCourse_id(Long.parseLong(v.getTag(R.id.courseid).toString()));
                    chapterItemLayout.setVisibility(View.VISIBLE);
                    showIcon.setImageResource(R.drawable.my_exam_arrow_down);

                }
            });
            fillChapterLayout(chapterLayout, version);
            // After the first version is added the list size is 1, so only the first version stays
            // expanded with its default arrow, and each later one starts collapsed with the right
            // arrow.
            if (versionLayouts.size() > 1) {
                chapterItemLayout.setVisibility(View.GONE);
                showIcon.setImageResource(R.drawable.my_exam_arrow_right);
            }

            historyContainer.addView(versionView);
        }
        // Clears the loading style set by loadCourseDetail.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
    }

    /**
     * Draws the version's chapters only when the chapter resource has a pass way; a null version
     * draws nothing.
     */
    private void fillChapterLayout(LinearLayout chapterLayout, CourseInfoEn.CourseHistoryVersion version) {
        CourseTrainAndChapterEn resObj = new CourseTrainAndChapterEn();
        if (version != null) {
            resObj.setChapters((ArrayList<CourseChapterDataEn>) version.getChapters());
            if (null != courseResource.pass_way) {
                fillChapters(chapterLayout, resObj.getChapters());
            }
        }
    }

    private LinearLayout fillChapters(LinearLayout chapterLayout, ArrayList<CourseChapterDataEn> chapters) {
        return addChapterViews(chapterLayout, chapters);
    }


    /**
     * Appends, for each chapter in order, its header and then one row per node, all at full width.
     */
    private LinearLayout addChapterViews(LinearLayout container, ArrayList<CourseChapterDataEn> chapters) {
        boolean isOpened = true;
        Context context = container.getContext();
        for (int i = 0, n = chapters.size(); i < n; i++) {
            CourseChapterDataEn chapter = chapters.get(i);
            View chapterView = createChapterHeader(context, chapter.getChapter_name());
            container.addView(chapterView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            for (int j = 0, m = chapter.getChapter_nodes().size(); j < m; j++) {
                CourseChapterNodeEn node = chapter.getChapter_nodes().get(j);
                View nodeView = createNodeView(context, node, isOpened);
                container.addView(nodeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                if (node.getHas_read() == 0) {
                    isOpened = false;
                }
            }
        }
        return container;
    }

    /**
     * Header is a fixed-height row of lp_charpterheight with 16sp single-line text ellipsized at
     * the end, followed by a 0.5dp divider line.
     */
    static View createChapterHeader(Context context, String chapterName) {
        LinearLayout chapterLayout = new LinearLayout(context);
        chapterLayout.setBackgroundColor(context.getResources().getColor(R.color.b_2_g));
        chapterLayout.setOrientation(LinearLayout.VERTICAL);
        TextView header = new TextView(context);
        header.setTextColor(context.getResources().getColor(R.color.z_1_a));
        header.setText(chapterName);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.lp_marginleft), 0, 0, 0);
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        header.setSingleLine(true);
        header.setEllipsize(TextUtils.TruncateAt.END);
        header.setBackgroundColor(context.getResources().getColor(R.color.b_2_g));
        chapterLayout.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelOffset(R.dimen.lp_charpterheight)));
        TextView line = new TextView(context);
        line.setBackgroundColor(context.getResources().getColor(R.color.line_1_d));
        chapterLayout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, EnvironmentUtils.dip2px(0.5f)));
        return chapterLayout;
    }

    private View createNodeView(Context context, CourseChapterNodeEn node, boolean openAble) {
        View nodeView = LayoutInflater.from(context).inflate(R.layout.lp_chapteritem, null);
        nodeView.setBackgroundColor(context.getResources().getColor(R.color.b_2_g));
        nodeView.setBackgroundResource(R.drawable.common_list_selector);
        ImageView chapterStat = nodeView.findViewById(R.id.lp_chapter_icon);
        TextView chapterTitle = nodeView.findViewById(R.id.lp_chapter_title);
        ImageView chapterIcon = nodeView.findViewById(R.id.lp_chapter_type);
        chapterTitle.setTextColor(context.getResources().getColor(R.color.z_1_a));
        chapterStat.setBackgroundResource(R.drawable.icon_task_play);
        chapterTitle.setText(node.getNode_name());
        // Node types not listed leave iconId at 0, and setImageResource(0) leaves the type icon
        // empty.
        int iconId = 0;
        switch (node.getNode_type()) {
            case 1:
                iconId = R.drawable.icon_video;
                break;
            case 2:
                iconId = R.drawable.icon_file;
                break;
            case 3:
                iconId = R.drawable.icon_practice;
                break;
            case 4:
                iconId = R.drawable.icon_audio;
                break;
            case 5:
                iconId = R.drawable.icon_picture;
                break;
            case 7:
                iconId = R.drawable.icon_h5;
                break;
            case 9:
                iconId = R.drawable.icon_survey;
                break;
        }
        chapterIcon.setImageResource(iconId);
        // The view is tagged with the chapter node id; the click passes the node object itself.
        nodeView.setTag(node.getChapter_node_id());
        nodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the same exam and face checks as a node tap reported by a fragment.
                CourseDetailHistroyActivity.this.onChapterNodeClicked(node);
            }
        });
        return nodeView;
    }

    /**
     * 在指定秒数后发送课程定时广播，单位秒
     */
    private void scheduleAlarm(int second) {
        // Zero or negative delays schedule nothing.
        if (second <= 0) {
            return;
        }
        String projectTentant = Preferences.getInstance().getString("SHARE_Tenant");
        Intent intentAlarm = new Intent("com.jalvidor.arlm.courseji");
        intentAlarm.putExtra("plan_id", courseInfo.plan.getId());
        intentAlarm.putExtra("courseId", courseInfo.getCourse_id());
        intentAlarm.putExtra("courseName", courseInfo.getCourse_name());
        intentAlarm.putExtra("tentant", projectTentant);
        // The request code comes from the course id, so the same course yields a matching
        // PendingIntent: cancel removes its earlier alarm and FLAG_UPDATE_CURRENT replaces the
        // extras with the current values.
        int requestCode = (int) courseInfo.getCourse_id();
        PendingIntent sender = PendingIntent.getBroadcast(this, requestCode, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        manager.cancel(sender);
        long intervalTime = System.currentTimeMillis();
        // RTC_WAKEUP uses wall-clock time and wakes the device; for second = 30 the broadcast
        // fires 30000 ms after now.
        manager.set(AlarmManager.RTC_WAKEUP, intervalTime + 1000 * second, sender);
    }

    /**
     * 加载课程资源
     */
    private void loadCourseChapters() {
        // Without a plan nothing is requested and the empty container keeps its style; the reply
        // arrives in respGetCourseChapters.
        if (null == courseInfo || null == courseInfo.plan) {
            return;
        }
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        courseManager.requestCourseChapters(courseInfo.plan.getId(), courseInfo.getSolution_id(), courseInfo.getCourse_id());
    }


    /**
     * The reply arrives in respGetCourseDetail, which checks its ids against courseInfo.
     */
    private void loadCourseDetail(CourseInfoEn info) {
        if (null == info || null == info.plan) {
            return;
        }
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        courseManager.requestCourseDetail(info.plan.getId(), info.getSolution_id(), info.getCourse_id(), false, "");
    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations made in initViews and onCreate.
        managerHub.removeObserver(courseDetailListener);
        managerHub.removeObserver(momentListener);
        managerHub.removeObserver(practiceListener);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(EventMessage event) {
        // Exceptions while reopening, such as from a missing resource, are printed and not
        // rethrown.
        try {
            // 验证通过后继续打开节点
            if (null != event && event.code == 9) {
                isFaceVerified = true;
                if (currentNode != null) {
                    openChapterNode(currentNode);
                } else {
                    // With no tapped node the go-study path resumes from the next node to read
                    // after the play node.
                    openNextNode(courseResource.getNextReadNode(courseResource.getPlayNote()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public CourseInfoEn queryInfoData() {
        return courseInfo;
    }

    @Override
    protected void onResume() {
        // The face listener is only registered while resumed, so a face reply that arrives while
        // paused is not handled here.
        managerHub.addObserver(faceListener);
        super.onResume();
    }

    @Override
    protected void onPause() {
        managerHub.removeObserver(faceListener);
        super.onPause();
    }

    @Override
    public void onStartAlarm(int second) {
        scheduleAlarm(second);
    }

    /**
     * Opens the memory screen only when the pass way exists and its study is finished; otherwise
     * nothing happens.
     */
    public void doMemoryExercise() {
        CourseChallengeEn pass = null == courseResource ? null : courseResource.pass_way;
        if (null == pass) {
            return;
        }
        if (pass.hasFinishStudy()) {
            CourseMemoryDetailActivity.launch(this, courseInfo, courseResource);
        }
    }

    @Override
    public CourseTrainAndChapterEn queryResEn() {
        return courseResource;
    }

    /**
     * 显示练习结果
     */
    private void showResultDialog(CourseResultEn resultEn) {
        resultDisplay.show(this, resultEn);
    }

    @Override
    public void setMemoryBtnText(final int state, int isCommented) {
        switch (isCommented) {
            default:
                return;
        }
    }


    @Override
    public CourseTrainAndChapterEn getCourseResourceEn() {
        return courseResource;
    }

    @Override
    public boolean hasLearned() {
        // False when there is no resource or pass way yet.
        CourseChallengeEn pass = null == courseResource ? null : courseResource.pass_way;
        return pass != null && pass.hasFinishStudy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void requestSigninCalendarData(int year, int month) {
    }

    @Override
    public CourseTrainAndChapterEn queryCourseResource() {
        return courseResource;
    }

    @Override
    public void onChapterNodeClicked(CourseChapterNodeEn node) {
        // Stage 1 from getExamStage shows the exam dialog instead of opening the node, and
        // currentNode is left unchanged.
        if (getExamStage(challengeEn) == 1) {
            showExamDialog();
        } else {
            currentNode = node;//保存用户当前点击的节点
            checkFaceRecognition(ENTER_FROM_CHAPTER);
        }
    }

    /**
     * The flag tells faceListener which node to open once the face reply arrives: the next node to
     * read when true, currentNode when false.
     */
    private void setArranging(boolean isArranging) {
        this.isArranging = isArranging;
        courseManager.requestUserFace();
    }

    private void openNextNode(CourseChapterNodeEn node) {
        // An elective course that needs the arrange button and is not yet arranged shows the
        // arrange dialog first.
        if (courseInfo != null && courseInfo.is_elective && courseInfo.is_need_arrange_button) {
            if (courseInfo.is_arranged) {
                openBrowser(node, false);
            } else {
                // 弹窗
                showArrangeDialog(node);
            }
        } else {
            openBrowser(node, false);
        }
    }

    /**
     * Unlike openNextNode this opens the tapped node directly, without openBrowser's check for a
     * finished pass way.
     */
    private void openChapterNode(CourseChapterNodeEn node) {
        if (courseInfo != null && courseInfo.is_elective && courseInfo.is_need_arrange_button && !courseInfo.is_arranged) {
            // 弹窗
            showArrangeDialog(node);
        } else {
            // The verified flag sent on is true only after a face check succeeded and the entry is
            // not the first one.
            BrowserHomeHistoryActivity.launch(this, courseInfo, courseResource, node, false, isFaceVerified && !isFirstEntry, isMemoryMode);
        }
    }

    private void openBrowser(CourseChapterNodeEn nextReadNode, boolean isArranged) {
        // Once study is finished and a pass config exists, the pass step replaces reading: pass
        // type 4 goes to the memory exercise, any other type to launchNextPage.
        if (courseResource != null && courseResource.pass_way != null && courseResource.pass_way.hasFinishStudy() && courseResource.pass_way.hasPassConfig()) {
            if (courseResource.pass_way.getPass_type() != 4) {
                launchNextPage();
            } else {
                doMemoryExercise();
            }
        } else if (courseResource != null) {
            BrowserHomeHistoryActivity.launch(this, courseInfo, courseResource, nextReadNode, isArranged, isFaceVerified && !isFirstEntry, isMemoryMode);
        }
    }

    /**
     * 显示编组弹窗
     */
    private void showArrangeDialog(final CourseChapterNodeEn node) {
        // Confirming sends the arrange request and opens the browser without waiting for its
        // reply; declining opens it with the arranged flag set to true.
        new ArrangeDialog(this) {
            @Override
            public void onPositiveClick() {
                courseManager.arrangeCourse(courseInfo.plan.getId(), courseInfo.getCourse_id(), true);
                openBrowser(node, false);
            }

            @Override
            public void onNegativeClick() {
                openBrowser(node, true);
            }
        }.show();
    }

    @Override
    public CourseInfoEn getCourseInfo() {
        return courseInfo;
    }

    @Override
    public CourseTrainAndChapterEn getCourseResourceData() {
        return courseResource;
    }

    @Override
    public boolean isForSignIn() {
        return false;
    }

    @Override
    public void refreshData() {
    }

    /**
     * Reached from openBrowser only with finished study; pass type 3 opens the scene list, 2 the
     * practice, and any other type reopens the reader.
     */
    private void launchNextPage() {//只有课程完成和练习通过的题才能进去练习
        CourseChallengeEn challenge = null == courseResource ? null : courseResource.pass_way;
        if (null == courseInfo || null == courseResource || null == challenge) { // 数据检查
            return;
        }

        int passType = challenge.getPass_type();
        if (passType == 3) {
            // 场景
            if (challenge.hasFinishStudy()) {
                CourseSceneListActivity.launch(this, courseResource.pass_way, courseInfo, courseResource);
            } else {
                ToastUtil.showToast(this, getString(R.string.please_complete_study_course));
            }
        } else if (passType == 2) {
            // 练习
            if (challenge.hasFinishStudy()) {
                CoursePracticeActivity.launch(this, courseInfo, courseResource);
            } else {
                ToastUtil.showToast(this, getString(R.string.please_complete_study_course));
            }
        } else {
            // The reader starts at the node getNextReadNode returns for the node that
            // getNextReadNode(null) returns.
            CourseChapterNodeEn nextReadNode = courseResource.getNextReadNode(null);
            BrowserHomeHistoryActivity.launch(this, courseInfo, courseResource, courseResource.getNextReadNode(nextReadNode), false, isFaceVerified && !isFirstEntry, isMemoryMode);
        }
    }

    /**
     * 检测当前课程信息是否当前课程
     *
     * @param planId     计划ID
     * @param solutionId 版本ID
     * @param courseId   课程ID
     * @return true:当前   false: 非当前课程
     */
    private boolean isCurrentCourse(long planId, long solutionId, long courseId) {
        // A reply counts as current only when plan, solution and course ids all match; for example
        // a reply for plan 5 while plan 6 is shown is dropped.
        return courseInfo != null && courseInfo.plan != null && courseInfo.plan.getId() == planId &&
                courseInfo.getCourse_id() == courseId && courseInfo.getSolution_id() == solutionId;
    }

    /**
     * Boxes the plan id and passes null as the second argument to the certificate template request
     * of manager 3.
     */
    public void reqCertTemp(long planId) {
        ((CommentManager) managerHub.getManager(3)).requestCertTemplate(Long.valueOf(planId), null);
    }

    @Override
    public List<CustomDate> getFinishCalendarData() {
        // Needs a pass way; showCourseParts only adds the calendar fragment when a pass way exists
        // and its learning type is 2.
        return DateUtil.parseStringToCustomDate(courseResource.pass_way.getFinish_learn_date());
    }

    @Override
    public List<CustomDate> getFailCalendarData() {
        return DateUtil.parseStringToCustomDate(courseResource.pass_way.getFail_learn_date());
    }

    public CertDialog getCertDialog() {
        return certDialog;
    }

    public void setReportClose(boolean isClose) {
        this.isReportClosed = isClose;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        refreshData();
    }

    @Override
    public void onBackPressed() {
        // A course that needs its completion status updated leaves at once; otherwise the first
        // back press closes an open result display.
        if (courseInfo != null && courseInfo.need_update_complete_status) {
            super.onBackPressed();
            return;
        }
        if (resultDisplay != null && resultDisplay.isShowing()) {
            resultDisplay.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 检测是否开启了面部识别
     */
    private void checkFaceRecognition(int source) {
        // Records the entry path for afterCameraGranted before any branch.
        enterFrom = source;
        // 查阅并同意面部采集相关协议
        boolean openEnabled = userEntity.isIs_open_face_recognition()
                && courseInfo != null && courseInfo.face_collect != null && courseInfo.face_collect.face_collect_enabled; // 免鉴权面部采集
        // The first time a plan task with face collection is entered, its agreement is stored in
        // preferences and the camera is checked; later entries skip this branch.
        if (openEnabled && !Preferences.getInstance().getBoolean("key_face_collect_agree_" + courseInfo.face_collect.plan_task_id, false)) {
            Preferences.getInstance().putBoolean("key_face_collect_agree_" + courseInfo.face_collect.plan_task_id, true).commit();
            checkCamera();
            return;
        }
        // 检测用户是否开启了开启了面部识别开关
        // 免鉴权面部失败-校验用户 否则校验是否开启机构面部识别和课程面部识别
        boolean chapterFaceEnabled = courseResource != null && courseResource.getChapters().get(0).has_face_recognition;
        // The camera is needed only when the user has face recognition on and either the first
        // chapter or the course's face collection asks for it; otherwise the node opens straight
        // away.
        boolean needCheckCamera = userEntity.isIs_open_face_recognition() && (chapterFaceEnabled || openEnabled);
        if (needCheckCamera) {
            checkCamera();
        } else {
            // 不需要调用摄像
            afterCameraGranted();
        }
    }

    @Override
    public void afterCameraGranted() {
        // Stricter than in checkFaceRecognition: the face collection must also have recognition
        // enabled to require verification.
        boolean openEnabled = courseInfo != null && courseInfo.face_collect != null && courseInfo.face_collect.face_collect_enabled
                && courseInfo.face_collect.face_collect_recognition_enabled; // 免鉴权面部识别
        boolean needVerify = userEntity.isIs_open_face_recognition()
                && (courseResource.getChapters().get(0).has_face_recognition || openEnabled);
        // Chapter entries continue with currentNode and go-study entries with the next node to
        // read; with verification needed both request the user's face first and continue in
        // faceListener.
        switch (enterFrom) {
            case ENTER_FROM_CHAPTER:
                if (needVerify) {
                    setArranging(false);
                } else {
                    openChapterNode(currentNode);//从课程章节进入学习页面
                }
                break;

            case ENTER_FROM_GO_STUDY:
                if (needVerify) {
                    setArranging(true);
                } else {
                    openNextNode(courseResource.getNextReadNode(courseResource.getPlayNote()));
                }
                break;
        }

    }

    /**
     * Checks run in order and the first match wins, each needing mode 1 and an unfinished
     * challenge: an exam type of info, exempt or empty gives 1; courseExam with read state 0 gives
     * 2; courseExam with study and training finished gives 3; anything else, or no challenge,
     * gives 0.
     */
    private int getExamStage(CourseChallengeEn challenge) {
        if (challenge == null) {
            return 0;
        }

        // 免考试
        if (challenge.getMode() == 1
                && ("info".equals(challenge.getExam_type()) || "exempt".equals(challenge.getExam_type()) || TextUtils.isEmpty(challenge.getExam_type()))//考试类型未知的情况
                && !challenge.is_finished) {
            // For example mode 1, exam type "exempt" and not finished returns 1, so
            // onChapterNodeClicked shows the exam dialog.
            return 1;
        }

        // 无需学习,无需练习
        if (challenge.getMode() == 1
                && "courseExam".equals(challenge.getExam_type())
                && !challenge.is_finished
                && challenge.getRead_state() == 0) {
            return 2;
        }

        // 需要学习,需要练习
        if (challenge.getMode() == 1
                && "courseExam".equals(challenge.getExam_type())
                && !challenge.is_finished
                && challenge.hasFinishStudy()
                && challenge.hasFinishTrain()) {
            return 3;
        }
        return 0;
    }

    private ConfirmDialog examNoticeDialog = null;

    /**
     * The dialog is built once on first use; later calls show it again only if it is not already
     * showing, and only the confirm button starts the exam.
     */
    private void showExamDialog() {
        if (examNoticeDialog == null) {
            String notice = getString(R.string.pass_exam_dialog_notice);
            examNoticeDialog = ConfirmDialog.showConfirm(this, getString(R.string.dlg_title), notice,
                    getString(R.string.course_finish_to_exam_go_tips), new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onClick(ConfirmDialog dialog, View button) {
                            launchExam();
                        }
                    }, getString(R.string.course_finish_to_exam_next_tips), null);
        } else if (!examNoticeDialog.isShowing()) {
            examNoticeDialog.show();
        }
    }

    private void launchExam() {
        CourseChallengeEn challenge = null == courseResource ? null : courseResource.pass_way;
        // Reads the plan before the null checks, so courseInfo must hold a plan here.
        long planId = courseInfo.plan.getId();
        if (challenge != null && challenge.getQuiz() != null) {
            int stage = getExamStage(challenge);
            // Stage 3 passes 2 as the last launch argument, other stages pass the challenge's
            // mode; a missing completed_in_plan passes 0.
            if (stage == 3) {
                ExamDetailActivity.launch_ms(activityContext, String.valueOf(challenge.getQuiz().id), challenge.getQuiz().name, Long.toString(courseInfo.getSolution_id()),
                        planId, courseInfo.plan.getName(), null == courseInfo.completed_in_plan ? 0 : courseInfo.completed_in_plan.getId(), 2);
            } else {
                ExamDetailActivity.launch_ms(activityContext, String.valueOf(challenge.getQuiz().id), challenge.getQuiz().name, Long.toString(courseInfo.getSolution_id()),
                        planId, courseInfo.plan.getName(), null == courseInfo.completed_in_plan ? 0 : courseInfo.completed_in_plan.getId(), challenge.getMode());
            }
        }
    }


//-------------------------------------------------面部识别部分-------------------------------------

    private CourseChallengeEn challengeEn;
    private boolean isFaceVerified = false;
    private boolean isArranging = false;

    private LinearLayout notesLayout;
    private TextView learningTimeView;
    private TextView noteContentView;

    /**
     * Handles practice and exam events from the download service, registered for the activity's
     * whole life.
     */
    private final DownloadListener practiceListener = new DownloadListener() {
        @Override
        public void onPracticeProgress(String planID, int progress) {
        }

        @Override
        public void onPracticeSubmitted(DataResult<PracticeResultData> dataResult) {
            PracticeResultData practiceData = dataResult.data;
            // The ids come from the reply's extras, and the refresh below uses them rather than
            // courseInfo.
            long planId = dataResult.extras.getLong("planId", 0l);
            long solutionId = dataResult.extras.getLong("solutionId", 0l);
            long courseId = dataResult.extras.getLong("courseId", 0l);
            // Without result data no dialog is shown and no state changes.
            if (practiceData == null) {
                return;
            }
            CourseResultEn resultEn = new CourseResultEn();
            resultEn.coin = practiceData.coin;
            resultEn.exp = practiceData.exp;
            resultEn.rank = practiceData.rank;
            resultEn.courseInfo = courseInfo;
            showResultDialog(resultEn);

            // Updates the pass and read states in the local resource so later checks see the new
            // state before the refreshed status arrives.
            CourseChallengeEn pass = null == courseResource ? null : courseResource.pass_way;
            if (pass != null) {
                // 更新闯关与阅读状态
                pass.setPass_state(2);
                pass.setRead_state(7);
            }
            ((CourseManager) managerHub.getManager(6)).refreshCourseStatus(planId, solutionId, courseId);
            reqCertTemp(planId);
        }

        @Override
        public void onPracticeFailed(DataResult dataResult) {
            // 其他错误不弹出
            dataResult.extras.getString("planId", "0");
            dataResult.extras.getString("solutionId", "0");
            dataResult.extras.getString("courseId", "0");
        }

        @Override
        public void onExamPassed(DataResult result) {
            // The exam counts only when plan and solution match courseInfo as strings and the exam
            // id matches the pass way's quiz id; then the chapters reload, which also reloads the
            // detail.
            String planId = result.extras.getString("planId", "0");
            String solutionId = result.extras.getString("solutionId",
                    "0");
            String examId = result.extras.getString("examId", "0");
            if (planId.equals(String.valueOf(courseInfo.plan.getId())) &&
                    solutionId.equals(String.valueOf(courseInfo.getSolution_id()))) {
                if (courseResource.pass_way.getQuiz() != null && examId.equals(String.valueOf(courseResource.pass_way.getQuiz().id))) {
                    loadCourseChapters();
                    ((CourseManager) managerHub.getManager(6)).refreshCourseStatus(courseInfo.plan.getId(), courseInfo.getSolution_id(), courseInfo.getCourse_id());
                }
            }
        }

        @Override
        public void onPracticeError(String errorMsg) {

        }
    };
    /**
     * Continues a node opening requested by setArranging; a failed reply does nothing.
     */
    private ApiCallback faceListener = new ApiCallback() {
        @Override
        public void respUserFaceGet(boolean success, DataResult<FaceUser> res) {
            if (success) {
                FaceUser faceEn = res.data;
                FaceUser.updatefaceEv(faceEn);
                faceUser = faceEn;
                // An empty app key stops the flow with a toast and opens nothing.
                if (TextUtils.isEmpty(faceUser.getApp_key())) {
                    ToastUtil.showToast(activityContext, R.string.app_key_empty);
                    return;
                }

                // A stored face image means the user is already verified, so the node chosen by
                // isArranging opens.
                if (!TextUtils.isEmpty(faceUser.getImage_url())) {
                    // 已经认证
                    isFaceVerified = true;
                    if (isArranging) {
                        openNextNode(courseResource.getNextReadNode(courseResource.getPlayNote()));
                    } else {
                        openChapterNode(currentNode);
                    }
                } else {
                    // 未认证
                    isFaceVerified = false;
                    // Unverified users get type 3 stored and are sent to verification with the
                    // course's ids and the first node of the first chapter.
                    faceUser.setType(3);
                    FaceUser.updatefaceEv(faceUser);
                    CourseVerificationActivity.launcher(activityContext, (Long.toString(courseInfo.plan.getId())), (Long.toString(courseInfo.getSolution_id())),
                            (Long.toString(courseInfo.getCourse_id())), String.valueOf(courseResource.getChapters().get(0).getChapter_nodes().get(0).getNode_id()), isFaceVerified, 3);
                    Log.e("跳转", "");
                }
            }
        }
    };

    /**
     * Passes the moment result to the result display while one exists.
     */
    private final DepartmentCallback momentListener = new DepartmentCallback() {
        @Override
        public void onMomentResult(boolean result, MomentEn momentEn, MomentInfo info) {
            if (resultDisplay != null) {
                resultDisplay.updateMomentState(result);
            }
        }
    };

    private CommentManager courseManager;
    private CourseTrainAndChapterEn courseResource;
    private CourseInfoFragment infoFragment;

    /**
     * The course's parts above the chapters, built again from each detail reply: the info, then
     * the pass way's part (pass type 0 study, 4 memory, others training), and the calendar of the
     * days learned for a course learned day by day (learning type 2).
     */
    private void showCourseParts() {
        // Each detail reply creates a new info fragment and replaces the pass-way and calendar
        // containers in one transaction; committing now with state loss runs it at once and does
        // not throw if the state was already saved.
        infoFragment = CourseInfoFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_course_info, infoFragment);
        CourseChallengeEn pass = courseResource == null ? null : courseResource.pass_way;
        if (pass != null) {
            int passType = pass.getPass_type();
            // Pass type 0 gets the study fragment, 4 the memory fragment, and any other type the
            // training fragment.
            transaction.replace(R.id.fl_course_pass, passType == 0 ? CourseStudyFragment.newInstance()
                    : passType == 4 ? new CourseMemoryFragment() : new CourseTrainFragment());
            if (pass.getLearning_type() == 2) {
                transaction.replace(R.id.fl_course_calendar, new CalendarFragment());
            }
        }
        transaction.commitNowAllowingStateLoss();
    }

    /**
     * description：课程简介返回的事件
     */
    private final ApiCallback courseDetailListener = new ApiCallback() {
        @Override
        public void respGetCourseDetail(boolean success, DataResult<CourseInfoEn> res) {
            long planId = res.extras.getLong("planId", 0l);
            long solutionId = res.extras.getLong("solutionId", 0l);
            long courseId = res.extras.getLong("courseId", 0l);
            CourseInfoEn course = res.data;
            int statusCode = res.extras.getInt("statusCode", 0);
            // The course type is reported at most once per activity, before the id check, so the
            // first reply with data is reported even if it belongs to another course.
            if (!hasReportedCourseType && course != null) {

                if (course.is_elective) {
                    // 选修课
                    hasReportedCourseType = true;
                    StudyLogger.report(7, "选修课", 2, course.getCourse_name(), "");
                } else if (!course.is_elective) {
                    // 必选课
                    hasReportedCourseType = true;
                    StudyLogger.report(7, "必选课", 1, course.getCourse_name(), "");
                }
            }
            if (!isCurrentCourse(planId, solutionId, courseId)) {
                return;
            }
            // A failed or empty reply offers retry, and status 400 also closes the activity.
            if (null == course || !success) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                if (statusCode == 400) {
                    finish();
                }
                return;
            }
            hasDesInfo = true;
            // courseInfo is replaced before the version list is built, so showHistoryVersions may
            // then overwrite its course id with the selected version's.
            courseInfo = course;
            showHistoryVersions(courseInfo);
            showCourseParts();
        }

        @Override
        public void respCourseFavor(boolean success, DataResult<Void> res) {
            if (infoFragment != null) {
                // Forwards the result with the is_favor flag from the request's params.
                infoFragment.onFavorResult(success, res.params.getBoolean("is_favor"));
            }
        }

        @Override
        public void respCourseLike(boolean success, DataResult<Void> res) {
            if (infoFragment != null) {
                infoFragment.onLikeResult(success, res.params.getBoolean("is_like"));
            }
        }

        @Override
        public void respDownloadFinished(String url) {
            // Only downloads whose URL ends with the course's pack URL concern the info fragment.
            if (infoFragment != null && url.endsWith(String.valueOf(courseInfo.pack_url))) {
                infoFragment.clearDownloadFlag();
            }
        }

        @Override
        public void respDownloadFailed(String url, int errorType) {
            // The icon goes back to normal, so the next tap downloads the pack again.
            if (infoFragment != null && url.endsWith(String.valueOf(courseInfo.pack_url))) {
                infoFragment.clearDownloadFlagOnFailure();
                infoFragment.resetDownloadIcon();
            }
        }

        @Override
        public void respGetCourseChapters(boolean success, DataResult<CourseTrainAndChapterEn> res) {
            // Ids and status code come from the reply's extras, matching how loadCourseChapters
            // sent them.
            long planId = res.extras.getLong("planId", 0l);
            long solutionId = res.extras.getLong("solutionId", 0l);
            long courseId = res.extras.getLong("courseId", 0l);
            int statusCode = res.extras.getInt("statusCode", 0);
            if (!isCurrentCourse(planId, solutionId, courseId)) {
                return;
            }
            // Success replaces the resource and asks for the course detail, whose reply rebuilds the
            // versions. That can select a different version's chapters and course id.
            if (success) {
                courseResource = res.data;
                // challengeEn is what onChapterNodeClicked checks for exam stage 1.
                challengeEn = courseResource.pass_way;
                loadCourseDetail(courseInfo);
            } else if (statusCode == 400) {
                // The alert cannot be cancelled, so the only way out is its confirm button, which
                // closes the activity.
                ConfirmDialog.showAlert(activityContext, activityContext.getString(R.string.honey_hint), "课程已被撤销", activityContext.getString(R.string.confirm), new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog, View button) {
                        finish();
                    }
                }).setCancelable(false);
            } else {
                // Any other failure offers retry, which requests the chapters again while
                // hasDesInfo is still false.
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    };


}
