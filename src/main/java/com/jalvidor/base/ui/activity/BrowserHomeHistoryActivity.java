package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiCallback;
import com.jalvidor.base.api.CommentManager;
import com.jalvidor.base.api.DeviceManager;
import com.jalvidor.base.api.DownloadListener;
import com.jalvidor.base.api.FaceValidationListener;
import com.jalvidor.base.api.HeartbeatManager;
import com.jalvidor.base.api.IdCardListener;
import com.jalvidor.base.api.LearnRateListener;
import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.common.entity.ApiResponse;
import com.jalvidor.base.common.entity.FaceTokenInfo;
import com.jalvidor.base.common.entity.IdCardResponse;
import com.jalvidor.base.common.entity.LearnRateResponse;
import com.jalvidor.base.common.entity.ListResponse;
import com.jalvidor.base.common.entity.TokenResponse;
import com.jalvidor.base.common.entity.UserSession;
import com.jalvidor.base.common.entity.event.CourseStudyEvent;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.Preferences;
import com.jalvidor.base.common.util.StudyLogger;
import com.jalvidor.base.receiver.FjrstHeartbeatReceiver;
import com.jalvidor.base.service.download.DownloadManager;
import com.jalvidor.base.service.download.DownloadState;
import com.jalvidor.base.service.download.DownloadTask;
import com.jalvidor.base.service.download.entity.DownloadInfo;
import com.jalvidor.base.service.download.entity.DownloadRecordEn;
import com.jalvidor.base.service.download.entity.OfflineCourseEn;
import com.jalvidor.base.ui.course.entity.BreakExercise;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.base.ui.course.entity.ChapterReadEn;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseChapterDataEn;
import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.course.entity.PlanNodeEn;
import com.jalvidor.base.ui.course.ui.BrowserHomeTopMenuView;
import com.jalvidor.base.ui.entity.AccountInfo;
import com.jalvidor.base.ui.entity.Plan;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.fragment.BaseFragment;
import com.jalvidor.base.ui.fragment.BrowserNavigationFragment;
import com.jalvidor.base.ui.fragment.browser.BrowserBreakPracticeWebFragment;
import com.jalvidor.base.ui.fragment.browser.BrowserExamPaperWebFragment;
import com.jalvidor.base.ui.fragment.browser.BrowserFragment;
import com.jalvidor.base.ui.fragment.browser.BrowserH5Fragment;
import com.jalvidor.base.ui.fragment.browser.BrowserKetongyunFragment;
import com.jalvidor.base.ui.fragment.browser.BrowserSurveyWebFragment;
import com.jalvidor.base.ui.fragment.browser.BrowserZhongouFragment;
import com.jalvidor.base.ui.fragment.browser.GalleryFragment;
import com.jalvidor.base.ui.fragment.browser.DDIPlayerFragment;
import com.jalvidor.base.ui.fragment.browser.PdfFragment;
import com.jalvidor.base.ui.fragment.browser.NetErrorFragment;
import com.jalvidor.base.ui.fragment.browser.VideoPlayFragment;
import com.jalvidor.base.view.FaceValidationController;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.ui.widget.NewToast;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.jalvidor.lib.util.notchlib.INotchScreen;
import com.jalvidor.lib.util.notchlib.NotchScreenManager;
import com.support.CourseMediaManager;
import com.support.util.AppForegroundUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements the callbacks of the top menu, the content fragments, the network error page and the
 * navigation fragment, so those parts drive node changes, full-screen state and completion through
 * this activity and read course data back from it instead of holding their own copies.
 */
public class BrowserHomeHistoryActivity extends TitlebarActivity
    implements View.OnClickListener, BrowserHomeTopMenuView.TopMenuCallback,
        BrowserFragment.BrowserFragmentCallback,
        DDIPlayerFragment.DDIPlayerCallback,
        NetErrorFragment.NetErrorCallback, BrowserNavigationFragment.BrowserNavigationCallback {

  public static final String TAG = "BrowserHomeActivity";

  /**
   * Step value handed both to faceValidationController.showStep and to
   * learningManager.requestFaceStep when a heartbeat or validation response asks for a new face
   * collection.
   */
  public static final int ASK_FACE_COLLECT = 3;

  private RelativeLayout browserLayout;        // 主播放页容器
  private FrameLayout loadingLayout;           // 加载页
  private TextView screenLockView = null;            // 锁屏按钮
  private TextView nextNodeView = null;              // 下一节点按钮
  private Button challengeButton = null;         // 考试挑战按钮
  private BrowserHomeTopMenuView topMenuView;  // 顶部菜单栏
  private ViewGroup netErrorLayout;            // 网络错误容器
  private ImageView addNotesView;

  private ImageView maskLayer; // 遮罩

  /**
   * Rebuilt by each prepare method and by loadNodeWithFile before a fragment is loaded, read by
   * fragments through queryData, and saved and restored with the instance state. A non-null value
   * is one of the conditions for dispatchNode to treat a repeated node as a refresh.
   */
  private BrowserEvent browserEvent; // 加载数据
  /**
   * Set by showBreakPractice and cleared by hideBreakPractice and dispatchNode; createFragment
   * builds the type 11 fragment only while it is non-null.
   */
  private BrowserEvent breakEvent;   // 专项练习
  private CourseInfoEn courseInfo;           // 课程介绍参数
  private CourseTrainAndChapterEn courseResource; // 课程目录参数
  /**
   * The node whose content is on screen. switchFragment updates it once a fragment is in place,
   * and completion, back handling and the face checks all read it.
   */
  private CourseChapterNodeEn currentNode;   // 当前课节点
  /**
   * Only read from the launch bundle to look the start node up in the catalog; a restored instance
   * gets its node back as a whole parcel instead.
   */
  private int chapterNodeId;   // 开始播放的课节点ID
  /**
   * The node being loaded, which can differ from currentNode while a plan-node request is pending.
   * It is set before any fragment is built, because createFragment and the isDDIPlayerNode,
   * isZhongouNode and isKetongyunNode checks read it rather than currentNode.
   */
  private CourseChapterNodeEn targetNode; // 准备开启的目标节点
  /**
   * Holds the node whose read submission failed; loadNodeFragment clears it on every load. While
   * it equals currentNode, onBackPressed skips the unfinished-node check.
   */
  private CourseChapterNodeEn lastReadNode; // 已请求过已读的节点

  private BrowserFragment currentFragment;   // 当前加载文件Fragment
  /**
   * Keys are node types with type 4 folded into 1, so one fragment instance serves both and is
   * shown again on later visits instead of being recreated.
   */
  private SparseArray<BrowserFragment> fragmentsByType = new SparseArray<>();
  private NetErrorFragment networkErrorFragment;
  /**
   * True while the network error layout is visible; pausing, resuming and back handling all skip
   * the content fragment while it is set.
   */
  private boolean netErrorShown = false;      // 网络错误页是否加载

  private boolean menuOpen = false;
  /**
   * Read from the launch bundle. It is passed to every fragment factory, decides the value of
   * setReadEnd on completion, and forces pass_state_submit to false in respGetPlanNode.
   */
  private boolean recordTime = false;         // 是否记录课程时长
  /**
   * When true, completing a node or giving up in the exit dialog posts the stored success and fail
   * counts of face validation.
   */
  private boolean faceVerification = false;   // 是否是人脸识别课程
  /**
   * Enables the playback-second checks in getProgress and onResume and is passed to the video
   * fragment.
   */
  private boolean needRandomFaceVerification; // 是否需要随机人脸识别
  /**
   * 为false时onResume不再触发人脸校验
   */
  private boolean resumeAllowed = true;
  /**
   * Set by event code 17; after that onResume still restarts the face timer but no longer runs the
   * random face check.
   */
  private boolean exitRequested = false;

  private CommentManager learningManager;
  private DeviceManager deviceManager;
  private HeartbeatManager heartbeatManager;

  private String accessToken;

  /**
   * Seconds counted by FaceCollectTimerTask in this session, one per tick; reset to zero when a
   * collection is launched.
   */
  private int faceCollectTimerCount;
  /**
   * Seconds already spent in the current collection cycle in earlier sessions, loaded from
   * preferences in initFaceCollect and added to the session count before the frequency test.
   */
  private int passTimeInCycle;
  /**
   * Mirrors the per-plan-task uploaded flag; the timer task rereads it from preferences on each
   * tick.
   */
  private boolean hasUploadedFace;
  /**
   * Collection interval in seconds, the configured frequency times 60; for example a frequency of
   * 10 gives 600.
   */
  private int faceCollectFrequency;

  /**
   * Rejects a null node with a toast. Only the node's chapter_node_id travels in the bundle, so
   * the node must also be present in courseResource for onResolveIntent to find it again. Time
   * recording is off here, and an Activity caller gets the result back under request code 4.
   */
  public static void launch(Context context, CourseInfoEn courseInfo, CourseTrainAndChapterEn courseResource,
      CourseChapterNodeEn nodeEn) {
    if (nodeEn == null) {
      Toast.makeText(context, R.string.error_course_info, Toast.LENGTH_LONG).show();
      return;
    }
    Intent intent = new Intent(context, BrowserHomeHistoryActivity.class);
    Bundle bundle = new Bundle();
    bundle.putBoolean("is_record_time", false);
    bundle.putParcelable("ARG_DESC", courseInfo);
    bundle.putParcelable("ARG_RESOURCE", courseResource);
    bundle.putInt("ARG_NODEEN", nodeEn.getChapter_node_id());
    intent.putExtra("bundle", bundle);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    if (context instanceof Activity) {
      ((Activity) context).startActivityForResult(intent, 4);
    } else {
      context.startActivity(intent);
    }
  }

  /**
   * Same as the shorter launch, but also tells the activity whether completion should post face
   * validation results.
   */
  public static void launch(Context context, CourseInfoEn courseInfo, CourseTrainAndChapterEn courseResource,
      CourseChapterNodeEn nodeEn, boolean faceVerification) {
    if (nodeEn == null) {
      Toast.makeText(context, R.string.error_course_info, Toast.LENGTH_LONG).show();
      return;
    }
    Intent intent = new Intent(context, BrowserHomeHistoryActivity.class);
    Bundle bundle = new Bundle();
    bundle.putBoolean("is_record_time", false);
    bundle.putParcelable("ARG_DESC", courseInfo);
    bundle.putParcelable("ARG_RESOURCE", courseResource);
    bundle.putInt("ARG_NODEEN", nodeEn.getChapter_node_id());
    bundle.putBoolean("is_face_verification", faceVerification);
    intent.putExtra("bundle", bundle);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    if (context instanceof Activity) {
      ((Activity) context).startActivityForResult(intent, 4);
    } else {
      context.startActivity(intent);
    }
  }

  /**
   * The full form: the caller sets time recording, face verification and random face checks.
   * courseInfo must be non-null here, since its course name is logged after the start.
   */
  public static void launch(Context context, CourseInfoEn courseInfo, CourseTrainAndChapterEn courseResource,
      CourseChapterNodeEn nodeEn, boolean recordTime, boolean faceVerification, boolean needRandomFaceVerification) {
    if (nodeEn == null) {
      Toast.makeText(context, R.string.error_course_info, Toast.LENGTH_LONG).show();
      return;
    }
    Intent intent = new Intent(context, BrowserHomeHistoryActivity.class);
    Bundle bundle = new Bundle();
    bundle.putBoolean("is_record_time", recordTime);
    bundle.putParcelable("ARG_DESC", courseInfo);
    bundle.putParcelable("ARG_RESOURCE", courseResource);
    bundle.putInt("ARG_NODEEN", nodeEn.getChapter_node_id());
    bundle.putBoolean("is_face_verification", faceVerification);
    bundle.putBoolean("is_need_random_face_verification", needRandomFaceVerification);
    intent.putExtra("bundle", bundle);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    if (context instanceof Activity) {
      ((Activity) context).startActivityForResult(intent, 4);
    } else {
      context.startActivity(intent);
    }
    StudyLogger.log(8, "开始学习", 1, courseInfo.getCourse_name(), "");
  }

  /**
   * Builds a one-chapter catalog from a training item: the course id doubles as the chapter id and
   * the item's nodes become the chapter's nodes, then the shorter launch runs with time recording
   * off.
   */
  public static void launch(Context context, long planId, String courseName, boolean watermark_enable,
      TrainingCourseEn.TrainingCourseItem item, CourseChapterNodeEn nodeEn) {
    CourseInfoEn courseInfo = new CourseInfoEn();
    courseInfo.setCourse_id(item.course_id);
    courseInfo.setCourse_name(courseName);
    courseInfo.plan.setId(planId);
    CourseTrainAndChapterEn courseResource = new CourseTrainAndChapterEn();
    CourseChapterDataEn chapter = new CourseChapterDataEn();
    chapter.setChapter_id(String.valueOf(item.course_id));
    chapter.setChapter_name(item.name);
    if (item.chapter_nodes != null) {
      for (CourseChapterNodeEn node : item.chapter_nodes) {
        // Every node of the item is marked read-ended in place on the item's own objects; its read
        // state stays as the class holds it, so a node finished here is submitted as read.
        node.setReadEnd(true);
      }
    }
    // The chapter takes the item's own list, so the readEnd marks set above are the ones the
    // activity sees.
    chapter.setChapter_nodes(item.chapter_nodes);
    ArrayList<CourseChapterDataEn> chapters = new ArrayList<>();
    chapters.add(chapter);
    courseResource.setChapters(chapters);
    // The catalog needs a non-null pass way, because refreshNavigateStatus, playNext, onNodeChange
    // and handleCourseFinished return early without one; the fixed values set here are what
    // hasFinishStudy and getPass_type later read.
    CourseChallengeEn passWay = new CourseChallengeEn();
    passWay.setLearning_type(3);
    passWay.setPass_type(0);
    passWay.setPass_state(2);
    passWay.setRead_state(7);
    courseResource.setPass_way(passWay);
    courseResource.watermark_enable = watermark_enable;
    launch(context, courseInfo, courseResource, nodeEn);
  }

  /**
   * The null check on currentNode runs after initView and the manager lookups, so the views and
   * the listener registrations are in place even when the activity then finishes at once.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentViewNoTitlebar(R.layout.activity_browse_home);

    initSettings();
    initView();

    // Looked up by index; the index must match the manager type, because the code casts the result
    // without a check.
    learningManager = (CommentManager) managerCenter.getManager(3);
    deviceManager = (DeviceManager) managerCenter.getManager(1);
    heartbeatManager = (HeartbeatManager) managerCenter.getManager(5);

    if (currentNode == null) {
      Toast.makeText(BrowserHomeHistoryActivity.this, "节点数据不正确", Toast.LENGTH_SHORT).show();
      finish();
      return;
    }

    // Offline, or for node types 1 and 4, the node is shown straight away. Otherwise the plan-node
    // request runs first and respGetPlanNode dispatches the refreshed node, so nothing is shown
    // until that answer arrives.
    if (!NetworkUtil.isNetworkConnected(BrowserHomeHistoryActivity.this) || currentNode.getNode_type() == 1 || currentNode.getNode_type() == 4) {
      dispatchNode(currentNode);
    } else {
      // 完成加载后发起播放请求，用于同步课节点进度
      reqGetPlanNode(currentNode);
    }
    // The notch callback only logs whether the screen has a notch; layout is not changed here.
    notchManager = NotchScreenManager.getInstance();
    notchManager.setDisplayInNotch(this);
    notchManager.getNotchInfo(this, new INotchScreen.NotchScreenCallback() {
      @Override
      public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
        Log.i(TAG, "Is this screen notch? " + notchScreenInfo.hasNotch);
      }
    });
    // Runs last, once courseInfo is known. onResume comes after onCreate, so faceCollectTask
    // already exists when the first startFaceTimer call posts it.
    initFaceCollect();
  }

  /**
   * Registers for EventBus events, which onDestroy undoes, and sets the default orientation:
   * sensor when the video sensor preference is on, portrait otherwise.
   */
  private void initSettings() {
    EventBus.getDefault().register(this);
    screenOrientation = Preferences.getInstance().getBoolean("key_video_sensor")
        ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
  }

  /**
   * Screenshots are banned unless the study config holds an item keyed "android_is_screenshot";
   * the first such item decides. For example, a config whose only matching item has value false
   * allows screenshots, and a missing session, a missing config or an empty config bans them.
   */
  @Override
  protected boolean isBanScreenshot() {
    UserSession userSession = UserSession.getInstance(context);
    if (userSession != null && userSession.getStudy_config() != null){
      List<UserSession.SysConfigItem> studyConfigs = userSession.getStudy_config();
      if (studyConfigs != null && !(studyConfigs.size() == 0)){
        for (UserSession.SysConfigItem studyConfig : studyConfigs) {
          if ("android_is_screenshot".equals(studyConfig.getSysKey())){
            if (studyConfig.isSysValue()){
              return true;
            }else {
              return false;
            }
          }
        }
        // Reached when the list has items but none carries the screenshot key, so the ban stays
        // on.
        return true;
      }else {
        return true;
      }
    }else {
      return true;
    }
  }

  /**
   * Expects the "bundle" extra written by launch and a non-null catalog in it, because getNodeById
   * is called on it without a check.
   */
  @Override
  protected void onResolveIntent(Intent intent) {
    Bundle bundle = intent.getBundleExtra("bundle");
    courseInfo = bundle.getParcelable("ARG_DESC");
    courseResource = bundle.getParcelable("ARG_RESOURCE");

    chapterNodeId = bundle.getInt("ARG_NODEEN");
    // targetNode and currentNode start as the same object, so the first dispatch does not count as
    // a change of target.
    targetNode = currentNode = courseResource.getNodeById(chapterNodeId);
    recordTime = bundle.getBoolean("is_record_time", false);
    faceVerification = bundle.getBoolean("is_face_verification", false);
    needRandomFaceVerification = bundle.getBoolean("is_need_random_face_verification", false);

    if (currentNode == null) {
      Toast.makeText(BrowserHomeHistoryActivity.this, "节点数据不正确", Toast.LENGTH_SHORT).show();
      finish();
      return;
    }
  }

  private void initView() {
    findViews();
    setupViews();

    managerCenter.register(chapterReadListener);
    managerCenter.register(downloadListener);
    managerCenter.register(learnRateListener);
    managerCenter.register(faceValidationListener);
    managerCenter.register(idCardListener);
  }

  /**
   * Restores the node as a whole parcel instead of by id. It also resets the stored success and
   * fail face counts for this user, course, plan and solution to zero; with user 7, course 12,
   * plan 3 and solution 5 the first key is "7_courseId_12_planId_3_solution_id_5_successTimes".
   */
  @Override
  protected void onRestoreData(Bundle savedData) {
    courseInfo = savedData.getParcelable("ARG_DESC");
    courseResource = savedData.getParcelable("ARG_RESOURCE");
    currentNode = savedData.getParcelable("ARG_NODEEN");
    browserEvent = savedData.getParcelable("browser_event");
    targetNode = savedData.getParcelable("target_node");

    UserSession userSession = UserSession.getInstance(context);
    // These keys use courseInfo.plan, while getProgress reads the success count under
    // completed_in_plan's id when that is set.
    Preferences.getInstance().writeInt(userSession.user_id + "_courseId_" + courseInfo.getCourse_id() +
        "_planId_" + courseInfo.plan.getId() + "_solution_id_" + courseInfo.getSolution_id() + "_successTimes", 0).apply();
    Preferences.getInstance().writeInt(userSession.user_id + "_courseId_" + courseInfo.getCourse_id() +
        "_planId_" + courseInfo.plan.getId() + "_solution_id_" + courseInfo.getSolution_id() + "_failTimes", 0).apply();
  }

  /**
   * Saves currentNode itself, so onRestoreData does not need the catalog lookup by id.
   */
  @Override
  protected void onSaveData(Bundle outState) {
    outState.putParcelable("ARG_DESC", courseInfo);
    outState.putParcelable("ARG_RESOURCE", courseResource);
    outState.putParcelable("ARG_NODEEN", currentNode);
    outState.putParcelable("browser_event", browserEvent);
    outState.putParcelable("target_node", targetNode);
  }

  private void findViews() {
    browserLayout = (RelativeLayout) findViewById(R.id.rl_browser_home);
    screenLockView = (TextView) findViewById(R.id.tv_screen_lock);
    nextNodeView = (TextView) findViewById(R.id.tv_next_node);
    challengeButton = (Button) findViewById(R.id.btn_challenge);
    maskLayer = (ImageView) findViewById(R.id.iv_mask_layer);
    addNotesView = (ImageView) findViewById(R.id.iv_add_notes);
    // Touching the mask hides it and resumes the content, and the touch is consumed so it does not
    // reach the views below.
    maskLayer.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        maskLayer.setVisibility(View.GONE);
        if (currentFragment != null) {
          currentFragment.resumeCourse();
        }
        return true;
      }
    });
    topMenuView = (BrowserHomeTopMenuView) findViewById(R.id.ll_top_menu);
    netErrorLayout = (ViewGroup) findViewById(R.id.fl_neterror_layout);
    loadingLayout = (FrameLayout) findViewById(R.id.fl_loading);
  }

  /**
   * Wires the controls and arms the 5 s timer that switches to full screen. Node type 3 starts
   * with the lock and next buttons hidden.
   */
  private void setupViews() {
    topMenuView.setBrowserTopMenuCallback(this);

    screenLockView.setOnClickListener(this);
    nextNodeView.setOnClickListener(this);
    challengeButton.setOnClickListener(this);
    addNotesView.setOnClickListener(this);
    refreshNavigateStatus(nextNodeView);

    scheduleFullScreenTimeout();

    if (currentNode != null && currentNode.getNode_type() == 3) {
      setNavigationVisible(false);
    } else {
      setNavigationVisible(true);
    }
  }

  @Override
  public void onBackPressed() {

    // Back presses are handled in order: first the mask is dismissed, then the menu is closed, and
    // only then does the content get a say.
    if (maskLayer != null && maskLayer.getVisibility() == View.VISIBLE) {
      maskLayer.setVisibility(View.GONE);
      if (currentFragment != null) {
        currentFragment.resumeCourse();
        FLog.d("课程学习", "onBackProssed");
      }
      return;
    }

    if (menuOpen) {
      closeMenu(true);
      return;
    }

    // Fragment-level handling applies only while the error page is hidden and the course is not a
    // downloaded one; otherwise the activity simply finishes.
    if (!netErrorShown && currentFragment != null && courseInfo != null && !courseInfo.is_download) {
      if (currentFragment.onBackPressed()) {
        return;
      }

      // 针对节目单的退出处理
      if (currentNode.getPassStateSubmit() && currentFragment instanceof BrowserH5Fragment) {
        // The status check is deferred by one second for this fragment type and runs at once for
        // other H5 fragments. respGetCourseChapters then either shows the exit dialog or finishes.
        if (currentFragment instanceof BrowserZhongouFragment){
          ThreadPool.getUIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
              requestCheckStatus(false, "checkExitStatus");
            }
          }, 1000);
        }else {
          requestCheckStatus(false, "checkExitStatus");
        }
        return;
      }

      // The node counts as unfinished when it is not the node whose read submission failed, the
      // server still marks it unread, its fragment type needs a read check and the fragment has
      // not seen it read. Both branches of the time-recording check end the activity.
      if (!currentNode.equals(lastReadNode) && currentNode.getHas_read() == 0
          && getFragmentByType(currentNode.getNode_type()).needCheckRead() && !currentFragment.hasRead()) {
        // 节点未完成
        if (!recordTime) { // 正式课程
          finish();
        } else { // 体验课直接返回
          finish();
        }
        return;
      }
    }

    finish();
    super.onBackPressed();
  }

  /**
   * Every exit reports RESULT_OK, so the launching activity gets the same result whichever path
   * closed this one.
   */
  @Override
  public void finish() {
    setResult(RESULT_OK);
    super.finish();
  }

  private void toggleMenu() {
    if (menuOpen) {
      closeMenu(true);
    } else {
      openMenu();
    }
  }

  /**
   * The error fragment is created and added only once; later calls just show the layout again.
   */
  private void showNetError() {
    if (networkErrorFragment == null) {
      networkErrorFragment = new NetErrorFragment();
      FragmentTransaction ft = fragmentManager.beginTransaction();
      ft.add(R.id.fl_neterror_layout, networkErrorFragment);
      ft.commit();
    }
    pauseAndShowNetError();
  }

  /**
   * Pauses the content only if nothing else already paused it. When the menu is open, it is closed
   * without resuming, so the content stays paused behind the error page.
   */
  private void pauseAndShowNetError() {
    if (!menuOpen && !netErrorShown && currentFragment != null) {
      currentFragment.pauseCourse();
    } else if (menuOpen) {
      closeMenu(false);
    }
    networkErrorFragment.updateTitle();
    netErrorLayout.setVisibility(View.VISIBLE);
    netErrorShown = true;
  }

  private void hideNetError() {
    netErrorLayout.setVisibility(View.GONE);
    netErrorShown = false;
  }

  /**
   * Pauses the content unless the menu or the error page already did.
   */
  private void openMenu() {
    if (!menuOpen && !netErrorShown && currentFragment != null) {
      currentFragment.pauseCourse();
    }
    if (topMenuView != null) {
      // Asks the server for the course chapters while the menu opens; respGetCourseChapters
      // handles the answer.
      requestCheckStatus(true, "");
      topMenuView.refresh();
      topMenuView.setVisibility(View.VISIBLE);
      menuOpen = true;
    }
  }

  /**
   * Only resumeContent = true resumes the content; false is used when something else takes over.
   * onFullScreen(false, true) re-arms the 5 s hide timer.
   */
  private void closeMenu(boolean resumeContent) {
    if (!netErrorShown && currentFragment != null && resumeContent) {
      currentFragment.resumeCourse();
      FLog.d("课程学习", "closeMenu");
    }
    onFullScreen(false, true);
    topMenuView.setVisibility(View.GONE);
    menuOpen = false;
  }

  /**
   * Returns from here after a fragment is chosen, switched in and the heartbeat is set up.
   * lastReadNode is cleared so a failed read of an earlier node does not affect the new one.
   */
  private void loadNodeFragment(CourseChapterNodeEn nodeEn) {
    int newType = nodeEn.getNode_type();
    boolean addFrag = false;
    lastReadNode = null;

    BrowserFragment fragment = getFragmentByType(newType);

    // An H5 fragment already in the cache is replaced with a new one when the new or the current
    // node uses the ketongyun make method. Other types are created only when none is cached.
    if (fragment instanceof BrowserH5Fragment) {
      // 此处解决同类型课件间的切换
      if ("ketongyun".equals(nodeEn.getMake_method()) || "ketongyun".equals(currentNode.getMake_method())) {
        addFrag = true;
      }
    } else {
      if (fragment == null) {
        addFrag = true;
      }
    }

    // createFragment decides a type 7 subclass from targetNode, which dispatchNode has already
    // pointed at this node.
    if (addFrag) {
      fragment = createFragment(nodeEn.getNode_type());
    }

    // 按课件需要开启或关闭硬件加速
    if (fragment.needHardwareAcceleration()) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    } else {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    switchFragment(nodeEn, fragment, addFrag);

    // Runs on every load; it returns at once unless the session switch for the heartbeat is on.
    initHeartbeat();
  }

  /**
   * Maps a node type to a new fragment. Types 1 and 4 get the video fragment, which learns whether
   * face collection is enabled for this course. Types not listed return null, and so does type 11
   * when no break event is set.
   */
  private BrowserFragment createFragment(int nodeType) {
    BrowserFragment fragment = null;
    switch(nodeType) {
      case 1:
      case 4: {
        // Face collection counts as enabled only when the course carries a face_collect block with
        // collection switched on.
        boolean faceCollectEnabled = courseInfo != null && courseInfo.face_collect != null
            && courseInfo.face_collect.face_collect_enabled;
        return VideoPlayFragment.newInstance(recordTime, needRandomFaceVerification, faceCollectEnabled);
      }
      case 2:
        return PdfFragment.newInstance(recordTime);
      case 3:
        return BrowserExamPaperWebFragment.newInstance(recordTime);
      case 5:
        return GalleryFragment.newInstance(recordTime);
      // Type 7 picks its subclass from targetNode, checked in a fixed order: the DDI player style
      // first, then Zhongou, then Ketongyun, and a plain H5 fragment otherwise.
      case 7:
        if (isDDIPlayerNode()) {
          fragment = DDIPlayerFragment.newInstance(recordTime);
        } else if (isZhongouNode()) {
          fragment = BrowserZhongouFragment.newInstance(recordTime);
        } else if (isKetongyunNode()) {
          fragment = BrowserKetongyunFragment.newInstance(recordTime);
        } else {
          fragment = BrowserH5Fragment.newInstance(recordTime);
        }
        break;
      case 9:
        return BrowserSurveyWebFragment.newInstance(recordTime);
      // The break practice fragment takes no arguments; it reads the event through queryBreakData.
      case 11:
        if (breakEvent != null) {
          return BrowserBreakPracticeWebFragment.newInstance();
        }
        break;
      default:
        break;
    }

    return fragment;
  }

  /**
   * Handles three cases. A newly created fragment is cached and added. A fragment of the same
   * class as the current one either resumes, for the same node, or refreshes, for a new node. A
   * cached fragment of another class is shown in place of the current one.
   */
  private void switchFragment(CourseChapterNodeEn nodeEn, BrowserFragment fragment, boolean addFrag) {
    int newType = nodeEn.getNode_type();
    if (addFrag) {
      // 更换类型
      FragmentTransaction ft = fragmentManager.beginTransaction();
      // Stored under the folded key, matching getFragmentByType, so types 1 and 4 find the same
      // instance later.
      fragmentsByType.append((newType == 4 ? 1 : newType), fragment);
      if (currentFragment != null) {
        currentFragment.pauseCourse();
        ft.hide(currentFragment);
      }
      ft.add(R.id.fl_browser_content, fragment);
      ft.commit();
    } else if (fragment.getClass() == currentFragment.getClass()) {
      // 不更换类型(如章节间跳转)
      if (nodeEn.equals(currentNode)) {
        // Same node and same fragment class, so the content continues where it was paused.
        fragment.resumeCourse();
        FLog.d("课程学习", "showNodeContent");
      } else {
        // currentNode changes before refreshView, so code that reads it during the refresh sees
        // the new node.
        currentNode = nodeEn; // 切换节点
        fragment.refreshView();
      }
    } else {
      // 更换类型
      FragmentTransaction ft = fragmentManager.beginTransaction();
      // The outgoing fragment is paused before it is hidden so its playback or timer does not keep
      // running out of sight.
      if (currentFragment != null) {
        currentFragment.pauseCourse();
        ft.hide(currentFragment); // 隐藏原页面
      }
      ft.show(fragment); // 显示现页面
      ft.commit();
      // refreshView is called only on fragments already added; one that is not yet added loads its
      // view normally.
      if (fragment.isAdded()) {
        fragment.refreshView(); // 非初始化刷新
      }
    }
    // Runs the transactions at once, so the fragment is attached before currentFragment points at
    // it and the UI calls below reach it.
    fragmentManager.executePendingTransactions();
    currentFragment = fragment;
    currentNode = nodeEn;
    refreshNavigateStatus(nextNodeView);
    if (menuOpen) {
      closeMenu(false);
    }
    if (netErrorShown) {
      hideNetError();
    }

    // Refreshes everything that depends on the new fragment: orientation, the lock and next
    // buttons, and the recommended-time bar.
    applyScreenOrientation((BaseFragment) fragment);
    if (fragment instanceof BrowserExamPaperWebFragment || fragment instanceof BrowserSurveyWebFragment) {
      setNavigationVisible(false);
    } else {
      setNavigationVisible(true);
    }
    displayRecommendTime(nodeEn, fragment);
  }

  /**
   * Updates the timer only for the four fragment kinds that show a recommended time, and only
   * while the node is unread.
   */
  private void updateRecommendTime(BrowserFragment fragment) {
    if (fragment instanceof PdfFragment || fragment instanceof GalleryFragment
        || fragment instanceof DDIPlayerFragment || fragment instanceof BrowserH5Fragment) {
      if (currentNode.getHas_read() == 0) {
        fragment.updateRecommendTime();
      }
    }
  }

  /**
   * Does nothing offline. For an unread node with a pass time, the bar shows the time left: a pass
   * time of 600 s with 150 s already read shows 450. A read node hides the bar.
   */
  private void displayRecommendTime(CourseChapterNodeEn node, BrowserFragment fragment) {
    if (!NetworkUtil.isNetworkConnected(this)) {
      return;
    }
    if (fragment instanceof PdfFragment || fragment instanceof GalleryFragment
        || fragment instanceof DDIPlayerFragment || fragment instanceof BrowserH5Fragment) {
      if (node.getPass_time() > 0 && node.getHas_read() == 0) {
        fragment.displayRecommendTime(true, node.getPass_time() - node.getAlready_read_time());
        fragment.updateAlreadyReadTime(node.getAlready_read_time());
      } else if (node.getHas_read() == 1) {
        fragment.displayRecommendTime(false, 0);
      }
      //针对节目单不显示计时栏
      if (fragment instanceof BrowserH5Fragment && node.getPassStateSubmit()) {
        // Applied after the branches above, so a submitting H5 node hides the bar even when it is
        // unread with a pass time.
        fragment.displayRecommendTime(false, 0);
      }
    }
  }

  /**
   * Exam papers, surveys and break practice are forced to portrait; every other fragment gets the
   * stored screenOrientation, which the lock and rotation toggles may have changed.
   */
  private void applyScreenOrientation(BaseFragment fragment) {
    // 课前练习、课后练习、调查问卷 强行使用竖屏
    if (fragment instanceof BrowserBreakPracticeWebFragment
        || fragment instanceof BrowserExamPaperWebFragment
        || fragment instanceof BrowserSurveyWebFragment) {
      setScreenConfiguration(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else {
      // 使用强制的屏幕设置
      setScreenConfiguration(screenOrientation);
    }
  }

  /**
   * A DDI player target hides the lock and next buttons even when visible is true.
   */
  private void setNavigationVisible(boolean visible) {
    if (!visible || isDDIPlayerNode()) {
      screenLockView.setVisibility(View.GONE);
      nextNodeView.setVisibility(View.GONE);
      return;
    }
    screenLockView.setVisibility(View.VISIBLE);
    nextNodeView.setVisibility(View.VISIBLE);
  }

  /**
   * The break practice fragment overlays the current one. currentFragment and currentNode stay
   * unchanged, so hideBreakPractice can bring the content back.
   */
  private void showBreakPractice(BrowserEvent browserEvent) {
    if (isDestroyed()) {
      return;
    }

    breakEvent = browserEvent;

    // When offline, targetNode is set to currentNode so onRetry resumes the current node instead
    // of loading a new one.
    if (!NetworkUtil.isNetworkConnected(BrowserHomeHistoryActivity.this)) {
      targetNode = currentNode;
      showNetError();
      return;
    }

    // breakEvent is set just above, so createFragment sees it and builds the type 11 fragment.
    BrowserFragment fragment = getFragmentByType(breakEvent.nodeType);

    FragmentTransaction ft = fragmentManager.beginTransaction();
    currentFragment.pauseCourse();
    ft.hide(currentFragment); // 隐藏原页面

    // A new fragment is cached under the event's node type; a cached one is shown and refreshed.
    boolean add = (fragment == null);
    if (add) {
      fragment = createFragment(breakEvent.nodeType);
      fragmentsByType.append((browserEvent.nodeType == 4 ? 1 : browserEvent.nodeType), fragment);
      ft.add(R.id.fl_browser_content, fragment);
    } else {
      ft.show(fragment); // 显示现页面
      fragment.refreshView(); // 非初始化刷新
    }
    ft.commit();

    // Break practice runs in full screen with the lock and next buttons hidden.
    applyScreenOrientation((BaseFragment)fragment);
    onFullScreen(true, true);
    setNavigationVisible(false);
  }

  /**
   * Pauses and hides the practice fragment, shows and resumes the stored current fragment, and
   * then clears breakEvent. Offline, the error page follows.
   */
  private void hideBreakPractice(BrowserEvent browserEvent) {
    BrowserFragment fragment = getFragmentByType(browserEvent.nodeType);
    FragmentTransaction ft = fragmentManager.beginTransaction();
    fragment.pauseCourse();
    ft.show(currentFragment); // 显示现页面
    ft.hide(fragment); // 隐藏原页面
    ft.commit();
    currentFragment.resumeCourse();
    breakEvent = null;

    if (!NetworkUtil.isNetworkConnected(BrowserHomeHistoryActivity.this)) {
      targetNode = currentNode;
      showNetError();
    }
  }

  /**
   * Picks the next-node icon. The next node is reachable when the course is not ordered, when this
   * node is read, or when the whole course is finished, but never from the final node. For
   * example, an ordered course with an unread middle node shows the disabled icon.
   */
  public void refreshNavigateStatus(View view) {
    if (courseResource == null || courseResource.pass_way == null) {
      return;
    }

    // A missing current node leaves both flags false, which shows the disabled icon.
    boolean nextable = false;
    boolean isFinal = false;
    if (currentNode == null) {
      nextable = false;
    } else {
      // 判断是否为最后一个课时
      isFinal = currentNode.equals(courseResource.getFinalNode());
      // 必修课程判断是否可以跳转下一个课时
      nextable = !courseInfo.is_order || currentNode.getHas_read() == 1 || courseResource.pass_way.hasFinishStudy();
    }

    nextable = nextable && !isFinal;

    // The tag decides which icon set applies; a view with any other tag is left unchanged.
    String tag = (String) view.getTag();
    if ("BrowserHome".equals(tag)) {
      view.setBackgroundResource(
          nextable ? R.drawable.icon_browser_next_chapter : R.drawable.icon_browser_next_unable);
    } else if ("Exam".equals(tag)) {
      view.setBackgroundResource(
          nextable ? R.drawable.icon_control_bar_exam_next_normal : R.drawable.icon_control_bar_exam_next_enabled);
    }
  }

  @Override
  public CourseInfoEn queryInfoData() {
    return courseInfo;
  }

  @Override
  public CourseTrainAndChapterEn queryCourseResource() {
    return courseResource;
  }

  /**
   * The plan-node request and the dispatch both run. For online nodes other than types 1 and 4,
   * the node is first shown from catalog data, and the second dispatch from respGetPlanNode then
   * hits the same-node branch and refreshes it.
   */
  @Override
  public void onChapterNodeClicked(CourseChapterNodeEn nodeEn) {
    reqGetPlanNode(nodeEn);

    dispatchNode(nodeEn);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_challenge:
        finish();
        break;

      case R.id.iv_add_notes:
        // The fragment reports progress in milliseconds, and the note screen gets whole seconds,
        // so 95 500 ms becomes 95.
        AddNoteActivity.launch(BrowserHomeHistoryActivity.this, TimeUnit.MILLISECONDS.toSeconds(currentFragment.getCurrentProgress()), courseInfo.getLecturer_id(), courseInfo.getCourse_id(), courseInfo.getCourse_name(), String.valueOf(courseInfo.plan.getId()));
        break;

      case R.id.title_left_iv:
        onBackPressed();
        break;

      case R.id.tv_next_node:
        playNext();
        break;

      case R.id.tv_screen_lock:
        toggleConfigurationLock();
        break;

      default:
        break;
    }
  }

  /**
   * Out-of-range indexes are ignored without error, and a change to the node already shown does
   * nothing.
   */
  @Override
  public void onNodeChange(int chapterIndex, int nodeIndex) {
    if (courseResource == null || courseResource.pass_way == null) {
      return;
    }
    CourseChapterDataEn chapterEn = null;
    if (courseResource.getChapters() != null && courseResource.getChapters().size() > chapterIndex) {
      chapterEn = courseResource.getChapters().get(chapterIndex);
    }
    CourseChapterNodeEn nodeEn = null;
    if (chapterEn != null && chapterEn.getChapter_nodes() != null && chapterEn.getChapter_nodes().size() > nodeIndex) {
      nodeEn = chapterEn.getChapter_nodes().get(nodeIndex);
    }
    if (nodeEn != null && !nodeEn.equals(currentNode)) {
      dispatchNode(nodeEn);
    }
  }

  /**
   * Ordered courses allow moving on only from a read node or a finished course. On the final node
   * a message is shown instead of moving.
   */
  public void playNext() {
    if (courseResource == null || courseResource.pass_way == null) {
      return;
    }

    boolean isFinalNode = currentNode.equals(courseResource.getFinalNode());

    boolean nextable = true;
    if (courseInfo.is_order) {// 必修课程判断是否可以跳转下一个课时
      if (currentNode.getHas_read() == 1 || courseResource.pass_way.hasFinishStudy()) {
        nextable = true;
      } else {
        nextable = false;
      }
    }
    FLog.d("BrowserHomeActivity", "playNext: isFinalNode:" + isFinalNode + " canNext:" + nextable);
    if (isFinalNode) {
      ToastUtil.showToast(this, R.string.no_more_to_learn);
    } else {
      if (nextable) {
        // getNextNode gets the download flag, so for a downloaded course it can skip nodes that
        // are not available offline.
        CourseChapterNodeEn nodeEn = courseResource.getNextNode(currentNode, courseInfo.is_download);
        if (courseInfo.is_download) {
          if (nodeEn == null) {
            ToastUtil.showToast(this, getString(R.string.no_any_more_can_play));
          } else {
            // When nodes before the chosen one were skipped, a message gives their count and the
            // name of the node being played.
            int count = courseResource.getThirdNodeNumberBeforeCanPlay(currentNode);
            if (count > 0) {
              String str = getString(R.string.no_play_and_current_play, count, nodeEn.getNode_name());
              ToastUtil.showToast(this, str);
            }
            dispatchNode(nodeEn);

            // 完成加载后发起播放请求，用于同步课节点进度
            reqGetPlanNode(nodeEn);
          }
        } else {
          if (nodeEn != null) {
            dispatchNode(nodeEn);

            // 完成加载后发起播放请求，用于同步课节点进度
            reqGetPlanNode(nodeEn);
          }
        }
      } else {
        ToastUtil.showToast(this, R.string.can_not_skip_not_learn);
      }
    }
  }

  @Override
  public void onOpenMenu() {
    toggleMenu();
  }

  /**
   * Both resources are kept so updateMaskLayer can swap the image when the device rotates while
   * the mask is up.
   */
  @Override
  public void showMaskLayerView(int landscapeRes, int portraitRes) {
    maskLandscapeRes = landscapeRes;
    maskPortraitRes = portraitRes;
    maskLayer.setVisibility(View.VISIBLE);

    updateMaskLayer(getResources().getConfiguration().orientation);
  }

  /**
   * Does nothing while the mask is hidden. The landscape image goes with landscape and the
   * portrait one with every other orientation.
   */
  private void updateMaskLayer(int orientation) {
    if (maskLayer == null || maskLayer.getVisibility() != View.VISIBLE) {
      return;
    }

    if (orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
      maskLayer.setBackgroundResource(maskLandscapeRes);
    } else { // 竖屏
      maskLayer.setBackgroundResource(maskPortraitRes);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    updateMaskLayer(newConfig.orientation);
  }

  @Override
  public BrowserEvent queryData() {
    return browserEvent;
  }

  UserSession userInfo;
  /**
   * Called with the playback position in whole seconds. A check fires only when a tick equals a
   * stored check second exactly.
   */
  @Override
  public void getProgress(int currentTime) {
    // 经过时间
    if (!needRandomFaceVerification) {
      return;
    }
    // The plan id comes from completed_in_plan when set, otherwise from plan, and is used for both
    // the success count and the check-time keys.
    FLog.d(TAG,"经过时间=="+currentTime);
    userInfo = UserSession.getInstance(context);
    Plan plan;
    if (courseInfo.completed_in_plan == null){
      plan = courseInfo.plan;
    }else {
      plan = courseInfo.completed_in_plan;
    }
    int successTimes = Preferences.getInstance().getInt(userInfo.user_id + "_courseId_" + courseInfo.getCourse_id() +
        "_planId_" + plan.getId() + "_solution_id_" + courseInfo.getSolution_id() + "_successTimes", 0);

    // The field is reloaded from preferences unless it holds a non-empty list whose first entry is
    // empty.
    if (checkTimes == null || checkTimes.size() <= 0 || !TextUtils.isEmpty(checkTimes.get(0))) {
      checkTimes = Preferences.getInstance().getStringList(userInfo.user_id + "_courseId_" + courseInfo.getCourse_id() +
          "_planId_" + plan.getId() + "_solution_id_" + courseInfo.getSolution_id() + "_nodeId" + currentNode.getChapter_node_id() + "checkTimes");
    }

    // Generated when still missing or blank; generateCheckTimes needs userInfo, which was set
    // above.
    if (checkTimes == null || checkTimes.size() == 0 || checkTimes.get(0).equals("")) {
      generateCheckTimes();
    }
    // Entries must be numeric strings, because each is parsed with Integer.valueOf on every tick.
    for (int i = 0; i < checkTimes.size(); i++) {
      if (currentTime == Integer.valueOf(checkTimes.get(i))) {
        // successTimes counts passed checks, so check i (from 0) fires only while fewer than i + 1
        // have passed. With times [280, 610] and one success, the tick at 280 is skipped and the
        // one at 610 opens validation.
        if (successTimes == 0) {
          if (currentFragment != null) {
            currentFragment.pauseCourse();
          }
          setScreenConfiguration(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

          // 跳转到人脸校验 以planId区分课程
          // The launch runs 100 ms later on a Handler for the calling thread's looper, after the
          // content is paused and portrait is requested. The runnable reads currentNode when it
          // runs, not when it was posted.
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              CourseValidationActivity.launcher(context, plan.getId() + "", courseInfo.getSolution_id() + "",
                  courseInfo.getCourse_id() + "", currentNode.getNode_id() + "", true, FaceTokenInfo.getInstance(context).getFace_token());
              FLog.d("课程学习", "onResume===");
            }
          }, 100);
        } else if (successTimes < i + 1) {
          // Same sequence as the first branch: pause, force portrait, and then launch validation
          // after 100 ms.
          if (currentFragment != null) {
            currentFragment.pauseCourse();
          }
          setScreenConfiguration(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

          // 跳转到人脸校验 以planId区分课程
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              CourseValidationActivity.launcher(context, plan.getId() + "", courseInfo.getSolution_id() + "",
                  courseInfo.getCourse_id() + "", currentNode.getNode_id() + "", true, FaceTokenInfo.getInstance(context).getFace_token());
              FLog.d("课程学习", "onResume===");
            }
          }, 100);
        }
      }
    }
  }

  /**
   * 随机人脸校验的时间点(秒)
   */
  List<String> checkTimes = new ArrayList<>();

  /**
   * 生成校验时间：每300秒一个校验点，在其前后5%~20%间隔内随机取值
   */
  private void generateCheckTimes() {
    // The check count is the pass time divided by 300. For 1000 s that gives 3 checks with an
    // interval of 250; the first lands at random in 262 to 299 or 200 to 237 around 250. A pass
    // time under 300 gives no checks, and nothing is saved.
    int passTime = currentNode.getPass_time(); // 总时长

    // Replaces the field with a new mutable list, so the list obtained from preferences is not
    // cleared in place.
    checkTimes = checkTimes == null ? new ArrayList<>() : new ArrayList<>(checkTimes); // 采集列表

    checkTimes.clear();
    // Integer division drops the remainder: 899 s gives 2 checks with an interval of 299.
    int checkTimeSize = passTime / 300;
    int interval = passTime / (checkTimeSize + 1);

    int i = 0;
    while (i < checkTimeSize) {
      i++;
      int num = interval * i;
      if (num > passTime) {
        num = passTime;
      }

      // With an interval under 20 both offsets are 0, so both ranges are empty and the random term
      // adds nothing; the check then lands exactly on num.
      int minOffset = interval * 5 / 100;
      int maxOffset = interval * 20 / 100;

      int addStart = num + minOffset;
      int addEnd = num + maxOffset;

      int subStart = num - minOffset;
      int subEnd = num - maxOffset;

      int rand;
      // A coin flip chooses between the range after the mark and the one before it; each range is
      // half-open at its upper end.
      if ((int) (Math.random() * 2) == 0) {
        rand = addStart + (int) (Math.random() * (addEnd - addStart));
      } else {
        rand = subEnd + (int) (Math.random() * (subStart - subEnd));
      }

      // 取值不能大于课程的总时长
      if (rand > passTime) {
        rand = passTime;
      }

      checkTimes.add(String.valueOf(rand));
      FLog.d(TAG, "checkTimes:" + rand);
    }
    // Saved under the same plan choice that getProgress reads, so later sessions reuse these
    // seconds instead of drawing new ones.
    if (checkTimes != null && checkTimes.size() > 0) {
      Plan planNew;
      if (courseInfo.completed_in_plan == null){
        planNew = courseInfo.plan;
      }else {
        planNew = courseInfo.completed_in_plan;
      }
      Preferences.getInstance().putStringList(userInfo.user_id + "_courseId_" + courseInfo.getCourse_id() + "_planId_" + planNew.getId() + "_solution_id_" + courseInfo.getSolution_id()
          + "_nodeId" + currentNode.getChapter_node_id() + "checkTimes", checkTimes).apply();

    }
  }

  /**
   * Hides the lock and next buttons in full screen, except for exam and survey fragments, which
   * manage their own. It also passes the state to the fragment and updates the recommended time,
   * except for submitting H5 nodes.
   */
  @Override
  public void onFullScreen(boolean isFullScreen, boolean forceChange) {
    // 显示或隐藏底部功能栏
    if (currentFragment != null) {
      // 考试和问卷不切换底部栏
      if (!(currentFragment instanceof BrowserExamPaperWebFragment)
          && !(currentFragment instanceof BrowserSurveyWebFragment)) {
        setNavigationVisible(!isFullScreen);
      }

      currentFragment.showFullScreen(isFullScreen);
      // 端内提交学习结果的H5课件不更新推荐时长
      if (!(currentFragment instanceof BrowserH5Fragment) || !currentNode.getPassStateSubmit()) {
        updateRecommendTime(currentFragment);
      }
    }

    // Any pending auto-hide is cancelled first, so only one timer is ever pending.
    uiHandler.removeMessages(MSG_HIDE_BOTTOM_FUNC);

    // The timer is re-armed only when leaving full screen with forceChange. onFullScreen(false,
    // true) shows the controls, and 5 s later MSG_HIDE_BOTTOM_FUNC calls onFullScreen(true, true).
    if (isFullScreen || !forceChange) {
      return;
    }

    scheduleFullScreenTimeout();
  }

  private void scheduleFullScreenTimeout() {
    // 5s后进入全屏
    uiHandler.sendEmptyMessageDelayed(MSG_HIDE_BOTTOM_FUNC, 5000);
  }

  @Override
  public void onBreakExcise(BrowserEvent browserEvent) {
    showBreakPractice(browserEvent);
  }

  @Override
  public void onShutDownBreak(BrowserEvent browserEvent) {
    hideBreakPractice(browserEvent);
  }

  /**
   * Flips between portrait and landscape based on the current display rotation.
   */
  @Override
  public void onChangeScreenConfiguration() {
    int current = getScreenConfiguration();
    if (current == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        || current == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
      setScreenConfiguration(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else if (current == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        || current == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
      setScreenConfiguration(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
    // When unlocked with the sensor preference on, sensor rotation comes back 3 s later.
    // screenOrientation becomes sensor at once, so the next applyScreenOrientation uses it.
    if (!configLocked && Preferences.getInstance().getBoolean("key_video_sensor")) {
      uiHandler.sendEmptyMessageDelayed(MSG_RECOVER_ROTATION, 3000);

      screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
      FLog.d(TAG, "onChangeScreenConfiguration:" + screenOrientation);
    }
  }

  private void toggleConfigurationLock() {
    setConfigurationLock(!configLocked, null);
  }

  public boolean getLockState() {
    return configLocked;
  }

  /**
   * Locking with a null orientation keeps the current display rotation; unlocking returns to
   * sensor rotation and swaps the icon.
   */
  @Override
  public void setConfigurationLock(boolean locked, Integer configuration) {
    configLocked = locked;
    if (configLocked) {
      setScreenConfiguration(configuration == null ? getScreenConfiguration() : configuration);
      screenLockView.setBackgroundResource(R.drawable.icon_lock_screen);
    } else {
      setScreenConfiguration(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
      screenLockView.setBackgroundResource(R.drawable.icon_unlock_screen);
    }
  }

  public void setScreenConfiguration(int configuration) {
    // Cancels a pending return to sensor rotation, so an explicit choice is not overridden 3 s
    // later.
    uiHandler.removeMessages(MSG_RECOVER_ROTATION);

    FLog.d(TAG, "setScreenConfiguration:" + configuration);
    setRequestedOrientation(configuration);
    // Recorded so applyScreenOrientation reapplies the latest choice when another fragment is
    // shown.
    screenOrientation = configuration;
  }

  public int getScreenConfiguration() {
    final int orientation;
    // Maps rotation 0 to portrait, 90 to landscape and 180 to reverse portrait; 270 and any other
    // value give reverse landscape.
    int rotation = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    switch (rotation) {
      case Surface.ROTATION_0:
        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        break;
      case Surface.ROTATION_90:
        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        break;
      case Surface.ROTATION_180:
        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        break;
      default:
        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        break;
    }
    return orientation;
  }

  @Override
  public BrowserEvent queryBreakData() {
    return breakEvent;
  }

  /**
   * 提示继续播放/退出学习
   */
  private void showExitDialog() {
    // Giving up releases the media player, posts the face validation counts when the course
    // requires them, and finishes. Going on dismisses the dialog and resumes the fragment cached
    // for the current node's type.
    ConfirmDialog confirmDialog = ConfirmDialog.create(BrowserHomeHistoryActivity.this,
        null,
        getString(R.string.study_not_finish_continue),
        getString(R.string.give_up),
        new ConfirmDialog.ConfirmDialogListener() {
          @Override public void onClick(ConfirmDialog dialog, View view) {
            CourseMediaManager.getInstance().release();
            // Uses the same preference keys as handleCourseFinished, built from courseInfo.plan.
            if (faceVerification){
              CommentManager manager = (CommentManager) managerCenter.getManager(3);
              UserSession userSession = UserSession.getInstance(context);
              int successTimes = Preferences.getInstance().getInt(userSession.user_id + "_courseId_" + courseInfo.getCourse_id() +
                  "_planId_" + courseInfo.plan.getId() + "_solution_id_" + courseInfo.getSolution_id() + "_successTimes", 0);
              String successTime = Preferences.getInstance().getString(userSession.user_id + "_courseId_" + courseInfo.getCourse_id() +
                  "_planId_" + courseInfo.plan.getId() + "_solution_id_" + courseInfo.getSolution_id() + "_successTime");
              String successImg = Preferences.getInstance().getString(userSession.user_id + "_courseId_" + courseInfo.getCourse_id() +
                  "_planId_" + courseInfo.plan.getId() + "_solution_id_" + courseInfo.getSolution_id() + "_successImg");
              int failTimes = Preferences.getInstance().getInt(userSession.user_id + "_courseId_" + courseInfo.getCourse_id() +
                  "_planId_" + courseInfo.plan.getId() + "_solution_id_" + courseInfo.getSolution_id() + "_failTimes", 0);
              String failTime = Preferences.getInstance().getString(userSession.user_id + "_courseId_" + courseInfo.getCourse_id() +
                  "_planId_" + courseInfo.plan.getId() + "_solution_id_" + courseInfo.getSolution_id() + "_failTime");
              String failImg = Preferences.getInstance().getString(userSession.user_id + "_courseId_" + courseInfo.getCourse_id() +
                  "_planId_" + courseInfo.plan.getId() + "_solution_id_" + courseInfo.getSolution_id() + "_failImg");
              HashMap<String, String> params = new HashMap<>();
              params.put("planId", String.valueOf(courseInfo.plan.getId()));
              params.put("courseId", String.valueOf(courseInfo.getCourse_id()));
              params.put("solutionId", String.valueOf(courseInfo.getSolution_id()));
              params.put("successTimes", String.valueOf(successTimes));
              params.put("successImgId", successImg);
              params.put("successTime", successTime);
              params.put("failTimes", String.valueOf(failTimes));
              params.put("failTime", failTime);
              params.put("failImgId", failImg);
              manager.postFaceValidationResult(params);
            }
            finish();
          }
        },
        getString(R.string.go_on),
        new ConfirmDialog.ConfirmDialogListener() {
          // Resumes only when the dialog is actually showing, so a second tap does nothing.
          @Override public void onClick(ConfirmDialog dialog, View v) {
            if (dialog != null && dialog.isShowing()) {
              dialog.dismiss();

              getFragmentByType(currentNode.getNode_type()).resumeCourse();
            }
          }
        });
    // A back key press closes both the dialog and the activity without posting the face results;
    // repeated key events are ignored.
    confirmDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
          dialog.dismiss();
          finish();
          return true;
        }
        return false;
      }
    });
    // Touching outside or a normal cancel does not close the dialog; only its buttons and the back
    // key handler do.
    confirmDialog.setCanceledOnTouchOutside(false);
    confirmDialog.setCancelable(false);
    confirmDialog.show();
  }

  /**
   * targetNode is updated before anything is built, so createFragment and the type 7 checks see
   * this node.
   */
  private void dispatchNode(CourseChapterNodeEn curNodeEn) {
    if (curNodeEn == null) {
      return;
    }

    targetNode = curNodeEn;
    // Leaving a node abandons any break practice that was open.
    breakEvent = null;

    // 相同节点，刷新当前页面
    if (browserEvent != null && currentFragment != null && currentNode.equals(curNodeEn)) {
      // Only for the node already shown: the menu closes without resuming and the fragment reloads
      // from the current browserEvent. The refreshed node then shows its new recommended time.
      if (menuOpen) {
        closeMenu(false);
      }

      currentFragment.refreshView();

      displayRecommendTime(curNodeEn, currentFragment);

      return;
    }

    // Types 1 and 4 both go through loadNode, with the flag true only for type 4. Types not
    // listed, including 11, are ignored, though targetNode has already changed.
    switch (curNodeEn.getNode_type()) {
      case 1:
        loadNode(curNodeEn, false);
        break;
      case 4:
        loadNode(curNodeEn, true);
        break;
      case 2:
        prepareDocEvent(curNodeEn);
        break;
      case 3:
        prepareChapterEvent(curNodeEn);
        break;
      case 5:
        prepareVideoEvent(curNodeEn);
        break;
      case 7:
        prepareWebEvent(curNodeEn);
        break;
      case 9:
        prepareSurveyEvent(curNodeEn);
        break;
      default:
        break;
    }
  }

  /**
   * Plan and solution ids are cast to int for this event; read state is taken from has_read.
   */
  private void prepareChapterEvent(CourseChapterNodeEn curNodeEn) {
    browserEvent = new BrowserEvent((int) courseInfo.plan.getId(),
        (int) courseInfo.getSolution_id(),
        curNodeEn.getChapter_node_id(),
        curNodeEn.getNode_name(),
        courseInfo.getCourse_id(), curNodeEn.getHas_read() == 1);

    loadNodeFragment(curNodeEn);
  }

  /**
   * These checks test targetNode and also require type 7, so they hold only for the node being
   * loaded.
   */
  private boolean isDDIPlayerNode() {
    return targetNode != null && targetNode.isDDIPlayerStyle() && targetNode.getNode_type() == 7;
  }

  private boolean isZhongouNode() {
    return targetNode != null && targetNode.isZhongouCourse() && targetNode.getNode_type() == 7;
  }

  private boolean isKetongyunNode() {
    return targetNode != null && targetNode.isKetongyunCourse() && targetNode.getNode_type() == 7;
  }

  /**
   * Uses completed_in_plan when present. Every id is passed as a string, and the chapter id is
   * looked up from the chapter node id.
   */
  private void prepareSurveyEvent(CourseChapterNodeEn curNodeEn) {
    if (courseInfo == null || courseResource == null)
      return;

    Plan plan = courseInfo.completed_in_plan == null ? courseInfo.plan : courseInfo.completed_in_plan;
    browserEvent = new BrowserEvent(curNodeEn.getNode_name(),
        String.valueOf(plan.getId()),
        String.valueOf(courseInfo.getSolution_id()),
        String.valueOf(courseInfo.getCourse_id()),
        String.valueOf(courseResource.getChapterIdByChapterNodeId(curNodeEn.getChapter_node_id())),
        String.valueOf(curNodeEn.getChapter_node_id()),
        String.valueOf(curNodeEn.getNode_id()));

    loadNodeFragment(curNodeEn);
  }

  /**
   * Passes the node itself along with its pass time, read time, submit flag and make method, so
   * the H5 fragment can time and submit on its own.
   */
  private void prepareWebEvent(CourseChapterNodeEn curNodeEn) {

    Plan plan = courseInfo.completed_in_plan == null ? courseInfo.plan : courseInfo.completed_in_plan;
    browserEvent = new BrowserEvent(curNodeEn.getNode_url(), curNodeEn.getNode_name(),
        curNodeEn.getHas_read() == 1, curNodeEn.isShareable(), curNodeEn.getPass_time(),
        plan.getId(),
        courseInfo.getSolution_id(),
        courseInfo.getCourse_id(), curNodeEn.getChapter_node_id(),
        curNodeEn.getAlready_read_time(),
        curNodeEn.getPassStateSubmit(),
        curNodeEn.getMake_method(),
        curNodeEn);

    loadNodeFragment(curNodeEn);
  }

  /**
   * A missing local file is passed as null. Any exception while building the event or loading the
   * fragment shows a re-download message and deletes the local file.
   */
  private void prepareDocEvent(CourseChapterNodeEn curNodeEn) {
    Plan plan = courseInfo.completed_in_plan == null ? courseInfo.plan : courseInfo.completed_in_plan;
    // The file is found only for a finished download; see getFile.
    File file = getFile(curNodeEn.node_zip_name);
    try {
      browserEvent = new BrowserEvent(file,
          plan.getId(), courseInfo.getSolution_id(),
          courseInfo.getCourse_id() + "", curNodeEn.getNode_name(),
          curNodeEn.getChapter_node_id() + "",
          curNodeEn.getNode_url(),
          curNodeEn.getHas_read() == 1,
          PdfFragment.getCacheKey(BrowserHomeHistoryActivity.this, courseInfo.getCourse_id(), curNodeEn.getChapter_node_id()), curNodeEn, false, curNodeEn.getPass_time(), curNodeEn.getAlready_read_time());

      loadNodeFragment(curNodeEn);
    } catch (Exception e) {
      Toast.makeText(this, R.string.file_error_re_download, Toast.LENGTH_LONG).show();
      if (file != null) {
        file.delete();
      }
    }
  }

  /**
   * A downloaded file is played from disk. Offline without it, a message is shown and nothing
   * changes; online, the node URL is streamed.
   */
  private void prepareVideoEvent(CourseChapterNodeEn nodeEn) {
    final ArrayList<Uri> videos = new ArrayList<>();
    File file = getFile(nodeEn.node_zip_name);
    if (file != null && file.exists()) {
      videos.add(Uri.fromFile(file));
    } else {
      if (appRuntime.isOffline()) {
        ToastUtil.showToast(BrowserHomeHistoryActivity.this, getString(R.string.file_not_exist));
        return;
      }
      videos.add(Uri.parse(nodeEn.getNode_url()));
    }
    // The face recognition flag is taken from the first chapter, so the catalog must have at least
    // one chapter.
    Plan plan = courseInfo.completed_in_plan == null ? courseInfo.plan : courseInfo.completed_in_plan;
    browserEvent = new BrowserEvent(videos, plan.getId(),
        courseInfo.getSolution_id(),
        nodeEn.getChapter_node_id(), nodeEn.getHas_read() == 1,
        nodeEn.getNode_name(), courseInfo.getCourse_id() + "", nodeEn,
        false, nodeEn.getPass_time(),
        nodeEn.getAlready_read_time(), courseResource.getChapters().get(0).has_face_recognition);

    loadNodeFragment(nodeEn);
  }

  /**
   * The sco id is passed empty on this path.
   */
  private void loadNode(CourseChapterNodeEn nodeEn, boolean isScorm) {
    loadNodeWithFile(nodeEn, "", isScorm);
  }

  /**
   * A local file sets the event's source type to 2 and uses the file path; otherwise the type is 1
   * and the node URL is used. Offline without a file, a message is shown and the node is not
   * loaded.
   */
  private void loadNodeWithFile(CourseChapterNodeEn nodeEn, String scoId, boolean isScorm) {
    int node_type = 0;
    File file = getFile(nodeEn.node_zip_name);
    String path = nodeEn.getNode_url();
    if (file != null && file.exists()) {
      node_type = 2;
      path = file.getAbsolutePath();
    } else {
      if (appRuntime.isOffline()) {
        ToastUtil.showToast(BrowserHomeHistoryActivity.this, R.string.file_not_exist);
        return;
      }
      node_type = 1;
    }

    // This event uses courseInfo.plan rather than completed_in_plan, and without a plan nothing is
    // loaded.
    if(courseInfo==null || courseInfo.plan ==null){
      return;
    }
    browserEvent = new BrowserEvent(
        path,
        String.valueOf(nodeEn.getChapter_node_id()),
        nodeEn.getNode_name(),
        node_type,
        scoId,
        String.valueOf(courseInfo.plan.getId()),
        String.valueOf(courseInfo.getSolution_id()),
        String.valueOf(courseInfo.getCourse_id()),
        courseInfo.getCourse_name(),
        isScorm,
        nodeEn.getHas_read() == 1,
        nodeEn,
        courseInfo.course_version,
        courseResource.getChapters().get(0).isFirst_learn_allow_drag(),
        false,
        nodeEn.getAlready_read_time(),
        courseResource.getChapters().get(0).has_face_recognition);

    loadNodeFragment(nodeEn);
  }

  /**
   * Returns a file only for a finished download task of this plan, solution and course whose file
   * exists, for example <task path>/.data/<name>. Otherwise, or with no plan or an empty name, it
   * returns null.
   */
  public File getFile(String fileName) {
    if (courseInfo.plan == null || TextUtils.isEmpty(fileName)) {
      return null;
    }
    DownloadTask task = DownloadManager.getInstance().getTask(String.valueOf(courseInfo.plan.getId()),
        String.valueOf(courseInfo.getSolution_id()), String.valueOf(courseInfo.getCourse_id()));
    if (task != null && task.getInfo().downloadState == DownloadState.FINISHED) {
      String filePath = task.getInfo().path+File.separator+".data"+File.separator+fileName;
      File file = new File(filePath);
      if (file.exists()) {
        return file;
      }
    }
    return null;
  }

  /**
   * Both completion callbacks act on currentNode, not on a node passed in.
   */
  public void onCourseFinished() {
    handleCourseFinished(currentNode);
  }

  @Override
  public void onCourseFinished(boolean finish) {
    handleCourseFinished(currentNode);
  }

  ///////////////////////////////////////////////////////////////////////////
  //
  //          课程完成
  //
  ///////////////////////////////////////////////////////////////////////////
  private void handleCourseFinished(CourseChapterNodeEn nodeEn) {
    // Each guard returns without submitting: a null node, missing course data, a type 7 node that
    // submits its own result (unless Zhongou), or a missing pass way.
    FLog.d(TAG, (nodeEn == null ? "nodeEn is null" : "id=" + nodeEn.getChapter_node_id() + " name=" + nodeEn.getNode_name()) + "onCourseFinished()");
    if (nodeEn == null) {
      return;
    }
    if (courseInfo == null || courseInfo.plan == null || courseResource == null) {
      FLog.d(TAG, "error null pointer courseIntro:" + (courseInfo == null) + " courseResource:" + (courseResource == null));
      return;
    }

    if (nodeEn.getNode_type() == 7 && !isZhongouNode() && nodeEn.getPassStateSubmit()) {
      // H5 端内提交学习结果的课件由课件自行同步结果，中欧课件除外
      return;
    }

    if (courseResource.getPass_way() == null) {
      return;
    }

    // A read type 3 node still gets the practice-complete message, the end-of-study log and
    // restored controls, before the has_read check below returns.
    if (nodeEn.getHas_read() == 1 && nodeEn.getNode_type() == 3) {
      ToastUtil.showToast(this, getString(R.string.complete_course_practice));
      StudyLogger.log(8, "结束学习", 2, courseInfo.getCourse_name(), "");
      onFullScreen(false, true);
    }

    // Set before the has_read check, so read nodes also get readEnd: true when time is not
    // recorded, false when it is.
    nodeEn.setReadEnd(!recordTime); // 非记录时长，读完就可以读下一节了

    if (nodeEn.getHas_read() == 1) {
      // 已完成的节点不再提交
      return;
    }

    // The answer to the submission arrives in chapterReadListener.respPutChapterNodeRead.
    CommentManager manager = (CommentManager) managerCenter.getManager(3);

    // 提交课节点已读
    manager.putChapterNodeRead(courseInfo.plan.getId(), courseInfo.getSolution_id(),
        courseInfo.getCourse_id(), nodeEn.getChapter_node_id());

    // 上报人脸校验结果
    if (faceVerification){
      // Reports the counts and the last success and fail entries stored for this user, course,
      // plan and solution along with the read submission.
      UserSession userSession = UserSession.getInstance(context);
      int successTimes = Preferences.getInstance().getInt(userSession.user_id + "_courseId_" + courseInfo.getCourse_id() +
          "_planId_" + courseInfo.plan.getId() + "_solution_id_" + courseInfo.getSolution_id() + "_successTimes", 0);
      String successTime = Preferences.getInstance().getString(userSession.user_id + "_courseId_" + courseInfo.getCourse_id() +
          "_planId_" + courseInfo.plan.getId() + "_solution_id_" + courseInfo.getSolution_id() + "_successTime");
      String successImg = Preferences.getInstance().getString(userSession.user_id + "_courseId_" + courseInfo.getCourse_id() +
          "_planId_" + courseInfo.plan.getId() + "_solution_id_" + courseInfo.getSolution_id() + "_successImg");
      int failTimes = Preferences.getInstance().getInt(userSession.user_id + "_courseId_" + courseInfo.getCourse_id() +
          "_planId_" + courseInfo.plan.getId() + "_solution_id_" + courseInfo.getSolution_id() + "_failTimes", 0);
      String failTime = Preferences.getInstance().getString(userSession.user_id + "_courseId_" + courseInfo.getCourse_id() +
          "_planId_" + courseInfo.plan.getId() + "_solution_id_" + courseInfo.getSolution_id() + "_failTime");
      String failImg = Preferences.getInstance().getString(userSession.user_id + "_courseId_" + courseInfo.getCourse_id() +
          "_planId_" + courseInfo.plan.getId() + "_solution_id_" + courseInfo.getSolution_id() + "_failImg");
      HashMap<String, String> params = new HashMap<>();
      params.put("planId", String.valueOf(courseInfo.plan.getId()));
      params.put("courseId", String.valueOf(courseInfo.getCourse_id()));
      params.put("solutionId", String.valueOf(courseInfo.getSolution_id()));
      params.put("successTimes", String.valueOf(successTimes));
      params.put("successImgId", successImg);
      params.put("successTime", successTime);
      params.put("failTimes", String.valueOf(failTimes));
      params.put("failTime", failTime);
      params.put("failImgId", failImg);
      manager.postFaceValidationResult(params);
    }
  }

  /**
   * 发送结束心跳
   */
  private void sendStopHeartbeat() {
    // Only runs with the session switch on. Without a positive plan id, the current time in
    // milliseconds stands in as the plan id, the same fallback the heartbeat start uses.
    if (UserSession.getInstance(this).is_human_society_switch()) {
      String planId = "" + System.currentTimeMillis();
      if (courseInfo != null && courseInfo.plan != null && courseInfo.plan.getId() > 0) {
        planId = String.valueOf(courseInfo.plan.getId());
      }
      heartbeatManager.stopHeartbeat(accessToken, String.valueOf(courseInfo.getCourse_id()), planId);
    }
  }

  /**
   * Walks every chapter and node and resets cached progress by type: video progress for types 1
   * and 4, the document page and finish flag for type 2. Node read states are left unchanged.
   */
  private void markAllNodesRead() {
    if (courseResource == null) {
      return;
    }
    List<CourseChapterDataEn> allChapter = courseResource.getChapters();
    if (allChapter == null) {
      return;
    }
    for (int i = 0; i < allChapter.size(); i++) {
      CourseChapterDataEn chapter = allChapter.get(i);
      List<CourseChapterNodeEn> nodes = chapter.getChapter_nodes();
      if (nodes == null) {
        continue;
      }
      for (int j = 0; j < nodes.size(); j++) {
        CourseChapterNodeEn node = nodes.get(j);
        switch (node.getNode_type()) {
          case 1:
          case 4:
            clearPlayerCache(node);
            break;
          case 2:
            clearFragmentCache(node);
            break;
          default:
            break;
        }
      }
    }
  }

  /**
   * 向缓存写入原生课件的结束标志
   * @param nodeEn
   */
  private void clearFragmentCache(CourseChapterNodeEn nodeEn) {
    // Resets the stored page to 0 and sets the finish flag to 1 under the key built from course
    // and chapter node ids.
    String key = PdfFragment.getCacheKey(BrowserHomeHistoryActivity.this,
          courseInfo.getCourse_id(),
          nodeEn.getChapter_node_id());

    PdfFragment.putCache(PdfFragment.getPageKey(key), 0);
    PdfFragment.putCache(PdfFragment.getFinishKey(key), 1);
  }

  /**
   * Resets both the progress and the SCORM position to 0 for this plan, solution, course and node.
   */
  private void clearPlayerCache(CourseChapterNodeEn nodeEn) {
    String key = VideoPlayFragment.getProgressKey(String.valueOf(courseInfo.plan.getId()),
        String.valueOf(courseInfo.getSolution_id()),
        String.valueOf(courseInfo.getCourse_id()), String.valueOf(nodeEn.getChapter_node_id()));

    String keyScorm = VideoPlayFragment.getScormKey(String.valueOf(courseInfo.plan.getId()),
        String.valueOf(courseInfo.getSolution_id()),
        String.valueOf(courseInfo.getCourse_id()), String.valueOf(nodeEn.getChapter_node_id()));

    VideoPlayFragment.putCache(key, 0);
    VideoPlayFragment.putCache(keyScorm, 0);
  }

  // 将离线目录中的当前课节点设为已读
  private void markDownloadedNodeRead(CourseChapterNodeEn currentNode) {
    // The stored offline course data must match this course id and plan id, otherwise nothing
    // changes.
    if (courseInfo == null || courseInfo.plan == null) {
      return;
    }
    DownloadTask task = DownloadManager.getInstance().getTask(String.valueOf(courseInfo.plan.getId()),
        String.valueOf(courseInfo.getSolution_id()), String.valueOf(courseInfo.getCourse_id()));
    if (task == null) {
      return;
    }
    DownloadInfo info = task.getInfo();
    OfflineCourseEn offlineCourse = DownloadManager.getInstance().getRecordStore().queryRecord(info);
    if (offlineCourse == null) {
      return;
    }
    CourseInfoEn courseIntro = GsonUtil.fromJson(offlineCourse.offlineJson, CourseInfoEn.class); // course intro
    if (courseIntro == null || courseIntro.getCourse_id() != courseInfo.getCourse_id()
        || courseIntro.plan == null || courseIntro.plan.getId() != courseInfo.plan.getId()) {
      return;
    }
    // In each chapter, the first unread node with the same node_id is set to read; matching uses
    // node_id, not chapter_node_id.
    String catalogJson = DownloadManager.getInstance().getRecordStore().queryCatalogJson(info);
    try {
      List<CourseChapterDataEn> catalog = GsonUtil.fromJson2List(catalogJson, CourseChapterDataEn.class);
      if (catalog == null) return;
      boolean changed = false;
      for (int i = 0; i < catalog.size(); i++) {
        List<CourseChapterNodeEn> nodes = catalog.get(i).getChapter_nodes();
        for (int j = 0; j < nodes.size(); j++) {
          CourseChapterNodeEn node = nodes.get(j);
          if (node.getNode_id() == currentNode.getNode_id() && node.getHas_read() == 0) {
            node.setHas_read(1); // 设为已完成
            changed = true;
            break;
          }
        }
      }
      // Saves only when a node changed, replacing the record with the rewritten catalog and the
      // download's user and version. Parse and save errors are only logged.
      if (changed) { // 更新本地数据
        catalogJson = GsonUtil.fromList2Json(catalog);
        DownloadRecordEn rec = new DownloadRecordEn(String.valueOf(courseInfo.plan.getId()),
            String.valueOf(courseInfo.getSolution_id()), String.valueOf(courseInfo.getCourse_id()),
            catalogJson, info.userId, info.version);

        DownloadManager.getInstance().getRecordStore().saveRecord(rec);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Responses are shared by every registered listener, so each one is matched against this
   * activity's plan, solution and course.
   */
  private boolean isCurrentPlan(long planId, long solutionId, long courseId) {
    if (courseInfo == null || courseInfo.plan == null) {
      return false;
    }
    return courseInfo.plan.getId() == planId && courseInfo.getCourse_id() == courseId
        && courseInfo.getSolution_id() == solutionId;
  }

  private ApiCallback chapterReadListener = new ApiCallback() {
    @Override
    public void respPutChapterNodeRead(boolean success, DataResult<ChapterReadEn> result) {
      // Reads the ids echoed back in the request parameters; a missing id reads as 0 and then
      // fails the plan match.
      Bundle param = result.params;
      long planId = param.getLong("planId", 0);
      long solutionId = param.getLong("solutionId", 0);
      long courseId   = param.getLong("courseId", 0);
      long chapterNodeId = param.getLong("nodeId", 0);
      if (!isCurrentPlan(planId, solutionId, courseId)) {
        return;
      }
      // On success, currentNode is marked read, which assumes it is still the node that was
      // submitted.
      if (success) {
        // 1.设置当前节点已学完
        currentNode.setHas_read(1);

        // Keeps the offline catalog in step so a downloaded course also shows the node as read.
        markDownloadedNodeRead(currentNode);

        // 2.重新计算已读数量
        courseResource.calculateReadCount();

        // 3.发送通知
        browserEvent.finished = true;
        // The event flag and the fragment notice run before any message, so the fragment knows at
        // once that the node is done.
        currentFragment.notifyCourseFinish(true);
        onFullScreen(false, true);

        ChapterReadEn bean = result.data;
        // A read_state other than 2 means only this node is done; the message is shown and the
        // next button is re-evaluated.
        if (bean.read_state != 2) {
          showMessage(R.string.complete_node_content);
          onFullScreen(false, true);
          // 课时未学完，刷新下一课时按钮状态
          refreshNavigateStatus(nextNodeView);
        } else {
          // A pass type of -1 ends with the complete-all message and no challenge button.
          if(courseResource.getPass_way().getPass_type() == -1){// 不需要考试，提示完成全部内容
            showMessage(R.string.complete_all_content);
          }else {
            if (bean.pass_state == 1) {
              // On the first full completion the read state is set to 2, cached progress is reset
              // and the challenge button appears.
              if (!courseResource.pass_way.hasFinishStudy()) { // 首次学完
                courseResource.pass_way.setRead_state(2);
                markAllNodesRead(); // 标记所有课节点已读完
                onFullScreen(false, true);
                showMessage(R.string.complete_all_content);
                challengeButton.setVisibility(View.VISIBLE);
              } else {// 复习模式
                // Review pass: when all chapters are read, the finish count rises by one and the
                // message uses the new count; otherwise it shows progress, for example 6 of 8
                // gives 75% with 2 left.
                String message = "";
                int progress = 100;
                int unCompleteNumber;
                int count = courseResource.getPass_way().getChapter_count();
                int readCount = courseResource.getPass_way().getChapter_read_count();
                if (count == readCount) {
                  int learnNum = courseResource.getPass_way().getFinish_learn_num() + 1;
                  message = getResources().getQuantityString(R.plurals.complete_times_practice, learnNum, learnNum);
                  courseResource.getPass_way().setFinish_learn_num(learnNum); // 所有节点完成复习,增加完成次数
                  onFullScreen(false, true);
                  markAllNodesRead(); // 标记所有课节点已读完
                  unCompleteNumber = 0;
                } else {
                  progress = courseResource.getPass_way().getChapter_read_count() * 100 / courseResource.getPass_way().getChapter_count();
                  unCompleteNumber = (courseResource.getPass_way().getChapter_count() - courseResource.getPass_way().getChapter_read_count());
                  message = getResources().getQuantityString(R.plurals.un_practice_course, unCompleteNumber, unCompleteNumber);
                }
                // The DDI player shows none of these messages.
                if (!TextUtils.isEmpty(message) && !isDDIPlayerNode()) {
                  NewToast.makeText(BrowserHomeHistoryActivity.this, progress, "" + unCompleteNumber, message, Toast.LENGTH_SHORT).show();
                }
              }
            } else {
              showMessage(R.string.complete_all_content);
            }
          }
        }
      } else {
        // On failure the fragment is told, and lastReadNode remembers the node so onBackPressed
        // does not hold it as unfinished.
        currentFragment.notifyCourseFinish(false);
        lastReadNode = currentNode; // 记录请求过的节点
      }
    }

    // Suppressed for DDI player nodes, like the progress message.
    private void showMessage(int resId) {
      if (isDDIPlayerNode()) {
        return;
      }
      ToastUtil.showToast(BrowserHomeHistoryActivity.this, getString(resId));
    }

    // A failed request finishes the activity. A refreshCatalog answer replaces the catalog when
    // data is present and refreshes the menu, then returns.
    @Override
    public void respGetCourseChapters(boolean isSuccess, DataResult<CourseTrainAndChapterEn> result) {
      if (isSuccess) {
        CourseTrainAndChapterEn data = result.data;
        Bundle param = result.params;
        boolean refreshCatalog = param.getBoolean("refreshCatalog");
        if (refreshCatalog) {
          if (result.data != null) {
            courseResource = data;
          }
          if (topMenuView != null) {
            topMenuView.refresh();
          }
          return;
        }
        String askType = param.getString("askType");
        // For the exit check, the current node is looked up in the fresh chapter data; if unread
        // the exit dialog is shown, otherwise the activity finishes, in both cases after the
        // progress layout is hidden.
        if ("checkExitStatus".equals(askType)) {
          // 判断课节是否完成
          if (currentNode.getPassStateSubmit() && data.getChapters() != null) {
            for (CourseChapterDataEn courseChapterEn : data.getChapters()) {
              List<CourseChapterNodeEn> nodeEns = courseChapterEn.getChapter_nodes();
              for (CourseChapterNodeEn nodeEn : nodeEns) {
                if (nodeEn.getChapter_node_id() == currentNode.getChapter_node_id()) {
                  // 隐藏进度条
                  toggleProgress(false);
                  if (nodeEn.getHas_read() == 0) {
                    showExitDialog();
                  } else {
                    finish();
                  }
                  break;
                }
              }
            }
          }
        }
      } else {
        finish();
      }
    }

    // For targets of type 1 or 4, the response goes to currentFragment cast to
    // VideoPlayFragment, so a video fragment must be current at that moment.
    @Override
    public void respGetPlanNode(boolean success, DataResult<PlanNodeEn> result) {
      // 目标加载节点为录播视频或在线直播，由VideoPlayFragment处理网络状态
      if (targetNode != null && (targetNode.getNode_type() == 1 || targetNode.getNode_type() == 4)) {
        ((VideoPlayFragment)currentFragment).respGetPlanNode(success, result);
      } else {
        // For other node types, the server's URL, read time and submit flag are copied onto
        // targetNode before it is dispatched again.
        if (success) {
          PlanNodeEn data = result.data;
          targetNode.setNode_url(data.node_url);
          targetNode.setAlready_read_time(data.already_read_time);
          // When time is recorded, the submit flag is forced off, so handleCourseFinished submits
          // the node itself.
          targetNode.setPass_state_submit(recordTime ? false : data.pass_state_submit);
          if (browserEvent != null) {
            browserEvent.alreadyReadTime = data.already_read_time; // 更新已读时长
          }
          // If targetNode is already on screen, this dispatch takes the refresh branch and reloads
          // it with the new data.
          dispatchNode(targetNode);
        } else if (!isFinishing() && !isDestroyed()) {
          Toast.makeText(BrowserHomeHistoryActivity.this, getString(R.string.net_error_retry), Toast.LENGTH_SHORT).show();
        }
      }
    }

    @Override
    public void respGetKetongyunUrl(boolean success, AccountInfo data) {
      if (currentFragment instanceof BrowserKetongyunFragment) {
        ((BrowserKetongyunFragment)currentFragment).respGetKetongyunUrl(success, data);
      }
    }

    @Override
    public void respFaceRecognitionUpload(boolean success, DataResult<Void> result) {
    }

    // Stores the token for the controller and then either starts the heartbeat directly, when type
    // is 2, or sends one and arms the 10 s alarm.
    @Override
    public void respPostFjrstToken(boolean success, TokenResponse data) {
      if (success && data != null ) {
        if (data.data != null && data.data.access_token != null) {
          accessToken = data.data.access_token;
          faceValidationController.setAccessToken(accessToken);

          // type为2时开始心跳，否则安排下一次心跳
          if (data.type == 2){
            // Without a positive plan id, the current time in milliseconds is sent as the plan id.
            String planId = "" + System.currentTimeMillis();
            if (courseInfo != null && courseInfo.plan != null && courseInfo.plan.getId() > 0) {
              planId = String.valueOf(courseInfo.plan.getId());
            }
            heartbeatManager.beginHeartbeat(accessToken,
                1,
                20,
                String.valueOf(courseInfo.getCourse_id()),
                planId);
          }else {
            scheduleHeartbeat();
          }
        } else {
          return;
        }
      }
    }
  };

  @Override
  public String queryTitle() {
    return currentNode.getNode_name();
  }

  /**
   * When the network is back: resumes if the failure happened on the shown node, otherwise loads
   * the node that was being opened.
   */
  @Override
  public void onRetry() {
    if (NetworkUtil.isNetworkConnected(this)) {
      hideNetError();
      if (currentNode.equals(targetNode) && currentFragment != null) {
        currentFragment.resumeCourse();
        FLog.d("课程学习", "onRetry");
      } else {
        dispatchNode(targetNode);
      }
    } else {
      ToastUtil.showToast(BrowserHomeHistoryActivity.this, getString(R.string.tips_network_error));
    }
  }

  private BrowserFragment getFragmentByType(int newType) {
    // Types 4 and 1 share slot 1, so both use one VideoPlayFragment. The append calls in
    // switchFragment and showBreakPractice must use the same mapping.
    int fragType = (newType == 4 ? 1 : newType);
    return fragmentsByType.get(fragType);
  }

  /**
   * Applies the same rule as onCreate to the first node: online nodes other than types 1 and 4 are
   * refreshed through the server first.
   */
  @Override
  public void onRestartClick() {
    CourseChapterNodeEn first = courseResource.getFirstNode();
    if (NetworkUtil.isNetworkConnected(this) && first.getNode_type() != 1 && first.getNode_type() != 4) {
      // 完成加载后发起播放请求，用于同步课节点进度
      reqGetPlanNode(first);
    } else {
      dispatchNode(first);
    }
  }

  /**
   * Always records the node as the target, but sends the request only for types other than 1 and
   * 4; the video fragment handles those itself.
   */
  public void reqGetPlanNode(CourseChapterNodeEn nodeEn) {
    targetNode = nodeEn;
    if (nodeEn.getNode_type() != 1 && nodeEn.getNode_type() != 4) {
      // 完成加载后发起播放请求，用于同步课节点进度
      CommentManager commentManager = (CommentManager) managerCenter.getManager(3);

      commentManager.getPlanNode(courseInfo.plan.getId(),
          Long.valueOf(courseInfo.getSolution_id()),
          Long.valueOf(courseInfo.getCourse_id()),
          Long.valueOf(nodeEn.getChapter_node_id()));
    }
  }

  /**
   * The type string comes back in respGetCourseChapters as askType, where "checkExitStatus" starts
   * the exit check.
   */
  private void requestCheckStatus(boolean statusRequest, String type) {
    if (courseInfo == null || courseInfo.plan == null) {
      return;
    }

    CommentManager manager = (CommentManager) managerCenter.getManager(3);
    manager.requestCourseChapters(courseInfo.plan.getId(), courseInfo.getSolution_id(), courseInfo.getCourse_id(), statusRequest, type);
  }

  /**
   * Download results are passed on only when the current fragment has the matching type; otherwise
   * they are dropped.
   */
  private DownloadListener downloadListener = new DownloadListener() {
    @Override
    public void onDocumentFileLoaded(DataResult<File> result) {
      if (currentFragment instanceof PdfFragment) {
        ((PdfFragment)currentFragment).onFileLoaded(result);
      }
    }

    @Override
    public void onVideoFileLoaded(DataResult<File> result) {
      if (currentFragment instanceof VideoPlayFragment) {
        ((VideoPlayFragment)currentFragment).onFileLoaded(result);
      }
    }

    @Override
    public void onDocumentFileFailed(DataResult<File> result) {
      if (currentFragment instanceof PdfFragment) {
        ((PdfFragment)currentFragment).onFileFailed(result);
      }
    }

    @Override
    public void onVideoFileFailed(DataResult<File> result) {
      if (currentFragment instanceof VideoPlayFragment) {
        ((VideoPlayFragment)currentFragment).onFileFailed(result);
      }
    }

    @Override
    public void onExerciseLoaded(boolean success, BreakExercise exercise, long chapterNodeId) {
      if (currentFragment instanceof VideoPlayFragment) {
        ((VideoPlayFragment)currentFragment).onExerciseLoaded(success, exercise, chapterNodeId);
      }
    }
  };

  /**
   * A study_status of 2 counts as course completion and runs the same path as a fragment reporting
   * it.
   */
  private LearnRateListener learnRateListener = new LearnRateListener() {
    @Override
    public void respPostLearnRate(boolean success, LearnRateResponse data) {
      if (currentFragment instanceof BrowserZhongouFragment) {
        ((BrowserZhongouFragment)currentFragment).respPostLearnRate(success, data);
      }

      if (success && data != null && data.result != null) {
        // 学时达标后按课程完成处理
        Log.d(TAG, "respPostLearnRate: " + data.result.study_status);
        if (data.result.study_status == 2) {
          handleCourseFinished(currentNode);
        }
      }
    }
  };

  /**
   * Saved from a successful identity card lookup and handed to the controller when it shows step
   * 2.
   */
  private String idCardNumber;

  //人脸校验
  private FaceValidationListener faceValidationListener = new FaceValidationListener() {
    // Code 0 resumes the content. Code 1 shows the collection step, pauses and cancels the
    // heartbeat alarm. Code 410 requests the collection step again and shows the server message.
    @Override
    public void respHeartbeat(boolean success, ApiResponse data) {
      if (!success || data == null) {
        return;
      }
      if (data.code == 0) {
        currentFragment.resumeCourse();
      } else if (data.code == 1) {
        faceValidationController.showStep(ASK_FACE_COLLECT);
        if (currentFragment != null) {
          currentFragment.pauseCourse();
        }
        //终止掉Alarmmanger
        alarmManager.cancel(heartbeatPendingIntent);
      } else if (data.code == 410) {
        //异常
        learningManager.requestFaceStep(ASK_FACE_COLLECT);
        alarmManager.cancel(heartbeatPendingIntent);
        if (data.msg != null) {
          ToastUtil.showToast(context, data.msg);
        }
      }
    }

    @Override
    public void respFaceValidation(boolean success, ApiResponse data) {
      if (!success || data == null) {
        return;
      }
      // A passed validation closes the dialog and restarts the heartbeat; failures show a message
      // and leave the content paused.
      if (data.code == 0) {
        faceValidationController.dismiss();
        ToastUtil.showToast(context, R.string.face_validation_success);
        scheduleHeartbeat();
      } else if (data.code == -1) {
        if (data.msg != null) {
          ToastUtil.showToast(context, R.string.validate_failed);
        }
      } else if (data.code == 410) {
        //异常
        learningManager.requestFaceStep(ASK_FACE_COLLECT);
        ToastUtil.showToast(context, R.string.validate_failed);
      }
    }

    @Override
    public void respFaceUpload(boolean success, ApiResponse data) {
      super.respFaceUpload(success, data);
    }

    @Override
    public void respFaceList(boolean success, ListResponse data) {
      if (!success) {
        return;
      }
      // If faces are already on file the heartbeat starts; otherwise step 2 opens with the stored
      // identity number and the content pauses.
      if (data != null && data.data != null && data.data.size() > 0) {
        scheduleHeartbeat();
      } else {
        faceValidationController.setIdCardNumber(idCardNumber);
        faceValidationController.showStep(2);
        if (currentFragment != null) {
          currentFragment.pauseCourse();
        }
      }
    }

    // Same handling as respPostFjrstToken: the token is stored, then type 2 starts the heartbeat
    // directly and other types schedule it.
    @Override
    public void respToken(boolean success, TokenResponse data) {
      if (!success || data == null ) {
        return;
      }
      if (data.data != null && data.data.access_token != null) {
        accessToken = data.data.access_token;
        faceValidationController.setAccessToken(accessToken);

        // type为2时开始心跳，否则安排下一次心跳
        if (data.type == 2){
          String planId = "" + System.currentTimeMillis();
          if (courseInfo != null && courseInfo.plan != null && courseInfo.plan.getId() > 0) {
            planId = String.valueOf(courseInfo.plan.getId());
          }
          heartbeatManager.beginHeartbeat(accessToken,
              1,
              20,
              String.valueOf(courseInfo.getCourse_id()),
              planId);
        }else {
          scheduleHeartbeat();
        }
      } else {
        return;
      }
    }
  };

  /**
   * Without an identity number on file, step 1 opens and the content pauses; with one, the number
   * is kept and face step 2 is requested.
   */
  private IdCardListener idCardListener = new IdCardListener() {
    @Override
    public void respGetIdCard(boolean success, IdCardResponse data) {
      if (!success || data == null) {
        return;
      }
      if (StringUtils.isEmpty(data.idcard_number)) {
        faceValidationController.showStep(1);
        if (currentFragment != null) {
          currentFragment.pauseCourse();
        }
      } else {
        //接口请求成功且idcard有值
        idCardNumber = data.idcard_number;
        learningManager.requestFaceStep(2);
      }
    }

    // After the number is updated, face step 1 is requested and the dialog is closed.
    @Override
    public void respUpdateIdCard(boolean success, int code) {
      if (success) {
        learningManager.requestFaceStep(1);
        faceValidationController.dismiss();
      }
    }
  };

  public void toggleProgress(boolean show) {
    loadingLayout.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onCloseClick() {
    closeMenu(true);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Ends the heartbeat and cancels both handler messages, so no queued full-screen or rotation
    // message reaches the destroyed activity.
    sendStopHeartbeat();

    uiHandler.removeMessages(MSG_HIDE_BOTTOM_FUNC);
    uiHandler.removeMessages(MSG_RECOVER_ROTATION);

    // Undoes the five registrations from initView; responses that arrive later no longer reach
    // this activity.
    managerCenter.unregister(chapterReadListener);
    managerCenter.unregister(downloadListener);
    managerCenter.unregister(learnRateListener);
    managerCenter.unregister(faceValidationListener);
    managerCenter.unregister(idCardListener);

    //销毁页面时，将当前人脸验证周期内时间存储
    if (courseInfo != null && courseInfo.face_collect != null) {
      // The cycle's seconds so far, those carried over and those counted in this session, are
      // saved per plan task and read back as passTimeInCycle by initFaceCollect.
      Preferences.getInstance().putInt(FACE_PASS_TIME_KEY + courseInfo.face_collect.plan_task_id, faceCollectTimerCount + passTimeInCycle).apply();
    }
    // Matches the registration in initSettings.
    EventBus.getDefault().unregister(this);
  }

  /**
   * 页面恢复时开启人脸采集计时，并检查是否到达随机校验时间点
   */
  @Override
  protected void onResume() {
    super.onResume();

    // The face timer restarts on every resume and onPause stops it, so only foreground seconds are
    // counted.
    startFaceTimer();

    // The random face check is skipped before any content is loaded, after an exit event, or once
    // the learning has been quit.
    if (currentFragment == null || !resumeAllowed || exitRequested) {
      return;
    }
    Plan plan;
    if (courseInfo.completed_in_plan == null){
      plan = courseInfo.plan;
    }else {
      plan = courseInfo.completed_in_plan;
    }
    if (needRandomFaceVerification) {
      userInfo = UserSession.getInstance(context);
      // Always reloaded here, unlike getProgress, which keeps the field when it is filled.
      checkTimes = Preferences.getInstance().getStringList(userInfo.user_id + "_courseId_" + courseInfo.getCourse_id() +
          "_planId_" + plan.getId() + "_solution_id_" + courseInfo.getSolution_id() + "_nodeId" + currentNode.getChapter_node_id() + "checkTimes");
      if (checkTimes == null || checkTimes.size() == 0 || checkTimes.get(0).equals("")) {
        generateCheckTimes();
      }
      for (int i = 0; i < checkTimes.size(); i++) {
        // Compares the node's stored read time, not the playback position, with each check second,
        // so this fires only when the session starts exactly on one of them.
        if (currentNode.getAlready_read_time() == Integer.valueOf(checkTimes.get(i))) {
          setScreenConfiguration(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
          // 跳转到人脸校验
          // This path waits 1000 ms before launching, unlike the 100 ms in getProgress.
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              CourseValidationActivity.launcher(context, plan.getId() + "", courseInfo.getSolution_id() + "",
                  courseInfo.getCourse_id() + "", currentNode.getNode_id() + "", true, FaceTokenInfo.getInstance(context).getFace_token());
              FLog.d("课程学习", "onResume===");
            }
          }, 1000);
        }
      }
    }
  }

  @Subscribe
  public void onEventMainThread(EventMessage msg) {
    try {
      // Code 16 blocks further face checks in onResume and closes the activity; code 17 only
      // blocks the checks.
      if (msg != null && msg.code == 16) {
        // 退出学习，onResume不再触发人脸校验
        resumeAllowed = false;
        finish();
      } else if (msg != null && msg.code == 17) {
        exitRequested = true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Event code 513 sends a heartbeat and arms the next alarm.
   */
  @Subscribe
  public void onEventMainThread(CourseStudyEvent event) {
    if (event != null && event.code == 513) {
      scheduleHeartbeat();
    }
  }

  /**
   * Cleared by checkForeground and set again by onStart, so H5 content hears about each move
   * between foreground and background once.
   */
  private boolean inForeground = true;

  @Override
  protected void onStart() {
    super.onStart();
    if (!inForeground) {
      FLog.d(TAG, "应用回到前台");
      Log.d(TAG, "应用回到前台");
      inForeground = true;
      if (currentFragment instanceof BrowserH5Fragment) {
        // 通知H5应用回到前台
        ((BrowserH5Fragment)currentFragment).notifyH5Foreground(true);
      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();

    stopFaceTimer();
  }

  /**
   * Holds the pending background check so a quick second stop can cancel it.
   */
  private Disposable stopDisposable;

  @Override
  protected void onStop() {
    super.onStop();
    if (stopDisposable != null && !stopDisposable.isDisposed()) {
      stopDisposable.dispose();
    }
    // Waits 200 ms after the stop before asking whether the whole app left the foreground, on the
    // main thread; any earlier pending check is disposed above, so only one is pending.
    stopDisposable = Observable.timer(200L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
        .subscribe(tick -> checkForeground(tick));
  }

  /**
   * 检查应用是否已进入后台
   */
  private void checkForeground(Long tick) throws Exception {
    // Only the app as a whole going to the background counts; leaving this activity for another
    // screen of the app does not.
    if (!AppForegroundUtil.isForeground(BrowserHomeHistoryActivity.this)) {
      FLog.d(TAG, "应用进入后台");
      Log.d(TAG, "应用进入后台");
      inForeground = false;
      if (currentFragment instanceof BrowserH5Fragment) {
        // 通知H5应用进入后台
        ((BrowserH5Fragment)currentFragment).notifyH5Foreground(false);
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // A successful result for request code 1 also closes this activity.
    if (requestCode == 1 && resultCode == RESULT_OK) {
      finish();
    }
  }

  /**
   * Runs once per second on the UI handler and re-posts itself after each tick. It stops when
   * collection settings are missing or the frequency is 0, and it does not re-post after a launch.
   */
  private class FaceCollectTimerTask implements Runnable {
    @Override
    public void run() {
      if (courseInfo == null || courseInfo.face_collect == null || courseInfo.face_collect.face_collect_frequency == 0) {
        stopFaceTimer();
        return;
      }
      FLog.d("WcsUploadTask", "faceCollectTimerCount: " + faceCollectTimerCount + " passTimeInCycle: " + passTimeInCycle);
      //触发上次未完成的人脸采集
      if (Preferences.getInstance().getBoolean(FACE_COLLECT_TRIGGERED_KEY + courseInfo.face_collect.plan_task_id, false)) {
        // A collection marked triggered but not finished is launched again on the next tick.
        FLog.d("WcsUploadTask", "触发人脸采集但是未完成的验证");
        launchFaceCollect();
        return;
      }

      hasUploadedFace = Preferences.getInstance().getBoolean(FACE_COLLECT_HAS_UPLOADED_KEY + courseInfo.face_collect.plan_task_id, false);
      // The first tick of a new cycle right after an earlier upload is counted but does not start
      // a collection.
      if (faceCollectTimerCount == 0 && passTimeInCycle == 0 && hasUploadedFace) {
        FLog.d("WcsUploadTask", "该课程上报过了一次，之后的第一次进入不上报");
        faceCollectTimerCount ++;
        startFaceTimer();
        return;
      }

      // Fires when the cycle total is a multiple of the frequency. With a 600 s frequency and 550
      // s carried over, it fires after 50 ticks; with nothing carried over and no upload yet, the
      // first tick fires because 0 % 600 is 0.
      if ((faceCollectTimerCount + passTimeInCycle) % faceCollectFrequency == 0) {
        launchFaceCollect();
        return;
      }
      faceCollectTimerCount ++;
      startFaceTimer();
    }
  }

  private void launchFaceCollect() {
    // The flag is stored before launching, so if collection does not finish, the next tick
    // launches it again.
    Preferences.getInstance().putBoolean(FACE_COLLECT_TRIGGERED_KEY + courseInfo.face_collect.plan_task_id, true);

    FLog.d("WcsUploadTask", "进入强制人脸采集逻辑");
    Plan plan;
    if (courseInfo.completed_in_plan == null){
      plan = courseInfo.plan;
    } else {
      plan = courseInfo.completed_in_plan;
    }

    // 跳转到人脸校验 以planId区分课程
    CourseValidationActivity.launcherForFaceCollect(context, plan.getId() + "", courseInfo.getSolution_id() + "",
        courseInfo.getCourse_id() + "", currentNode.getNode_id() + "", true, FaceTokenInfo.getInstance(context).getFace_token(),
        courseInfo.face_collect.face_collect_enabled,
        courseInfo.face_collect.face_collect_recognition_enabled,
        courseInfo.face_collect.plan_task_id);

    // Both counters start again from zero; onDestroy stores their sum, so a new cycle begins.
    this.passTimeInCycle = 0;
    this.faceCollectTimerCount = 0;
  }

  private FaceCollectTimerTask faceCollectTask;

  /**
   * Creates the timer task only when the session allows face recognition and the course has
   * collection enabled; otherwise faceCollectTask stays null and the timer calls do nothing.
   */
  private void initFaceCollect() {
    if (!UserSession.getInstance(this).isIs_open_face_recognition()) {
      return;
    }
    if (courseInfo != null && courseInfo.face_collect != null && courseInfo.face_collect.face_collect_enabled) {
      // Seconds of the cycle spent in earlier sessions, stored by onDestroy under the plan task
      // id.
      passTimeInCycle = Preferences.getInstance().getInt(FACE_PASS_TIME_KEY + courseInfo.face_collect.plan_task_id);
      hasUploadedFace = Preferences.getInstance().getBoolean(FACE_COLLECT_HAS_UPLOADED_KEY + courseInfo.face_collect.plan_task_id, false);
      faceCollectFrequency = courseInfo.face_collect.face_collect_frequency * 60; // 分钟转化为秒
      faceCollectTask = new FaceCollectTimerTask();
    }
  }

  /**
   * Posts a single run one second later; the task re-posts itself from there.
   */
  private void startFaceTimer() {
    if (faceCollectTask != null) {
      ThreadPool.getUIHandler().postDelayed(faceCollectTask, 1000);
    }
  }

  private void stopFaceTimer() {
    if (faceCollectTask != null) {
      ThreadPool.getUIHandler().removeCallbacks(faceCollectTask);
    }
  }

  /**
   * True when collection is enabled but no upload is recorded for the plan task, or when a
   * triggered collection is still unfinished.
   */
  public boolean faceCollectRecNotFinished() {
    if (!UserSession.getInstance(this).isIs_open_face_recognition()) {
      return false;
    }
    if (courseInfo != null && courseInfo.face_collect != null) {
      return (courseInfo.face_collect.face_collect_enabled && !Preferences.getInstance().getBoolean(FACE_COLLECT_HAS_UPLOADED_KEY + courseInfo.face_collect.plan_task_id, false))
          || Preferences.getInstance().getBoolean(FACE_COLLECT_TRIGGERED_KEY + courseInfo.face_collect.plan_task_id, false);
    }
    return false;
  }

  private AlarmManager alarmManager;
  /**
   * Fixed so that the PendingIntent built in initHeartbeat and the one cancelled later match.
   */
  private static final int ALARM_REQUEST_CODE = 85;
  private PendingIntent heartbeatPendingIntent;
  private FaceValidationController faceValidationController;

  /**
   * Runs on every node load. It pauses the content and starts a new token request; content resumes
   * only when a later response resumes it.
   */
  private void initHeartbeat() {
    if (!UserSession.getInstance(this).is_human_society_switch()) {
      return;
    }

    currentFragment.pauseCourse();
    alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
    Intent intent = new Intent(context, FjrstHeartbeatReceiver.class);
    intent.setAction("alarm_fjrst_heartbeat");
    // FLAG_UPDATE_CURRENT keeps one PendingIntent for this request code and action, so cancel
    // removes the alarm set by any earlier call.
    heartbeatPendingIntent = PendingIntent.getBroadcast(context, ALARM_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    faceValidationController = new FaceValidationController(context, deviceManager, heartbeatManager).init();

    //开始学习
    deviceManager.requestFjrstToken();
  }

  /**
   * Needs initHeartbeat to have run first, since it uses alarmManager and heartbeatPendingIntent.
   * It arms an exact wake-up alarm 10 s ahead and sends one heartbeat now.
   */
  private void scheduleHeartbeat() {
    long startTime = System.currentTimeMillis();
    Log.d(TAG, "scheduleHeartbeat " + startTime);
    long alarmNextTime = startTime + 10000L;

    // From API 23 the alarm may fire while the device idles; older versions use a plain exact
    // alarm.
    if (Build.VERSION.SDK_INT >= 23) {
      alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmNextTime, heartbeatPendingIntent);
    } else {
      alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmNextTime, heartbeatPendingIntent);
    }
    //告知接口开启心跳
    String planId = "" + startTime;
    if (courseInfo != null && courseInfo.plan != null && courseInfo.plan.getId() > 0) {
      planId = String.valueOf(courseInfo.plan.getId());
    }
    heartbeatManager.sendHeartbeat(accessToken, String.valueOf(courseInfo.getCourse_id()), planId);
  }


  private NotchScreenManager notchManager;


  /**
   * Each key is suffixed with the plan task id, so collection state is kept per task.
   */
  static final String FACE_COLLECT_TRIGGERED_KEY = "key_face_collect_triggered_not_finished_";
  static final String FACE_COLLECT_HAS_UPLOADED_KEY = "key_face_collect_has_upload_";
  private static final String FACE_PASS_TIME_KEY = "key_face_collect_plan_task_learn_time_";
  
  /**
   * Message codes for uiHandler: code 2 hides the controls and code 1 brings back sensor rotation.
   */
  private static final int MSG_HIDE_BOTTOM_FUNC = 2;
  private static final int MSG_RECOVER_ROTATION = 1;
  
  private boolean configLocked = false;   // 屏幕方向是否被锁定
  /**
   * The orientation that applyScreenOrientation uses for ordinary fragments; initSettings, the
   * lock toggle and rotation changes all update it.
   */
  private int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
  /**
   * Created when the activity is built, so it runs on the main looper; the messages are scheduled
   * by scheduleFullScreenTimeout and onChangeScreenConfiguration and removed in onDestroy.
   */
  private Handler uiHandler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message message) {
      switch (message.what) {
        case MSG_RECOVER_ROTATION:
          // 3s计时结束，切回传感器旋转模式
          setScreenConfiguration(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
          break;
        case MSG_HIDE_BOTTOM_FUNC:
          onFullScreen(true, true);
          break;
        default:
          break;
      }
      return false;
    }
  });

  /**
   * Zero until showMaskLayerView sets them; updateMaskLayer uses them only while the mask is
   * visible.
   */
  private int maskLandscapeRes = 0;
  private int maskPortraitRes = 0;
}
