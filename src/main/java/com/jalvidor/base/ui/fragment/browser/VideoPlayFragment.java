/*
 * Plays the media of the delegate's current event in a video view, mirrors the player's state on a
 * control bar and stores how far each event was watched. loadEvent takes the current event from
 * the delegate and decodes type 2 media, mp4 in place and mp3 through the file cache manager.
 * playEvent then sets the source, restores the saved played time and watch position, and loads the
 * break exercise. While playing, onTimeChanged updates playedTime and durationTime, marks the
 * event finished once, and opens an exercise event when the exercise reports a break time. On stop
 * the media file is encoded again and progress goes to preferences under keys built from the
 * stored "nameAndtenant" string, the course id and the event id.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.common.user.UserManager;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.common.util.TimeFormat;
import com.jalvidor.base.json.JsonParser;
import com.jalvidor.base.manager.CourseManager;
import com.jalvidor.base.manager.FileCacheManager;
import com.jalvidor.base.service.download.DownloadManager;
import com.jalvidor.base.service.download.DownloadState;
import com.jalvidor.base.service.download.DownloadTask;
import com.jalvidor.base.service.download.storage.PracticeData;
import com.jalvidor.base.ui.course.entity.BreakExercise;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.base.ui.course.entity.PlanNodeEn;
import com.jalvidor.base.ui.course.ui.ElnVideoView;
import com.jalvidor.base.ui.course.ui.IVideoControlBarCallback;
import com.jalvidor.base.ui.course.ui.IVideoViewCallback;
import com.jalvidor.base.ui.course.ui.PlayBtnState;
import com.jalvidor.base.ui.course.ui.VideoViewControlBarView;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.x.R;
import com.nd.android.pad.player.ndv.NDVDecode;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayFragment extends BrowserFragment implements IVideoViewCallback,
		IVideoControlBarCallback {
	private ElnVideoView videoView = null;//视频
	private VideoViewControlBarView controlBar = null;//控制栏
	
	/**
	 * Last time reported by onTimeChanged; restored from preferences in playEvent and written back
	 * on stop, pause and event switch.
	 */
	private int playedTime = 0;//播放到的时间戳
	/**
	 * Stays 0 until the first time update, which keeps needCheckRead and isWatchedEnough false.
	 */
	private int durationTime = 0;//视频时长
	/**
	 * Loaded from the key with the watchTime suffix and handed to the control bar; on stop the
	 * control bar's own value is saved instead.
	 */
	private int watchPosition = 0;//此前观看到的位置
	
	private BrowserEvent currentEvent = null;
	
	/**
	 * Set by notifyCourseFinish; when true, switching or stopping saves through saveProgress
	 * rather than the raw time.
	 */
	private boolean courseFinished = false;//当前资源是否已全部播放完成
	/**
	 * Keeps finishCurrentEvent to one call per loaded event, since onTimeChanged keeps firing past
	 * the 80 percent mark.
	 */
	private boolean finishHandled = false;//当前事件的完成事件是否已处理
	
	/**
	 * Copied from event.finished, so the seek bar can only be dragged on an event already
	 * finished.
	 */
	private boolean progressDraggable = true;//当前资源进度条是否可以被拖动
	
	/**
	 * Break exercise of the current event; null until built from local practice data or delivered
	 * to onExerciseLoaded, and cleared on every loadEvent.
	 */
	BreakExercise exercise;

	/** The video and audio nodes' fragment; the player keeps the record-time and face flags itself. */
	public static VideoPlayFragment newInstance(boolean recordTime, boolean needRandomFaceVerification,
			boolean faceCollectEnabled) {
		return new VideoPlayFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_video_play, container, false);
	}

	@Override
	protected View onCreateControlBarView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Created once and reused, so a recreated view keeps the same bar and callback.
		if(controlBar==null){
			controlBar = new VideoViewControlBarView(mActivity);
			controlBar.setIVideoControlBarCallback(VideoPlayFragment.this);
		}

		return controlBar;//当前播放控制按钮区
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		initVideoView(view);
		loadEvent();

		return view;
	}

	/**
	 * 事件加载
	 */
	private void loadEvent() {
		// Runs on view creation and on refreshView; the previous event's progress is saved here
		// only if it was marked finished.
		exercise = null;
		if(courseFinished && currentEvent!=null){
			saveProgress(currentEvent);
		}
		
		// Flags are reset before reading the new event so a finish from the old one cannot carry
		// over.
		courseFinished = false;
		finishHandled = false;
		
		currentEvent = mDelegate.getCurrentEvent();//取当前事件
		if(currentEvent != null){
			setTitle(currentEvent.title);
		}else {
			return;
		}
		
		//媒体文件先进行解码操作
		if(2==currentEvent.type) {
			if(currentEvent.path.endsWith(".mp4")) {			
				NDVDecode.decode(currentEvent.path);
			} else if(currentEvent.path.endsWith(".mp3")) {
				//解码完成后在回调中播放
				FileCacheManager fileManager = (FileCacheManager) appRuntime.getManager(4);
				fileManager.decode(new File(currentEvent.path));
				return;
			}
		}

		playEvent();
	}

	/**
	 * 播放事件
	 */
	private void playEvent() {
		// Reads the current event again instead of using currentEvent, because after an mp3 decode
		// this runs from the callback.
		final BrowserEvent event = mDelegate.getCurrentEvent();//取当前事件
		if(event != null){
			//检测练习是否下载，如果没有开始下载练习
			downloadIfMissing(event.parentId, event.courseId, event.eventId, event.version);
			videoView.setVideoURI(event.path);

			// On first use the guide is shown and playback is not started; the source and start
			// position are still set.
			if(isFirstUse()){
				//显示使用说明弹窗
				mDelegate.showUsageGuide(R.drawable.video_usage_landscape, R.drawable.video_usage_portrait);
				//标记已使用过
				setFirstUseFalse();
			}else{
				videoView.start();
			}

			//设置进度
			playedTime = loadWatchTime(getWatchTimeKey(event.courseId, event.eventId));
			watchPosition = loadWatchTime(getWatchTimeKeyWithSuffix(event.courseId, event.eventId));
			if(playedTime > 0){
				videoView.setStartPosition(playedTime);
			}

			videoView.setAudioState(event.audioState);
			progressDraggable = event.finished;
			videoView.setProgressDrag(progressDraggable);

			if(controlBar!=null) {
				controlBar.setProgressDrag(progressDraggable);
				controlBar.setProgress(playedTime);
				controlBar.setHasWatchPosition(watchPosition);
			}
		}

	}

	public void onDecodeResult(ApiResponse<File> response) {
		if(response != null) {
			// Codes 1 and 2 start playback, 3 only logs the file, 0 shows a not-exist toast; any
			// other code or a null response does nothing.
			if (response.code == 2 || response.code == 1) {
				playEvent();
			} else if(response.code == 3) {
				if (response.data != null) {
					FLog.d("VideoPlayFragment", "decode fail："+response.data.getAbsolutePath());
				}
			} else if(response.code == 0){
				ToastUtil.showToast(mActivity, R.string.file_not_exist);
			}
		}
	}

	public void onEncodeResult(ApiResponse<File> response) {
		if(response != null) {
			// Only code 0 is shown to the user; every other code is logged when the response
			// carries a file.
			if (response.code == 0) {
				ToastUtil.showToast(mActivity, R.string.file_not_exist);
			} else {
				if (response.data != null) {
					FLog.d("VideoPlayFragment", response.data.getAbsolutePath()+" encode result："+response.code);
				}
			}
		}
	}

	/**
	 * 视频播放器初始化
	 * @param layout
	 */
	private void initVideoView(View layout){
		videoView = (ElnVideoView)layout.findViewById(R.id.videoView);
		videoView.setVideoViewCallback(VideoPlayFragment.this);

		// controlBar must already exist here, since its orientation is set from the current
		// configuration.
		controlBar.setOrientation(mActivity.getResources().getConfiguration().orientation);
	}

	/**
	 * Uses the local practice data when it can be parsed; otherwise asks CourseManager to load the
	 * exercise, and onExerciseLoaded checks replies against this event id.
	 */
	private void downloadIfMissing(final String planId, final String courseId, final String eventId, int version){
		if(!loadBreakExercise(planId, courseId, eventId, version)){
			CourseManager courseManager = (CourseManager)appRuntime.getManager(3);
			courseManager.loadExercise(Long.valueOf(eventId));
		}

	}

	/**
	 * True only when the course download is FINISHED, a practice record exists for this user and
	 * version, and its JSON array parses; the array is wrapped as {"practice_pages": [...]} before
	 * parsing, and the new exercise starts with its play flag off.
	 */
	private boolean loadBreakExercise(final String planId, final String courseId, final String eventId, int version){
		boolean loaded = false;
		DownloadTask task = DownloadManager.getInstance().getTask(planId, courseId);
		if(task != null && task.getCourse().downloadState == DownloadState.FINISHED){

			PracticeData practiceData = DownloadManager.getInstance().getPracticeDao().getPractice(planId, courseId, eventId, UserManager.getInstance(mActivity).user_id, version);
			String jsonString = null;
			if(practiceData != null){
				jsonString = practiceData.jsonString;
			}
			if(!TextUtils.isEmpty(jsonString)){
				JSONObject wrapper = new JSONObject();
				try {
					wrapper.put("practice_pages", new JSONArray(jsonString));
					exercise = JsonParser.parse(wrapper.toString(), BreakExercise.class);
					FLog.d("VideoPlayFragment", "break exercise:"+wrapper.toString());
					exercise.setIsPlayExercise(false);
					loaded = true;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return loaded;
	}

	private void setControlsEnabled(boolean enabled){
		controlBar.setPlayClickEnable(enabled);

		// Dragging needs both the event's draggable flag and enabled, so enabling never unlocks
		// seeking on an unfinished event.
		controlBar.setProgressDrag(progressDraggable && enabled);
	}

	/**
	 * Replies for another event are dropped by comparing the current event id as a number; with no
	 * current event the reply is still taken. Nothing is stored or shown once the activity is
	 * finishing or destroyed.
	 */
	public void onExerciseLoaded(boolean result, BreakExercise exercise, long userCourseId){
		BrowserEvent event = mDelegate.getCurrentEvent();//取当前事件
		if(event != null && Long.valueOf(event.eventId) != userCourseId){
			return;
		}

		if(result){
			if(!mActivity.isFinishing() && !mActivity.isDestroyed()){
				if(exercise != null){
					try{
						this.exercise = exercise;
						this.exercise.setIsPlayExercise(false);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}else{
			if(!mActivity.isFinishing() && !mActivity.isDestroyed()){
				Toast.makeText(mActivity, getString(R.string.get_exercise_fail), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Matches playEvent: while the usage guide is pending the player is not resumed.
		if(!isFirstUse()){
			videoView.onResume();
		}

	}

	@Override
	public void onPause() {
		super.onPause();

		videoView.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		final BrowserEvent event = mDelegate.getCurrentEvent();//取当前事件
		if(controlBar == null || event == null) {
			return;
		}

		// Media decoded in loadEvent is encoded again here, chosen by its extension.
		if(!TextUtils.isEmpty(event.path) && 2 == event.type) {
			if (event.path.endsWith(".mp4")) {
				NDVDecode.encode(event.path);
			} else if(event.path.endsWith(".mp3")){
				//重新加密文件
				FileCacheManager fileManager = (FileCacheManager) appRuntime.getManager(4);
				fileManager.encode(new File(event.path));
			}
		}

		// An unfinished event keeps its exact time and the bar's watch position; a finished one
		// goes through saveProgress.
		if(!courseFinished){
			saveWatchTime(getWatchTimeKey(event.courseId, event.eventId), playedTime);
			saveWatchTime(getWatchTimeKeyWithSuffix(event.courseId, event.eventId), controlBar.getHasWatchPosition());
		}else{
			saveProgress(event);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		videoView.onDestroy();
	}

	@Override
	public void notifyCourseFinish(boolean finish) {
		courseFinished = finish;
		finishHandled = false;

		BrowserEvent event = mDelegate.getCurrentEvent();//取当前事件
		if(event != null && controlBar != null){
			controlBar.setProgressDrag(event.finished);
		}
	}

	@Override
	public void resumeCourse() {
		videoView.start();
	}

	@Override
	public void refreshView() {
		// Reset first, then loadEvent reads whatever event the delegate now holds.
		videoView.reset();
		loadEvent();
	}

	@Override
	public void pauseCourse() {
		// Only the played time is saved here; the watch-position key is written on stop.
		final BrowserEvent event = mDelegate.getCurrentEvent();//取当前事件
		//记忆播放进度
		if(event != null){
			saveWatchTime(getWatchTimeKey(event.courseId, event.eventId), playedTime);
		}

		// The player may pause the node it has just added (the heartbeat), before its view exists.
		if(videoView != null){
			videoView.pause();
		}
	}

	@Override
	public boolean hasRead() {
		final BrowserEvent event = mDelegate.getCurrentEvent();//取当前事件

		// Groups as (event finished) || watched enough, so passing the 80 percent mark counts even
		// with no current event.
		return event!=null&&event.finished || isWatchedEnough();
	}

	@Override
	public boolean needCheckRead() {
		// durationTime is only set in onTimeChanged, so this is false until playback has reported
		// a time.
		return durationTime > 0;
	}

	@Override
	public int getEventType() {
		return mDelegate.getCurrentEvent().type;
	}

	@Override
	public void onVideoSeek(String path, int from, int to) {
		// Play and drag stay disabled after a seek until onPlayClick enables them again.
		setControlsEnabled(false);
	}

	@Override
	public void onVideoPrepared(String path) {

	}

	@Override
	public void onTimeChanged(String path, int time, int duration) {
		// A repeated time is ignored, so the checks below run once per distinct time.
		if(time == playedTime){
			return;
		}
		playedTime = time;
		durationTime = duration;
		mDelegate.getProgress(time);//经过时间，用于随机人脸校验

		final BrowserEvent event = mDelegate.getCurrentEvent();//取当前事件

		// Example: duration 300 and time 250 give 250*100/300 = 83, over 80, so the delegate is
		// told to finish the event once here.
		if(isWatchedEnough() && event != null && !event.finished && !finishHandled){
			FLog.d("VideoPlayFragment", "course finish current time:"+time);
			finishHandled = true;
			mDelegate.finishCurrentEvent();
		}

		checkBreakExercise(time);
	}

	@Override
	public void onFullScreenRequest() {
		mDelegate.setFullScreen(needFullScreen(), true);
	}

	@Override
	public void onPlayClick() {
		BrowserEvent event = mDelegate.getCurrentEvent();//取当前事件
		// Retries the exercise load on each play while none is held.
		if(exercise == null && event != null){
			//检测练习是否下载，如果没有开始下载练习
			downloadIfMissing(event.parentId, event.courseId, event.eventId, event.version);
		}

		setControlsEnabled(true);
	}

	@Override
	public void onVideoPause() {
		videoView.userPause();
		mDelegate.setFullScreen(false, false);
	}

	@Override
	public void onSeekProgress(int progress) {
		//滑动手柄切换显示当前进度
		controlBar.setCurrentTimeText(TimeFormat.format(progress));
		videoView.onSeeking(progress);
	}

	@Override
	public void onSeekEnd(int position) {
		//控制快进
		videoView.seekTo(position);
		mDelegate.setFullScreen(false, true);
	}

	@Override
	public void onVideoStop() {
		videoView.stop();
	}

	@Override
	public void onScreenChangeClick() {
		FLog.d("VideoPlayFragment", "screen change click,orientation:"+mActivity.getResources().getConfiguration().orientation);
		mDelegate.switchOrientation();
	}

	@Override
	public void onBackClick() {
		mDelegate.goBack();
	}

	@Override
	public void onWatchPositionChanged(int position) {
		if(videoView != null){
			videoView.setHasWatchPosition(position);
		}
	}

	@Override
	protected String getFirstUseKey() {
		return "is_first_look_video_v1";
	}

	@Override
	public void onProgress(int progress) {
		controlBar.setCurrentTimeText(TimeFormat.format(progress));
		controlBar.setProgress(progress);
	}

	@Override
	public void onDurationChanged(int duration) {
		controlBar.setDurationText(TimeFormat.format(duration));
		controlBar.setProgressMax(duration);
	}

	@Override
	public void onSecondaryProgress(int progress) {
		controlBar.setSecondaryProgress(progress);
	}

	@Override
	public void onPlayStateChanged(PlayBtnState state) {
		controlBar.setPlayBtnState(state);
	}

	@Override
	public boolean onBackPressed() {
		FLog.d("VideoPlayFragment", "onBackPressed");
		BrowserEvent nextEvent = mDelegate.getBackEvent();
		// With an event to go back to, the back press is consumed; otherwise the player exits and
		// false is returned.
		if(nextEvent != null){
			mDelegate.backToEvent(nextEvent);
			//一秒后才可以继续播放练习
			ThreadPool.getUIHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Runs one second later whatever backToEvent does meanwhile; an event reloaded
					// meanwhile has no exercise until its own is loaded.
					if(exercise != null){
						exercise.setIsPlayExercise(false);
					}
				}
			}, 1000);

			return true;
		}else{
			videoView.exit();
			return false;
		}
	}

	private boolean isWatchedEnough(){
		// Integer percent, which must reach 81: with duration 300, 242 gives 80 and fails, 243
		// gives 81 and passes.
		return durationTime > 0 && playedTime * 100 / durationTime > 80;
	}

	private void checkBreakExercise(int time){
		// Goes on only with an exercise held and not already playing; a null exercise yields an
		// empty id and stops below. The flag is set before opening the event so later ticks do not
		// open it again.
		if(exercise == null || !exercise.getIsPlayExercise()){
			String exerciseId = exercise == null ? "" : exercise.isBreakTime(time);
			if(!TextUtils.isEmpty(exerciseId)){
				exercise.setIsPlayExercise(true);

				FLog.d("VideoPlayFragment", "get break exercise time:"+time+" exercise:"+exerciseId);

				mDelegate.setFullScreen(true, true);
				BrowserEvent currentEvent = mDelegate.getCurrentEvent();//取当前事件
				if(currentEvent != null){
					// The new type 8 event carries the exercise id with the current event's id,
					// title and course id.
					BrowserEvent event = new BrowserEvent(8, currentEvent.eventId, currentEvent.title, exerciseId, currentEvent.courseId);
					mDelegate.openEvent(event);
				}
			}
		}
	}
	/**--------------------------进度保存开始------------------------------**/
	public static void saveWatchTime(String key, int value){
		FLog.d("VideoPlayFragment", "save time key:"+key+" value:"+value);
		PreferenceHelper.getInstance().putInt(key , value).commit();
	}

	public static int loadWatchTime(String key){
		int time = PreferenceHelper.getInstance().getInt(key, 0);

		FLog.d("VideoPlayFragment", "load time key:"+key+" time:"+time);

		return time;
	}

	/**
	 * Builds "<nameAndtenant>|<courseId>|<eventId>", so the same course and event are stored
	 * separately for each value of that preference.
	 */
	public static String getWatchTimeKey(String courseId,String eventId){
		StringBuilder builder = new StringBuilder();
		String nameAndtenant = PreferenceHelper.getInstance().getString("nameAndtenant");
		builder.append(nameAndtenant);
		builder.append("|");
		builder.append(courseId);
		builder.append("|");
		builder.append(eventId);

		return builder.toString();
	}

	/**
	 * Same key as getWatchTimeKey with "watchTime" appended without a separator.
	 */
	public static String getWatchTimeKeyWithSuffix(String courseId,String eventId){
		StringBuilder builder = new StringBuilder();
		String nameAndtenant = PreferenceHelper.getInstance().getString("nameAndtenant");
		builder.append(nameAndtenant);
		builder.append("|");
		builder.append(courseId);
		builder.append("|");
		builder.append(eventId);
		builder.append("watchTime");

		return builder.toString();
	}

	private void saveProgress(BrowserEvent event){
		// Past 80 percent the time is stored as 0 so the next play starts over: with duration 300,
		// 250 exceeds 240 and is saved as 0, while 200 is kept. The watch position is always reset
		// to 0.
		int currentTime = playedTime;
		if(currentTime > durationTime * 0.8){
			currentTime = 0;
		}
		saveWatchTime(getWatchTimeKey(event.courseId, event.eventId), currentTime);
		saveWatchTime(getWatchTimeKeyWithSuffix(event.courseId, event.eventId), 0);
	}
	/** The player's name for the node's played-time key (the plan and solution are not part of it). */
	public static String getProgressKey(String planId, String solutionId, String courseId, String chapterNodeId) {
		return getWatchTimeKey(courseId, chapterNodeId);
	}

	/** The player's name for the node's second record, the watch position. */
	public static String getScormKey(String planId, String solutionId, String courseId, String chapterNodeId) {
		return getWatchTimeKeyWithSuffix(courseId, chapterNodeId);
	}

	public static void putCache(String key, int value) {
		// Goes through saveWatchTime, so values under keys from getProgressKey and getScormKey are
		// the ones playEvent later loads.
		saveWatchTime(key, value);
	}
	/**--------------------------进度保存结束------------------------------**/

	/**
	 * The player asks no plan node for a video; a reply that still reaches it (asked for the node
	 * shown before) can only tell of a network failure.
	 */
	public void respGetPlanNode(boolean success, DataResult<PlanNodeEn> result) {
		if (!success && isAdded()) {
			ToastUtil.showToast(mActivity, R.string.net_error_retry);
		}
	}

	/** A decode or encode of the FileCacheManager (params "encode" tells which). */
	public void onFileLoaded(DataResult<File> result) {
		// One callback serves both directions; the boolean param chooses the handler, and the
		// result is cast to ApiResponse to read its code.
		if (result.params.getBoolean("encode")) {
			onEncodeResult((ApiResponse<File>) result);
		} else {
			onDecodeResult((ApiResponse<File>) result);
		}
	}

	public void onFileFailed(DataResult<File> result) {
		// Failures take the same path, so their codes reach onDecodeResult or onEncodeResult.
		onFileLoaded(result);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Keeps the bar's layout in step with rotation, as initVideoView does on creation.
		controlBar.setOrientation(newConfig.orientation);
	}
}
