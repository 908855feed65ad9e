/*
 * Shows a course's details (name, lecturer, star rating, labels, thumbnail and description) with
 * favor, like and download icons and an evaluate button. Favor and like taps send a request
 * through CourseManager and set a pending flag; onFavorResult and onLikeResult, called from
 * outside this class, clear the flag and update the icon and the course info. refreshInfo picks
 * the download icon by comparing the DownloadManager task or stored entity version with
 * course_version. That icon resource then decides whether a tap offers an update, reports the
 * course as downloaded, or starts or resumes a download, depending on the network type and the
 * task state. downloadPending blocks further download taps until one of the clear methods runs,
 * and the evaluate button's label decides which evaluation screen it opens.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvidor.base.common.user.UserManager;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.DialogClickListener;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.manager.CourseManager;
import com.jalvidor.base.service.download.DownloadManager;
import com.jalvidor.base.service.download.DownloadState;
import com.jalvidor.base.service.download.DownloadTask;
import com.jalvidor.base.service.download.entity.DownloadEntity;
import com.jalvidor.base.ui.activity.CourseEvaluateActivity;
import com.jalvidor.base.ui.activity.CourseEvaluateAddActivity;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseLabelEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.lib.ui.widget.taggroup.TagGroup;
import com.jalvidor.lib.util.NDTextUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.jalvidor.x.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class CourseInfoFragment extends BaseFragment<CourseInfoDelegate> implements View.OnClickListener {

    private ImageView collectionIcon = null;
    private ImageView praiseIcon = null;
    private ImageView downIcon = null;
    private TextView courseNameLabel = null;
    private TextView lecturerNameLabel = null;
    private RatingBar ratingBar = null;
    private SimpleDraweeView courseImage = null;
    private TagGroup labelGroup = null;
    TextView moreText = null;
    private Button evaluateButton = null;
    private DownloadEntity downloadEntity;
    DownloadTask downloadTask;
    /**
     * Also serves as state: onClick compares it with the drawable ids to choose the update,
     * already-downloaded or start branch.
     */
    private int downloadIconRes;//下载图标资源
    private String userId;
    /**
     * Each pending flag makes onClick ignore taps on its icon until the matching result callback
     * or clear method resets it.
     */
    private boolean favorPending = false; // 正在收藏中
    private boolean likePending = false; // 正在点赞中
    private boolean downloadPending = false; //正在下载中

    public static CourseInfoFragment newInstance() {
        CourseInfoFragment fragment = new CourseInfoFragment();
        // The arguments bundle stays empty; the course data comes from the delegate instead.
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_courseinfo, container, false);
        courseNameLabel = (TextView) mainView.findViewById(R.id.course_name_label);
        lecturerNameLabel = (TextView) mainView.findViewById(R.id.lecturer_name_label);
        ratingBar = (RatingBar) mainView.findViewById(R.id.stars);
        labelGroup = (TagGroup) mainView.findViewById(R.id.label_list);
        courseImage = (SimpleDraweeView) mainView.findViewById(R.id.iv_course_image);
        // The delegate and its course info must be non-null here, because the thumbnail URL is
        // read without a check.
        String url = mDelegate.getCourseInfo().getThumbnail_url();
        courseImage.setController(ImageUrlUtil.setImageUrl(courseImage.getController(), url));
        moreText = (TextView) mainView.findViewById(R.id.more_text);

        moreText.setText(mDelegate.getCourseInfo().getCourse_info());
        // The listener runs once, just before the first draw when the TextView has its size, then
        // removes itself. Returning true lets that draw go ahead. It then hands the full
        // description to NDTextUtil.setEllipsize with the argument 2.
        moreText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                moreText.getViewTreeObserver().removeOnPreDrawListener(this);
                NDTextUtil.setEllipsize(mActivity, moreText, mDelegate.getCourseInfo().getCourse_info(), 2);
                return true;
            }
        });
        evaluateButton = (Button) mainView.findViewById(R.id.btn_evaluate);
        // Must be read before refreshInfo below, which uses it to look up the stored download
        // entity.
        userId = UserManager.getInstance(getActivity()).user_id;
        collectionIcon = (ImageView) mainView.findViewById(R.id.collection_icon);
        praiseIcon = (ImageView) mainView.findViewById(R.id.praise_icon);
        downIcon = (ImageView) mainView.findViewById(R.id.down_icon);
        collectionIcon.setOnClickListener(this);
        praiseIcon.setOnClickListener(this);
        downIcon.setOnClickListener(this);
        // Called last because it writes into every view found above.
        refreshInfo();
        return mainView;
    }

    /**
     * 刷新课程详细数据
     */
    public void refreshInfo() {
        if (null != mDelegate) {
            CourseInfoEn courseInfo = mDelegate.getCourseInfo();
            // A plan is required because the plan id, together with the course id, keys the
            // download task and entity lookups.
            if (courseInfo != null && null != courseInfo.plan) {
                courseNameLabel.setText(courseInfo.getCourse_name());
                lecturerNameLabel.setText(courseInfo.getLecturer_name());
                ratingBar.setRating(courseInfo.getStar_level());
                labelGroup.setTags(labelNames(courseInfo.getLabels()));
                downloadTask = DownloadManager.getInstance().getTask(String.valueOf(courseInfo.plan.getId()), String.valueOf(courseInfo.getCourse_id()));
                // The entity lookup is also scoped to the current user, while the task lookup uses
                // only plan and course id.
                downloadEntity = DownloadManager.getInstance().getEntityManager().getEntity(String.valueOf(courseInfo.plan.getId()), String.valueOf(courseInfo.getCourse_id()), userId);

                // A live task shows update when isUpdateAvailable holds, else the downloaded icon.
                // With no task, a stored entity shows update when its version is older, with no
                // pack checks; for example version 3 against course_version 4 gives the update
                // icon. With neither, the plain icon is shown.
                if (downloadTask != null) {
                    if (isUpdateAvailable(downloadTask, courseInfo))
                        downloadIconRes = R.drawable.icon_download_update;
                    else
                        downloadIconRes = R.drawable.icon_download_press;
                } else {
                    if (downloadEntity != null) {
                        if (downloadEntity.version < courseInfo.course_version)
                            downloadIconRes = R.drawable.icon_download_update;
                        else
                            downloadIconRes = R.drawable.icon_download_press;
                    } else {
                        downloadIconRes = R.drawable.icon_download_normal;
                    }
                }
                downIcon.setBackgroundResource(downloadIconRes);
                boolean isFavor = courseInfo.getIs_favor();
                collectionIcon.setBackgroundResource(isFavor ? R.drawable.icon_collection_press : R.drawable.icon_collection_normal);
                // Like state is read from the delegate again rather than from the local
                // courseInfo, but both come from the same getter.
                boolean isLike = mDelegate.getCourseInfo().getIs_like();
                praiseIcon.setBackgroundResource(isLike ? R.drawable.icon_praise_press : R.drawable.icon_praise_normal);
                updateEvaluateButton();
            }
        }
    }

    private void updateEvaluateButton() {
        CourseTrainAndChapterEn trainAndChapterEn = mDelegate.getTrainAndChapter();
        CourseInfoEn courseInfo = mDelegate.getCourseInfo();
        // The tag and listener are set even when course info is null, so onClick can still run
        // with a null tag.
        evaluateButton.setTag(courseInfo);
        evaluateButton.setOnClickListener(this);
        if (null != courseInfo && null != trainAndChapterEn && null != trainAndChapterEn.pass_way) {
            int passWayType = trainAndChapterEn.pass_way.getPass_type();
            int commentState = courseInfo.getEvaluation_state();
            int passWayState = trainAndChapterEn.pass_way.getPass_state();
            int courseState = trainAndChapterEn.pass_way.getRead_state();
            // go_comment needs evaluation_state 0, read_state 2, and either pass_type 0 or
            // pass_state 2. For example 0, 2, pass_type 1, pass_state 1 gives show_comment. If any
            // data is missing the text is left as it was.
            if (commentState == 0 && courseState == 2 && (passWayType == 0 || passWayState == 2)) {
                evaluateButton.setText(getResources().getString(R.string.go_comment));
            } else {
                evaluateButton.setText(getResources().getString(R.string.show_comment));
            }
        }
    }

    /**
     * 切换收藏的状态
     */
    private void toggleFavor() {
        CourseInfoEn courseInfo = mDelegate.getCourseInfo();
        if (courseInfo == null || courseInfo.plan == null) {
            return;
        }
        // Set before the request so onClick ignores favor taps until onFavorResult clears it.
        favorPending = true;
        CourseManager courseManager = (CourseManager) appRuntime.getManager(3);
        courseManager.setFavor(!courseInfo.getIs_favor(), courseInfo.plan.getId(),
                courseInfo.getCourse_id());       // 若已收藏则取消,若未收藏则进行收藏


    }

    /**
     * 收藏课程请求后的回调
     */
    public void onFavorResult(boolean success, boolean favored) {
        // Cleared first, so a failed request also allows another tap.
        favorPending = false;
        if (success) {
            CourseInfoEn courseInfo = mDelegate.getCourseInfo();
            // favored is stored as is_favor. true selects the pressed icon and the
            // favor_success message.
            courseInfo.setIs_favor(favored);
            collectionIcon.setBackgroundResource(favored ? R.drawable.icon_collection_press : R.drawable.icon_collection_normal);
            int hintResId = favored ? R.string.favor_success : R.string.canceled_favor;
            String hintString = getString(hintResId);
            ToastUtil.showToast(mActivity, hintString);
        } else {
            // On failure, favored only picks the message; the icon and is_favor are left
            // unchanged.
            int failResId = favored ? R.string.favor_fail : R.string.cancel_favor_fail;
            String failStr = getString(failResId);
            ToastUtil.showToast(mActivity, failStr);
        }
    }

    /**
     * 课程点赞的请求
     */
    private void toggleLike() {
        CourseInfoEn courseInfo = mDelegate.getCourseInfo();
        if (courseInfo == null || courseInfo.plan == null) {
            return;
        }
        // Blocks further like taps until onLikeResult runs.
        likePending = true;
        CourseManager courseManager = (CourseManager) appRuntime.getManager(3);
        courseManager.setLike(!courseInfo.getIs_like(), courseInfo.plan.getId(),
                courseInfo.getCourse_id());
    }

    public void onLikeResult(boolean success, boolean liked) {
        CourseInfoEn courseInfo = mDelegate.getCourseInfo();
        // Unlike onFavorResult, this returns before clearing likePending when course info or its
        // plan is missing.
        if (courseInfo == null || courseInfo.plan == null) {
            return;
        }
        likePending = false;
        if (success) {
            // liked is stored as is_like. true selects the pressed icon and
            // like_success.
            courseInfo.setIs_like(liked);
            praiseIcon.setBackgroundResource(liked ? R.drawable.icon_praise_press : R.drawable.icon_praise_normal);

            String hint = liked ? getString(R.string.like_success) : getString(R.string.canceled_like);
            ToastUtil.showToast(getActivity(), hint);
        } else {
            // On failure, liked only chooses which message to show; the stored state and the icon
            // stay as they were.
            String failed = liked ? getString(R.string.like_fail) : getString(R.string.cancel_like_fail);
            ToastUtil.showToast(getActivity(), failed);
        }
    }

    /**
     * All three must hold. Example: entity version 2, course_version 3, pack_url set and
     * pack_status 1 gives true; the same values with pack_status 0 give false.
     */
    private boolean isUpdateAvailable(DownloadTask task, CourseInfoEn courseInfo) {
        return task.getEntity().version < courseInfo.course_version &&
                courseInfo.pack_url != null && courseInfo.pack_url.length() > 0 && courseInfo.pack_status != 0;
    }

    private void startDownload() {
        CourseInfoEn courseInfo = mDelegate.getCourseInfo();
        if (courseInfo == null || courseInfo.plan == null) {
            return;
        }
        int packStatus = courseInfo.pack_status;
        String packUrl = courseInfo.pack_url;
        // Downloadable when pack_status is 1 with a non-empty URL, or when pack_status is -1
        // whatever the URL.
        boolean canDownload = (packStatus == 1 && !TextUtils.isEmpty(packUrl))
                || packStatus == -1;
        if (!canDownload) {
            ToastUtil.showToast(getActivity(), R.string.course_not_pack_later_download);
        } else if (NetworkUtil.isWifiConnected(getActivity())) {
            // An existing task is reused; only when none exists is an entity added and the task
            // fetched again, since resumeDownload dereferences downloadTask.
            if (downloadTask == null) {
                ToastUtil.showToast(mActivity, R.string.course_add_to_download);
                String userId = UserManager.getInstance(mActivity).user_id;
                DownloadEntity entity = new DownloadEntity(userId, String.valueOf(courseInfo.plan.getId()),
                        courseInfo.plan.getName(), String.valueOf(courseInfo.getCourse_id()), courseInfo.getCourse_name(),
                        courseInfo.pack_url, courseInfo.pack_size, courseInfo.course_version, courseInfo.getThumbnail_url());
                DownloadManager.getInstance().addEntity(entity);
                downloadTask = DownloadManager.getInstance().getTask(String.valueOf(courseInfo.plan.getId()), String.valueOf(courseInfo.getCourse_id()));
            }
            resumeDownload();
        } else if (NetworkUtil.isMobileConnected(getActivity())) {
            // On mobile data the download starts only after the user confirms the cost dialog.
            showMobileDownloadDialog();
        } else {
            ToastUtil.showToast(mActivity, R.string.error_network_try);
        }

    }

    /**
     * Confirming does the same as the Wi-Fi path: it creates an entity and task if none exists,
     * then resumes. The cancel button has no listener.
     */
    private void showMobileDownloadDialog() {
        ConfirmDialog.show(getActivity(), getString(R.string.dlg_title),
                getString(R.string.current_net_not_wifi_will_cost),
                getString(R.string.goon_download),
                new DialogClickListener() {
                    @Override
                    public void onDialogClick(ConfirmDialog dialog, View v) {
                        if (downloadTask == null) {
                            String userId = UserManager.getInstance(getActivity()).user_id;
                            CourseInfoEn courseInfo = mDelegate.getCourseInfo();
                            // With course data missing, the dialog's confirm does nothing, not
                            // even a resume.
                            if (courseInfo == null || courseInfo.plan == null) {
                                return;
                            }
                            DownloadEntity entity =
                                    new DownloadEntity(userId, String.valueOf(courseInfo.plan.getId()),
                                            courseInfo.plan.getName(),
                                            String.valueOf(courseInfo.getCourse_id()),
                                            courseInfo.getCourse_name(),
                                            courseInfo.pack_url,
                                            courseInfo.pack_size,
                                            courseInfo.course_version,
                                            courseInfo.getThumbnail_url());
                            DownloadManager.getInstance().addEntity(entity);
                            downloadTask = DownloadManager.getInstance().getTask(String.valueOf(courseInfo.plan.getId()),
                                    String.valueOf(courseInfo.getCourse_id()));
                        }

                        resumeDownload();
                    }
                },
                getString(R.string.cancel_download),
                null);
    }

    /**
     * Same cost warning as the mobile download dialog, but confirming always builds a fresh entity
     * through createAndStartDownload.
     */
    private void showUpdateDialog() {
        ConfirmDialog.show(getActivity(), getString(R.string.dlg_title),
                getString(R.string.current_net_not_wifi_will_cost),
                getString(R.string.update),
                new DialogClickListener() {
                    @Override
                    public void onDialogClick(ConfirmDialog dialog, View v) {
                        createAndStartDownload();
                    }
                },
                getString(R.string.cancel),
                null);
    }

    /**
     * Always adds a new entity and fetches its task, unlike startDownload, which reuses an
     * existing task. The update path in onClick nulls downloadTask and downloadEntity before
     * reaching here.
     */
    final void createAndStartDownload() {
        String userId = UserManager.getInstance(getActivity()).user_id;
        CourseInfoEn courseInfo = mDelegate.getCourseInfo();
        if (courseInfo == null || courseInfo.plan == null) {
            return;
        }
        DownloadEntity entity =
                new DownloadEntity(userId, String.valueOf(courseInfo.plan.getId()),
                        courseInfo.plan.getName(),
                        String.valueOf(courseInfo.getCourse_id()),
                        courseInfo.getCourse_name(),
                        courseInfo.pack_url,
                        courseInfo.pack_size,
                        courseInfo.course_version,
                        courseInfo.getThumbnail_url());
        DownloadManager.getInstance().addEntity(entity);
        downloadTask = DownloadManager.getInstance().getTask(String.valueOf(courseInfo.plan.getId()), String.valueOf(courseInfo.getCourse_id()));
        resumeDownload();
    }

    final void resumeDownload() {
        // downloadTask must be non-null; every caller sets or checks it first.
        downloadTask.start(true);
        downloadTask.getEntity().course = mDelegate.getCourseInfo();
        // getTrainAndChapter() must be non-null here; its pass_way and the course info are
        // attached to the task's entity.
        downloadTask.getEntity().passWay = mDelegate.getTrainAndChapter().pass_way;
        // The icon switches to downloaded as soon as the download starts, so later taps show the
        // course_downloaded toast.
        downloadIconRes = R.drawable.icon_download_press;
        downIcon.setBackgroundResource(downloadIconRes);
        DownloadManager.getInstance().startService();
        // Stays set until clearDownloadFlag or clearDownloadFlagOnFailure is called.
        downloadPending = true;
    }

    private List<String> labelNames(ArrayList<CourseLabelEn> labels) {
        List<String> nameList = new ArrayList<>();
        // A null list gives an empty list, and null entries are skipped, so the tag group never
        // gets a null label.
        if (labels != null) {
            for (int i = 0; i < labels.size(); i++) {
                CourseLabelEn label = labels.get(i);
                if (label != null) {
                    nameList.add(label.getName());
                }
            }
        }
        return nameList;
    }

    /**
     * Both clear methods only reset downloadPending; the icon and task are left as they are.
     */
    public void clearDownloadFlag() {
        downloadPending = false;
    }

    public void clearDownloadFlagOnFailure() {
        downloadPending = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collection_icon:
                if (!favorPending) {
                    if (NetworkUtil.isNetworkConnected(getActivity())) {
                        toggleFavor();
                    } else {
                        ToastUtil.showToast(getActivity(), R.string.net_ungivable_retry);
                    }
                }
                break;
            case R.id.praise_icon:
                if (!likePending) {
                    if (NetworkUtil.isNetworkConnected(getActivity())) {
                        toggleLike();
                    } else {
                        ToastUtil.showToast(getActivity(), R.string.net_ungivable_retry);
                    }
                }
                break;
            case R.id.down_icon:
                // Checked before the icon, so while a download is pending every tap only shows
                // this toast.
                if (downloadPending) {
                    ToastUtil.showToast(mActivity, R.string.course_downloading);
                    break;
                }
                if (downloadIconRes == R.drawable.icon_download_update) {
                    // Dropping the old task and entity lets createAndStartDownload register a
                    // fresh one for the newer version.
                    downloadTask = null;
                    downloadEntity = null;
                    if (NetworkUtil.isWifiConnected(getActivity())) {
                        // On Wi-Fi the prompt asks whether to update; on mobile showUpdateDialog
                        // shows the data-cost warning instead.
                        ConfirmDialog.show(getActivity(), getString(R.string.dlg_title),
                                getString(R.string.course_not_newest_if_update),
                                getString(R.string.update),
                                new DialogClickListener() {
                                    @Override
                                    public void onDialogClick(ConfirmDialog dialog, View v) {
                                        createAndStartDownload();
                                    }
                                },
                                getString(R.string.cancel),
                                null);
                    } else if (NetworkUtil.isMobileConnected(getActivity())) {
                        showUpdateDialog();
                    } else {
                        ToastUtil.showToast(mActivity, R.string.error_network_try);
                    }
                } else if (downloadIconRes == R.drawable.icon_download_press) {
                    ToastUtil.showToast(mActivity, R.string.course_downloaded);
                } else {
                    // Only the plain icon reaches this branch. FINISHED, STARTED or WAIT just show
                    // a toast; PAUSED, TOSTART or STOPPED call startDownload, which reuses this
                    // task; any other state does nothing.
                    if (downloadTask != null) {
                        DownloadState state = downloadTask.getEntity().downloadState;
                        if (state == DownloadState.FINISHED || state == DownloadState.STARTED || state == DownloadState.WAIT) {
                            ToastUtil.showToast(mActivity, R.string.course_add_to_download);
                        } else if (state == DownloadState.PAUSED || state == DownloadState.TOSTART || state == DownloadState.STOPPED) {
                            startDownload();
                        }
                    } else {
                        CourseInfoEn courseInfo = mDelegate.getCourseInfo();
                        if (courseInfo == null || courseInfo.plan == null) {
                            return;
                        }
                        DownloadManager manager = DownloadManager.getInstance();
                        // Looks for an entity stored for this user; if one exists, the tap only
                        // shows the added-to-download toast.
                        downloadEntity = manager.getEntityManager().getEntity(String.valueOf(courseInfo.plan.getId()),
                                Long.toString(courseInfo.getCourse_id()), userId);
                        if (downloadEntity == null) {
                            startDownload();
                        } else {
                            ToastUtil.showToast(mActivity, R.string.course_add_to_download);
                        }
                    }
                }


                break;
            case R.id.btn_evaluate:
                CourseInfoEn tag = (CourseInfoEn) evaluateButton.getTag();
                String text = evaluateButton.getText().toString();
                // The label set by updateEvaluateButton chooses the action: go_comment opens the
                // add-evaluation screen and show_comment opens the evaluation list. Any other text
                // does nothing.
                if (getResources().getString(R.string.go_comment).equals(text)) {
                    CourseEvaluateAddActivity.launch(mActivity, tag);
                } else if (getResources().getString(R.string.show_comment).equals(text)) {
                    CourseEvaluateActivity.launch(mActivity, Long.toString(tag.getCourse_id()), null);
                }
                break;
        }
    }


    /**
     * Puts the icon back to the plain state so the next tap goes through the start branch;
     * downloadTask and downloadPending are not touched.
     */
    public void resetDownloadIcon() {
        downloadIconRes = R.drawable.icon_download_normal;
        downIcon.setBackgroundResource(downloadIconRes);
    }
}
