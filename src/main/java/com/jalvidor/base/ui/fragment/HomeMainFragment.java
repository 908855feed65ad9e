/*
 * Home screen fragment. It inflates the home layout and wires taps to other screens. On resume, on
 * pull-to-refresh and from the sign icon it asks the UserManager and StudyManager objects (taken
 * from appRuntime by index) to reload sign state, user info, study data, the study arrangement and
 * recommended courses. Results come back through public methods that take a success flag and
 * update the views. Every view field is assigned in initViews, so those methods must not run
 * before onCreateView. Study-plan items registered here report changes through onStatusChange,
 * which redraws the matching row.
 */
package com.jalvidor.base.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.common.entity.UserProfile;
import com.jalvidor.base.common.util.DialogBuilder;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.common.util.TimeFormat;
import com.jalvidor.base.json.JsonParser;
import com.jalvidor.base.manager.StudyManager;
import com.jalvidor.base.manager.UserManager;
import com.jalvidor.base.thirdpart.list.XScrollView;
import com.jalvidor.base.ui.activity.CourseDetailHistroyActivity;
import com.jalvidor.base.ui.activity.DailyTaskActivity;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.MessageNoticeActivity;
import com.jalvidor.base.ui.activity.MyDownloadActivity;
import com.jalvidor.base.ui.activity.NewStaffTrainActivity;
import com.jalvidor.base.ui.activity.RecommendCourseElectiveActivity;
import com.jalvidor.base.ui.activity.StudyPlanActivity;
import com.jalvidor.base.ui.activity.TaskDetailActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.adapter.StudyPlanBinder;
import com.jalvidor.base.ui.entity.CourseInfo;
import com.jalvidor.base.ui.entity.MessageStatus;
import com.jalvidor.base.ui.entity.SignResult;
import com.jalvidor.base.ui.entity.TaskEn;
import com.jalvidor.base.ui.home.CourseListAdapter;
import com.jalvidor.base.ui.home.HomeHeader;
import com.jalvidor.base.ui.home.entity.AdInfo;
import com.jalvidor.base.ui.home.entity.StatusListener;
import com.jalvidor.base.ui.home.entity.StudyPlanItem;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.jalvidor.x.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements StatusListener so each displayed study-plan item can call onStatusChange when its
 * data changes.
 */
public class HomeMainFragment extends BaseFragment implements StatusListener {

	private static final String TAG = HomeMainFragment.class.getSimpleName();

	/**
	 * Created in initViews and driven through onResume, onPause and onDestroy from this fragment's
	 * own lifecycle methods.
	 */
	private HomeHeader homeHeader;

	/**
	 * Pull-to-refresh container; refreshStudyPlans stops its refresh indicator once plan data
	 * arrives.
	 */
	XScrollView scrollView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is not attached to the container here; the fragment framework adds it later.
		View v = inflater.inflate(R.layout.home_fg, container, false);
		initViews(v);
		// Must come after initViews, because progressBar is assigned there.
		showLoading();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume re-checks connectivity and sign state, then requests fresh study,
		// arrangement and recommendation data. Cached arrangement JSON is drawn first by
		// loadStudyArrange.
		updateNoNetView();
		checkSignState();
		refreshStudyData();
		loadStudyArrange();
		loadRecommendCourses();
		onRefreshData();
		// The header is resumed last, after the data requests have been started.
		homeHeader.onResume();
	}

	@Override
	public void onPause() {
		// The header is paused before the superclass, the reverse of the order used in onResume.
		homeHeader.onPause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		homeHeader.onDestroy();
		// Only items whose type is "course" are unregistered here, although showStudyPlans
		// registers every item it shows.
		for (StudyPlanItem item : studyPlans) {
			if (item.item_type.equals("course")) {
				item.unRegisterDataChange(getActivity());
			}
		}
	}

	//########################################################################################
	//				Fragment
	//########################################################################################
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Showing the fragment again, after hide/show switching, triggers onRefreshData; hiding it
		// does nothing.
		if (!hidden) {
			onRefreshData();
		}
	}


	private SimpleDraweeView avatarView;

	//########################################################################################
	//				UI
	//########################################################################################
	private void initViews(View v) {
		TextView nameView = (TextView) v.findViewById(R.id.tv_name_head);
		TextView levelView = (TextView) v.findViewById(R.id.tv_level);

		// Name and level are read once when the view is built; a pull-to-refresh reloads user info
		// but does not rewrite these two views.
		String name = UserProfile.getInstance(mActivity).getPersonName();
		nameView.setText(name);

		String level = UserProfile.getInstance(mActivity).getLevelName();
		levelView.setText(level);

		// The header works on the same root view, with 0 passed as its last argument.
		homeHeader = new HomeHeader(mActivity, v, 0);

		scrollView = (XScrollView) v.findViewById(R.id.sv_content);
		scrollView.setIXScrollViewListener(new XScrollView.IXScrollViewListener() {
			// Kept per listener and compared with SystemClock.elapsedRealtime, which is not
			// changed by wall-clock edits. Starting at 0 lets the first pull through once the
			// device has been up more than 5 seconds.
			private long lastRefreshTime = 0;

			@Override
			public void onRefresh() {
				// 间隔5秒以下不处理
				if (lastRefreshTime + 5000 > SystemClock.elapsedRealtime()) {
					// Example: last refresh at 100000 ms and a pull at 103000 ms gives 105000 >
					// 103000, so only the indicator is stopped.
					scrollView.stopRefresh();
				} else {
					// The time is recorded before the requests start, so pulls within the next 5
					// seconds are throttled whether or not the loads succeed.
					lastRefreshTime = SystemClock.elapsedRealtime();
					updateNoNetView();
					// Unlike onResume, a manual refresh also reloads user info but does not
					// re-check the sign state.
					reloadUserInfo();
					refreshStudyData();
					loadStudyArrange();
					loadRecommendCourses();
					onRefreshData();
				}
			}

			@Override
			public void onLoadMore() {
			}
		});
		// Only pull-to-refresh is enabled, so the empty onLoadMore is never needed.
		scrollView.setPullLoadEnable(false);
		scrollView.setAutoLoadEnable(false);
		scrollView.setPullRefreshEnable(true);

		emptyTaskLayout = (LinearLayout) v.findViewById(R.id.ll_task_layout_empty);
		taskLayout = (LinearLayout) v.findViewById(R.id.ll_task_layout);
		v.findViewById(R.id.tv_empty).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RecommendCourseElectiveActivity.start(mActivity);
			}
		});

		avatarView = (SimpleDraweeView) v.findViewById(R.id.home_avatar);
		// An empty URL makes loadAvatar fall back to the profile's stored header URL.
		loadAvatar("");
		v.findViewById(R.id.tv_notice).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hasNotice = false;
				MessageNoticeActivity.start(mActivity, 0);
			}
		});

		v.findViewById(R.id.tv_daily_task).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DailyTaskActivity.start(mActivity);
			}
		});

		noticePoint = v.findViewById(R.id.tv_notice_point);
		dailyPoint = v.findViewById(R.id.tv_daily_point);

		signIcon = (ImageView) v.findViewById(R.id.signup_yes_or_no_icon);
		// The icon starts hidden, treated as already signed, until checkSignState or
		// updateSignState decides otherwise.
		updateSignIcon(true);
		signIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestSign();
			}
		});

		// The no-network banner doubles as a shortcut to the downloads screen.
		noNetView = v.findViewById(R.id.home_no_net);
		noNetView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, MyDownloadActivity.class);
				startActivity(intent);
			}
		});

		//学习计划
		v.findViewById(R.id.rl_study_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StudyPlanActivity.start(mActivity);
			}
		});

		// recommended course
		recommendLayout = (LinearLayout) v.findViewById(R.id.ll_recommend);
		progressBar = v.findViewById(R.id.progress_bar);
		// The recommended-course list is built from the root view with 2 as its second argument.
		recommendAdapter = new CourseListAdapter(v, 2);
		v.findViewById(R.id.rl_recommend_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RecommendCourseElectiveActivity.start(mActivity);
			}
		});

		newStaffLayout = (RelativeLayout) v.findViewById(R.id.rl_new_staff);
		newStaffView = v.findViewById(R.id.view_new_staff);
		newStaffImage = (SimpleDraweeView) newStaffView.findViewById(R.id.iv_pic);
		newStaffName = (TextView) newStaffView.findViewById(R.id.tv_name);
		newStaffTime = (TextView) newStaffView.findViewById(R.id.tv_time);
		newStaffReward = (TextView) newStaffView.findViewById(R.id.tv_reward);
		newStaffFinish = (TextView) newStaffView.findViewById(R.id.tv_finish);

		newStaffMore = (LinearLayout) v.findViewById(R.id.ll_new_staff_more);
		// The arrow inside the layout is hidden, while the "more" row stays clickable.
		v.findViewById(R.id.iv_arrow_right).setVisibility(View.GONE);
		newStaffMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//new staff training.
				NewStaffTrainActivity.start(mActivity);
			}
		});
		newStaffView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps before showNewStaffTask has supplied a task are ignored.
				if (newStaffTask == null) {
					return;
				}

				// Only the two categories are routed; any other plan_category does nothing. The
				// numeric plan_id is turned into a string by concatenation.
				if ("trainingClass".equals(newStaffTask.plan_category)) {
					TrainingCourseDetailActivity.start(mActivity, newStaffTask.plan_id + "");
				} else if ("microCourse".equals(newStaffTask.plan_category)) {
					TaskDetailActivity.start(mActivity, newStaffTask.plan_id + "");
				}
			}
		});
	}

	boolean hasNotice = false;

	public void updateHomeHeader(boolean result, ArrayList<AdInfo> datas) {
		// The null check lets this be called before onCreateView has built the header.
		if (null != homeHeader) {
			homeHeader.updateAds(result, datas);
		}
	}

	public void refreshStudyPlans(boolean result, ArrayList<StudyPlanItem> plans) {
		// The refresh indicator and loading bar are cleared even on failure; a failed load keeps
		// the rows already shown.
		scrollView.stopRefresh();
		hideLoading();
		if (result) {
			showStudyPlans(plans);
		}
	}

	public void onRecommendLoaded(boolean result, ArrayList<CourseInfo> course) {
		// The success flag is ignored; a null or empty list shows the empty recommendation layout.
		showRecommendCourses(course);
	}

	//########################################################################################
	//			New Staff Task
	//########################################################################################
	private LinearLayout recommendLayout = null;

	private RelativeLayout newStaffLayout = null;
	private View newStaffView = null;
	private SimpleDraweeView newStaffImage = null;
	private TextView newStaffName = null;
	private TextView newStaffTime = null;
	private TextView newStaffReward = null;
	private TextView newStaffFinish = null;
	private LinearLayout newStaffMore = null;
	/**
	 * Last task shown. It is not cleared when the block is hidden, but the hidden view cannot be
	 * tapped.
	 */
	TaskEn newStaffTask = null;

	/**
	 * 是否显示新人任务
	 */
	public void showNewStaffTask(boolean result, TaskEn task) {
		// Both a successful result and a non-null task are needed; otherwise the header and card
		// are hidden together.
		if (result && null != task) {
			newStaffTask = task;
			newStaffLayout.setVisibility(View.VISIBLE);
			newStaffView.setVisibility(View.VISIBLE);
			fillNewStaffTask();
		} else {
			newStaffLayout.setVisibility(View.GONE);
			newStaffView.setVisibility(View.GONE);
		}
	}

	private void fillNewStaffTask() {
		if (null == newStaffTask) {
			return;
		}

		// With an empty URL the image view keeps whatever it showed before.
		if (!TextUtils.isEmpty(newStaffTask.img_url)) {
			Uri uri = Uri.parse(newStaffTask.img_url);
			newStaffImage.setImageURI(uri);
		}
		newStaffName.setText(newStaffTask.plan_name);
		newStaffTime.setText(newStaffTask.end_time);
		//reward
		newStaffTask.gold = TextUtils.isEmpty(newStaffTask.gold) ? "0" : newStaffTask.gold;
		newStaffTask.experience = TextUtils.isEmpty(newStaffTask.experience) ? "0" : newStaffTask.experience;

		// setText resets the view, then pieces are appended. Example: gold "20" and empty
		// experience give label, three spaces, coloured "20", gold label, three spaces, coloured
		// "0", experience label.
		newStaffReward.setText(R.string.text_reward);
		newStaffReward.append("   ");
		SpannableString goldText = new SpannableString(newStaffTask.gold);
		goldText.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_m)), 0, goldText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		newStaffReward.append(goldText);
		newStaffReward.append(getString(R.string.text_gold));
		newStaffReward.append("   ");
		SpannableString experienceText = new SpannableString(newStaffTask.experience);
		experienceText.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_m)), 0, experienceText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		newStaffReward.append(experienceText);
		newStaffReward.append(getString(R.string.experience));
		newStaffFinish.setText(R.string.task_finish_rate);
		// The rate is shown with a "%" suffix in color_f. A rate of 80 becomes "80%" after the
		// finish-rate label.
		SpannableString rateText = new SpannableString(newStaffTask.finish_rate + "%");
		rateText.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_f)), 0, rateText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		newStaffFinish.append(rateText);
	}
	//##############################################################
	//					签到相关
	//##############################################################

	private boolean signChecked = true;


	private ImageView signIcon;

	/**
	 * Blocks duplicate sign requests while one is pending; onSignResult clears it on failure or on
	 * a successful sign-up.
	 */
	private boolean signRequested = false;

	public void onSignResult(boolean result, boolean signUp, SignResult item) {
		// On failure only the pending flag is reset, so the user can tap again. With signUp true,
		// the dialog is shown and the icon hidden only when a SignResult is supplied. With signUp
		// false, the user is marked signed but signRequested stays set.
		if (result) {
			if (signUp) {
				signChecked = true;
				signRequested = false;
				if (item != null) {
					showSignDialog(item.gold, item.exp);
					updateSignIcon(true);
				}
			} else {
				signChecked = true;
				updateSignIcon(true);
			}
		} else {
			signRequested = false;
		}
	}

	public void updateSignState(boolean result, boolean isSign) {
		if (result) {
			// 更新下次签到时间
			long localTime = System.currentTimeMillis();
			long dayBegin = TimeFormat.getDayStartTime(localTime);
			appRuntime.setSignNextTime(dayBegin + 86400000L);

			signChecked = isSign;
			updateSignIcon(signChecked);
		}
	}

	public void onHeaderUrlChanged(boolean result, String oldUrl, String newUrl) {
		// The avatar is reloaded only on success; oldUrl is not used.
		if (result) {
			loadAvatar(newUrl);
		}
	}

	private void loadAvatar(String headerUrl) {
		// An empty URL falls back to the profile's stored URL. The result, either way, goes
		// through ImageUrlUtil.getFullUrl before parsing.
		if (TextUtils.isEmpty(headerUrl)) {
			UserProfile profile = UserProfile.getInstance(mActivity);
			if (profile != null) {
				headerUrl = profile.getHeaderUrl();
			}
		}

		headerUrl = ImageUrlUtil.getFullUrl(headerUrl);
		Uri uri = Uri.parse(headerUrl);
		avatarView.setImageURI(uri);
	}

	private void checkSignState() {
		long localTime = System.currentTimeMillis();
		long nextTime = appRuntime.getSignNextTime();
		FLog.d(TAG, "sign next time = " + nextTime + ",is not check = " + (localTime < nextTime));

		// Before the stored next time, the cached flag decides the icon. After it,
		// refreshSignState is called on the manager from getManager(1).
		if (localTime < nextTime) {
			// 没有超过下次签到时间，显示签到状态
			updateSignIcon(signChecked);
		} else {
			((UserManager) appRuntime.getManager(1)).refreshSignState();
		}
	}

	private void updateSignIcon(boolean signed) {
		// Signed hides the icon; unsigned shows it so the user can tap to sign.
		if (signed) {// 1 已签到
			signIcon.setVisibility(View.GONE);
		} else {//0 未签到
			signIcon.setVisibility(View.VISIBLE);
		}
	}

	public void requestSign() {
		// Only one request is sent until signRequested is reset in onSignResult.
		if (!signRequested) {
			signRequested = true;
			UserManager userManager = (UserManager) appRuntime.getManager(1);
			userManager.requestSign(true, null);
		}
	}

	private void showSignDialog(int gold, int exp) {
		// When the fragment is not visible no dialog is shown, and the reward is not displayed
		// later.
		if (!isVisible()) {
			return;
		}

		Dialog dialog = new DialogBuilder(mActivity).setTitle(getResources().getString(R.string.sign_success))
				.setContentLayout(R.layout.home_sign_dialog)
				.setPositiveButton(getResources().getString(R.string.sure), null).create();
		TextView tv = (TextView) dialog.findViewById(R.id.tv_exp_num);
		// The layout's placeholder text is cleared before the rewards are appended.
		tv.setText("");
		// Either positive value shows its coloured number with its label. Example: gold 5 and exp
		// 0 give "5" plus the gold label and three spaces. If neither is positive, the icon is
		// shown and both texts are hidden.
		if (gold > 0 || exp > 0) {
			if (gold > 0) {
				SpannableString goldText = new SpannableString(Integer.toString(gold));
				goldText.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward)), 0, goldText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv.append(goldText);
				tv.append(getString(R.string.text_gold));
				tv.append("   ");
			}
			if (exp > 0) {
				SpannableString expText = new SpannableString(Integer.toString(exp));
				expText.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward)), 0, expText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv.append(expText);
				tv.append(getString(R.string.experience));
			}
		} else {
			ImageView img = (ImageView) dialog.findViewById(R.id.imgSignIcon);
			img.setVisibility(View.VISIBLE);
			tv.setVisibility(View.INVISIBLE);
			dialog.findViewById(R.id.left_text).setVisibility(View.INVISIBLE);
		}
		dialog.show();
	}

	//##############################################################
	//					无网络
	//##############################################################
	private View noNetView;

	final void updateNoNetView() {
		// The banner is visible only while NetworkUtil reports no connection; it is checked on
		// resume and on each manual refresh.
		boolean noNet = !NetworkUtil.isNetworkConnected(mActivity);
		noNetView.setVisibility(noNet ? View.VISIBLE : View.GONE);
	}

	//##############################################################
	//					学习安排
	//##############################################################
	final void refreshStudyData() {
		((StudyManager) appRuntime.getManager(3)).refreshStudyData();
	}

	final void loadStudyArrange() {
		// Cached JSON under "study_arrange" is drawn at once; a null cache shows the empty state.
		// The manager is then asked to load fresh data with false.
		String json = PreferenceHelper.getInstance().getString("study_arrange", null);
		showStudyPlans(json != null ? JsonParser.parseList(json, StudyPlanItem.class) : null);

		((StudyManager) appRuntime.getManager(3)).loadStudyArrange(false);
	}

	private LinearLayout emptyTaskLayout;
	private LinearLayout taskLayout;
	/**
	 * Owned by this fragment; showStudyPlans clears and refills it, and onDestroy walks it to
	 * unregister items.
	 */
	private ArrayList<StudyPlanItem> studyPlans = new ArrayList<>();

	private void showStudyPlans(ArrayList<StudyPlanItem> list) {
		studyPlans.clear();

		if (null != list) {
			studyPlans.addAll(list);
		}

		// Old rows are removed on every call, so rows never pile up across refreshes.
		taskLayout.removeAllViews();
		StudyPlanItem item;
		int count = studyPlans.size();

		// With no items the empty layout is shown and the method returns before building any rows.
		if (count > 0) {
			emptyTaskLayout.setVisibility(View.GONE);
		} else {
			emptyTaskLayout.setVisibility(View.VISIBLE);
			if (studyPlans.isEmpty()) {
				return;
			}
		}

		for (int i = 0; i < count; ++i) {
			item = studyPlans.get(i);
			// Registering this fragment lets the item call onStatusChange later to redraw its row.
			item.registerDataChange(mActivity, this);

			View view = View.inflate(mActivity, R.layout.study_plan_item, null);
			SimpleDraweeView iv_pic = (SimpleDraweeView) view.findViewById(R.id.iv_pic);
			Uri imgUri = Uri.parse(ImageUrlUtil.getFullUrl(item.item_img_url));
			iv_pic.setImageURI(imgUri);

			FLog.d("HomeMain", "handleData() setTimeButtonText:" + Integer.toHexString(item.hashCode()) + " name=" + item.item_name);
			StudyPlanBinder.bindView(view, item);
			// The key tag lets onStatusChange find the row with findViewWithTag. The keyed tag
			// stores the item for planClickListener.
			view.setTag(item.getKey());

			view.setTag(R.id.layout_home_task, item);
			view.setOnClickListener(planClickListener);
			taskLayout.addView(view);
		}
	}

	private View.OnClickListener planClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reads the item stored under R.id.layout_home_task in showStudyPlans. Course and exam
			// screens also get the parent plan's id, and types other than course, exam and
			// trainingClass are ignored.
			StudyPlanItem item = (StudyPlanItem) v.getTag(R.id.layout_home_task);

			if (item != null) {
				String type = item.item_type;
				if ("course".equals(type)) {
					CourseDetailHistroyActivity.launch(mActivity, item.getPlan().getId(), item.item_id);
				} else if ("exam".equals(type)) {
					ExamDetailActivity.start(mActivity, Integer.toString(item.item_id), item.item_name, item.getPlan().getId(), item.getPlan().getName());
				} else if ("trainingClass".equals(type)) {
					TrainingCourseDetailActivity.start(mActivity, Integer.toString(item.item_id));
				}
			}
		}
	};

	@Override
	public void onStatusChange(StudyPlanItem plan) {
		FLog.d("HomeMain", "onStatusChange() hash=" + Integer.toHexString(plan.hashCode()) + " name=" + plan.item_name);
		// If the list was rebuilt and no row carries this key, the change is ignored.
		View view = taskLayout.findViewWithTag(plan.getKey());
		if (view != null) {
			StudyPlanBinder.bindView(view, plan);
		}
	}

	//##############################################################
	//					用户信息
	//##############################################################
	final void reloadUserInfo() {
		((UserManager) appRuntime.getManager(1)).loadUserInfo();
	}

	private View noticePoint;
	private View dailyPoint;

	public void updatePushDots(boolean result, MessageStatus status) {
		// A failed request hides both dots. A successful one with null status leaves them as they
		// are.
		if (result) {
			if (status != null) {
				// The notice dot covers both unread push messages and announcements; INVISIBLE
				// keeps the row layout stable.
				noticePoint.setVisibility((status.unread_push_msg || status.announcement_msg) ? View.VISIBLE : View.INVISIBLE);
				dailyPoint.setVisibility(status.untake_welfare ? View.VISIBLE : View.INVISIBLE);
			}
		} else {
			noticePoint.setVisibility(View.INVISIBLE);
			dailyPoint.setVisibility(View.INVISIBLE);
		}
	}

	//##############################################################
	//					后台相关
	//##############################################################
	final void onRefreshData() {

	}

	//##############################################################
	//					推荐相关
	//##############################################################
	private CourseListAdapter recommendAdapter;
	private View progressBar;
	/**
	 * Filled only by showRecommendCourses and handed to the adapter as its data.
	 */
	private List<CourseInfo> recommendCourses = new ArrayList<CourseInfo>();

	final void loadRecommendCourses() {
		((StudyManager) appRuntime.getManager(3)).loadRecommend();
	}

	private void showRecommendCourses(ArrayList<CourseInfo> courses) {
		// Because the list is cleared first, the else branch runs for every null or empty input
		// and shows the empty recommendation layout.
		recommendCourses.clear();
		if (null != courses && courses.size() > 0) {
			recommendCourses.addAll(courses);
			recommendAdapter.setVisibility(View.VISIBLE);
			recommendAdapter.setData(recommendCourses);
			recommendLayout.setVisibility(View.GONE);
		} else if (recommendCourses.isEmpty()) {
			recommendAdapter.setVisibility(View.GONE);
			recommendLayout.setVisibility(View.VISIBLE);
		}
	}

	private void showLoading() {
		// Shown from onCreateView and hidden only by refreshStudyPlans. INVISIBLE, not GONE, keeps
		// its space in the layout.
		progressBar.setVisibility(View.VISIBLE);
	}

	private void hideLoading() {
		progressBar.setVisibility(View.INVISIBLE);
	}
}
