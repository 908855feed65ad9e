/*
 * Lists the course items of a training plan and runs location-based sign-in for them. onCreateView
 * and refresh copy the delegate's training_courses into courseItems, the list the adapter reads,
 * and recompute canSign. A sign-in runs in this order: startLocationSign, then the location
 * callback builds a SignInfoEn, then submitSign hands it to SignManager. The answer arrives
 * through onSignResult, which acts only when the course id and sign id match an item shown here.
 * The locating flag and the delegate's loading state are set together and cleared together.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.common.location.LocationHelper;
import com.jalvidor.base.common.location.LocationInfo;
import com.jalvidor.base.common.location.LocationResultListener;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.CommonDialogBuilder;
import com.jalvidor.base.manager.SignManager;
import com.jalvidor.base.thirdpart.LinearLayoutForListView;
import com.jalvidor.base.ui.activity.BrowserHomeHistoryActivity;
import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;
import com.jalvidor.base.ui.entity.SignInfoEn;
import com.jalvidor.base.ui.entity.SignResultEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.x.R;

import java.util.ArrayList;
import java.util.List;

public class TrainingCourseNodeFragment extends TrainingCourseBaseFragment<TrainingCourseDelegate> {
    boolean autoRefresh = true;
    private TrainingCourseNodeAdapter adapter;
    /**
     * The adapter receives this list once. Clearing and refilling it in place keeps the adapter
     * pointing at the same list.
     */
    private List<TrainingCourseEn.TrainingCourseItem> courseItems = new ArrayList<>();
    /**
     * Recomputed with canSignIn on every onCreateView and refresh.
     */
    boolean canSign = false;
    //用于定位
    private LocationHelper locationHelper;
    /**
     * While true, startLocationSign ignores further requests. It is cleared on location failure or
     * on a matching sign result.
     */
    boolean locating = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list view is built in code, so getLayoutId returns 0 and initViews binds nothing.
        LinearLayoutForListView listView = new LinearLayoutForListView(getActivity());
        // The delegate must already hold a course here. Only its training_courses list is allowed
        // to be null.
        List<TrainingCourseEn.TrainingCourseItem> trainingCourses = mDelegate.getTrainingCourse().training_courses;
        canSign = canSignIn(mDelegate.getTrainingCourse());
        courseItems.clear();
        if (trainingCourses != null) {
            courseItems.addAll(trainingCourses);
        }
        adapter = new TrainingCourseNodeAdapter(this, courseItems);
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initViews(View view) {

    }


    /**
     * Does nothing when the fragment is not attached, when onCreateView has not yet created the
     * adapter, or when the course has no item list.
     */
    public void refresh() {
        if (isAdded() && mDelegate.getTrainingCourse().training_courses != null) {
            if (adapter != null) {
                canSign = canSignIn(mDelegate.getTrainingCourse());
                courseItems.clear();
                courseItems.addAll(mDelegate.getTrainingCourse().training_courses);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Only plan_type 1 is gated, and it needs apply_status 3. For example, plan_type 0 gives true
     * at any apply status, while plan_type 1 with apply_status 2 gives false.
     */
    private boolean canSignIn(final TrainingCourseEn en) {
        return en.plan_type != 1 || en.apply_status == 3;
    }

    /**
     * 定位签到
     */
    void startLocationSign(final TrainingCourseEn.TrainingCourseItem item) {
        // A tap while a location request is pending is dropped without any message.
        if (!locating) {
            locating = true;
            mDelegate.setLoading(true);
            locationHelper = LocationHelper.getInstance();
            locationHelper.requestLocation(new LocationResultListener("SignLocationListener") {
                @Override
                public void onLocationResult(LocationInfo result) {
                    // Combines the tapped item's sign id, course id and end time with the reported
                    // place. Latitude and longitude are converted to strings.
                    SignInfoEn signInfoEn = new SignInfoEn();
                    signInfoEn.setSignId(item.signing_id);
                    signInfoEn.setCourseId(String.valueOf(item.course_id));
                    signInfoEn.setEndTime(item.training_end_time);

                    signInfoEn.setProvince(result.getProvince());
                    signInfoEn.setCity(result.getCity());
                    signInfoEn.setDistrict(result.getDistrict());
                    signInfoEn.setAddress(result.getAddress());
                    signInfoEn.setLatitude(String.valueOf(result.getLatitude()));
                    signInfoEn.setLongitude(String.valueOf(result.getLongitude()));
                    // locating stays true here. It is cleared only when onSignResult receives the
                    // matching answer.
                    submitSign(signInfoEn);
                }

                @Override
                public void onLocationFailed(int errorCode) {
                    // Clearing the busy state lets the user try again. Error code 12 gets its own
                    // toast, and every other code gets the generic one.
                    locating = false;
                    mDelegate.setLoading(false);
                    if (errorCode == 12) {
                        ToastUtil.showToast(getActivity(), R.string.location_fail_authority);
                    } else {
                        ToastUtil.showToast(getActivity(), R.string.location_fail_wait);
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        // Stops the location helper whenever the fragment pauses, including while a request is
        // pending.
        super.onPause();
        if (locationHelper != null) {
            locationHelper.stop();
        }
    }

    @Override
    public void onDestroy() {
        // The helper is released before the superclass tears the fragment down.
        if (locationHelper != null) {
            locationHelper.release();
        }
        super.onDestroy();
    }


    /**
     * 提交签到
     */
    private void submitSign(SignInfoEn signInfo) {
        if (signInfo != null) {
            // Fetches the manager stored under id 3 in appRuntime. The course id and sign id are
            // sent along with the payload so the result can be matched back in onSignResult.
            SignManager signManager = (SignManager) appRuntime.getManager(3);
            signManager.submitSign(
                    signInfo,
                    mDelegate.getTrainingCourse().plan_id,
                    signInfo.getCourseId(),
                    signInfo.getSignId()
            );
        }
    }

    /**
     * A result counts only if some item matches both the course id, compared as a string, and the
     * sign id. Otherwise nothing changes, not even the busy state. When async is false, only the
     * busy state is cleared. When async is true, the busy state is cleared and, if the fragment is
     * attached, the result code decides the feedback.
     */
    public void onSignResult(boolean async, SignResultEn signResultEn, final String courseId, final String signId) {
        boolean isProcess = false;
        for (TrainingCourseEn.TrainingCourseItem item : courseItems) {
            // submitSign sent String.valueOf(item.course_id), so the item's id is converted the
            // same way here; for example, course_id 15 matches "15".
            if (String.valueOf(item.course_id).equals(courseId) && item.signing_id.equals(signId)) {
                isProcess = true;
                break;
            }
        }
        if (isProcess) {
            if (async) {
                mDelegate.setLoading(false);
                locating = false;
                if (isAdded()) {
                    if (signResultEn != null) {
                        switch (signResultEn.code) {
                            // Code 0 first writes the returned status onto the item so the list
                            // redraws at once, then asks the delegate to reload the whole course.
                            case 0:
                                // 重新获取一次训练数据
                                ToastUtil.showToast(getActivity(), R.string.sign_success);
                                for (TrainingCourseEn.TrainingCourseItem item : courseItems) {
                                    // Matching here uses the course id only, so the first item
                                    // with that id receives the new status.
                                    if (String.valueOf(item.course_id).equals(courseId)) {
                                        item.status = signResultEn.status;
                                        adapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                                mDelegate.refreshTrainingCourse();
                                break;
                            case 1:
                                // Code 1 builds a dialog whose message is R.string.the_sign_time
                                // followed by the start and end times in a colored span, in the
                                // form text + start + "\n~" + end. An empty time is left out.
                                CommonDialogBuilder builder = new CommonDialogBuilder(mActivity);
                                builder.setTitle(mActivity.getString(R.string.not_start_sign));
                                builder.setPositiveButton(mActivity.getString(R.string.sure), null);
                                CommonDialog dialog = builder.build();
                                TextView contentTv = dialog.getMessageView();
                                contentTv.setText(R.string.the_sign_time);
                                String startTime = signResultEn.start_time;
                                if (!TextUtils.isEmpty(startTime)) {
                                    SpannableString spanStrOfStartTime = new SpannableString(startTime);
                                    ForegroundColorSpan span = new ForegroundColorSpan(0xFFFC8108);
                                    spanStrOfStartTime.setSpan(span, 0, startTime.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    contentTv.append(spanStrOfStartTime);
                                    // The line break and tilde are added only when a start time
                                    // exists.
                                    contentTv.append("\n~");
                                }

                                String endTime = signResultEn.end_time;
                                if (!TextUtils.isEmpty(endTime)) {
                                    SpannableString spanStrOfEndTime = new SpannableString(endTime);
                                    ForegroundColorSpan span = new ForegroundColorSpan(0xFFFC8108);
                                    spanStrOfEndTime.setSpan(span, 0, endTime.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    contentTv.append(spanStrOfEndTime);
                                }

                                dialog.show();
                                break;
                            case 2:
                                ToastUtil.showToast(getActivity(), mActivity.getString(R.string.beyond_the_sign_time));
                                break;
                            case 3:
                                // Code 3 shows the sign address from the result. The part of
                                // message before the first comma is only logged.
                                CommonDialog.showMessageDialog(
                                        getActivity(),
                                        mActivity.getString(R.string.dlg_title),
                                        mActivity.getString(R.string.the_sign_address, signResultEn.address),
                                        mActivity.getString(R.string.sure)
                                );
                                if (!TextUtils.isEmpty(signResultEn.message)) {
                                    // split can return an empty array, for example for a message
                                    // of only commas, and index 0 would then throw. The try block
                                    // keeps that from escaping.
                                    try {
                                        FLog.d("sign", "距离:" + signResultEn.message.split(",")[0]);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case 4:
                                ToastUtil.showToast(getActivity(), mActivity.getString(R.string.tip_repeat_sign));
                                break;
                            default:
                                break;
                        }
                    } else {
                        // A null result shows the generic failure toast.
                        ToastUtil.showToast(getActivity(), mActivity.getString(R.string.sign_fail_wait_try));
                    }
                }

            } else {
                locating = false;
                mDelegate.setLoading(false);
            }
        }
    }

    /**
     * plan_id goes through Double.valueOf and then longValue, which drops any fraction; for
     * example, 12.7 becomes 12. Nothing opens when the delegate has no course.
     */
    final void openBrowser(TrainingCourseEn.TrainingCourseItem item, CourseChapterNodeEn node) {
        TrainingCourseEn en = mDelegate.getTrainingCourse();
        if (en != null) {
            BrowserHomeHistoryActivity.launch(
                    mActivity,
                    Double.valueOf(en.plan_id).longValue(),
                    en.name,
                    false,
                    item,
                    node
            );
        }
    }
}
