/*
 * Shows a course's memory-training stage: reward and progress text, an embedded web fragment, and
 * a countdown toward the stage's begin and expiry times. Each onResume runs refreshContent, which
 * reads the pass-way data from the delegate and shows either a link to the course completed in
 * another plan or the training area. In the second case it then syncs the pass state and restarts
 * the timer. onPause stops the timer, stamps the pause time and writes the remaining toBegin and
 * toExpire seconds back into the pass-way data, so the next refreshContent reloads them and
 * countDown subtracts the seconds spent paused.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.ui.activity.CourseDetailHistroyActivity;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.x.R;

public class CourseMemoryFragment extends BaseFragment<CourseMemoryDelegate> {
    /**
     * Message code shared by startTimer and stopTimer; stopTimer removes only queued messages
     * carrying this value.
     */
    private final int timerMessageWhat = 1;
    private TextView trainModeView = null;
    private TextView rewardView = null;
    private View dialogView = null;

    // h5 记忆训练
    private H5MemoryWebFragment webFragment = null;
    private FrameLayout containerLayout = null;
    private LinearLayout titleLayout = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_course_memory, container, false);


        // The web fragment starts from the last point known when the view is created; later values
        // reach it through setLastPoint in refreshContent.
        webFragment = H5MemoryWebFragment.newInstance(mDelegate.getCourseData().getPass_way().getLast_point());
        containerLayout = (FrameLayout) v.findViewById(R.id.lpji_tu);
        titleLayout = (LinearLayout) v.findViewById(R.id.ll_memory_title);

        // The web fragment is placed once per view creation, in place of one an earlier view left.
        // refreshContent only updates its last point and refreshes it.
        getChildFragmentManager().beginTransaction().replace(R.id.lpji_tu, webFragment).commit();

        dialogView = v.findViewById(R.id.lpji_dialog);

        // Tapping the dialog area opens a confirmation dialog with the memory outline title and
        // practice text.
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog.show(getActivity(), getString(R.string.memory_outline), getString(R.string.memory_practice_content), getString(R.string.confirm));
            }
        });


        bindViews(v);

        return v;
    }

    private void bindViews(View v) {
        trainModeView = (TextView) v.findViewById(R.id.tv_train_mode);
        rewardView = (TextView) v.findViewById(R.id.tv_train_reward);
    }

    // --------------------------------------------------开启定时器部分----------------------------------
    private TimerHandler timerHandler = new TimerHandler(this);

    /**
     * Calls updatePassState only when the delegate reports that the pass state needs updating.
     */
    private void syncPassState() {
        if (mDelegate.shouldUpdatePassState()) {
            updatePassState();
        }
    }

    // 显示获得的奖励信息
    private void showReward() {
        // Clearing first lets repeated refreshes rebuild the text instead of appending to the old
        // one. Each non-zero amount is appended as an orange number followed by its unit label.
        // With coin 10 and experience 0 the view shows "10", the gold label and three spaces; with
        // both zero it stays empty.
        rewardView.setText("");
        if (mDelegate.getCourseData().getPass_way().getReward_coin() != 0) {
            String coinText = "" + mDelegate.getCourseData().getPass_way().getReward_coin();
            SpannableString spannableString = new SpannableString(coinText);
            ForegroundColorSpan span = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward));
            spannableString.setSpan(span, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            rewardView.append(spannableString);
            rewardView.append(getString(R.string.text_gold));
            rewardView.append("   ");
        }
        if (mDelegate.getCourseData().getPass_way().getReward_exp() != 0) {
            String expText = "" + mDelegate.getCourseData().getPass_way().getReward_exp();
            SpannableString expSpannable = new SpannableString(expText);
            ForegroundColorSpan expSpan = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward));
            expSpannable.setSpan(expSpan, 0, expSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            rewardView.append(expSpannable);
            rewardView.append(getString(R.string.experience));
        }

    }

    // 显示学习进度信息
    private void showLearnProgress() {
        int finish_time = mDelegate.getCourseData().getPass_way().getFinish_learn_num();
        int require_count = mDelegate.getCourseData().getPass_way().getTotal_learn_num();
        // Builds a fixed prefix, an orange marker, a label and an orange "finished/total" count.
        // With 2 of 5 done the count reads "2/5", and the plural suffix is chosen by the finished
        // count, 2.
        SpannableString markerText = new SpannableString(getString(R.string.memory_time_dot));
        ForegroundColorSpan span = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward));
        markerText.setSpan(span, 0, markerText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString spannableString = new SpannableString(finish_time + "/" + require_count);
        ForegroundColorSpan span2 = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward));
        spannableString.setSpan(span2, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        trainModeView.setText(R.string.an_zhao);
        trainModeView.append(markerText);
        trainModeView.append(getString(R.string.going_on));
        trainModeView.append(spannableString);
        trainModeView.append(getResources().getQuantityString(R.plurals.time_learn, finish_time));
    }


    /**
     * 更新课程通关状态
     */
    void updatePassState() {
        // Maps the stored pass state to the status sent to the delegate with pass type 0: 4 gives
        // 2, 2 gives 4, and every other value gives 3.
        int pass_state = mDelegate.getCourseData().pass_way.getPass_state();
        if (pass_state == 4) {
            setPassState(0, 2);
        } else if (pass_state == 2) {
            setPassState(0, 4);
        } else {
            setPassState(0, 3);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshContent();
    }

    // 剩余多长时间（秒）
    int toBeginExpired;
    /**
     * Seconds left before the stage begins and before it expires; loaded from the pass-way data on
     * each refresh, reduced by countDown and saved back in onPause.
     */
    long toBegin, toExpire;
    /**
     * Wall-clock millis stamped in onPause; it stays zero until the first pause, so countDown
     * subtracts nothing on the first resume.
     */
    private long pauseTime;

    public void refreshContent() {
        // Returns quietly if the delegate, its course data or the pass-way record is missing,
        // leaving the views as they were.
        if (mDelegate == null) {
            return;
        }
        CourseTrainAndChapterEn data = mDelegate.getCourseData();
        if (data == null) {
            return;
        }
        CourseChallengeEn challengeEn = data.getPass_way();
        if (challengeEn == null) {
            return;
        }

        CourseInfoEn courseInfo = mDelegate.getCourseInfo();
        // When the course was already completed in another plan and no status update is pending,
        // the training area is hidden and only a link plus the reward are shown. Returning early
        // in that case skips the countdown and the timer.
        if (courseInfo != null && !courseInfo.need_update_complete_status && courseInfo.completed_in_plan != null) {
            dialogView.setVisibility(View.GONE);
            containerLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);

            final String pre = mActivity.getString(R.string.already_done_in_another_plan);
            String afterText = pre + mActivity.getString(R.string.click_view);
            // Without a LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
            trainModeView.setMovementMethod(LinkMovementMethod.getInstance());

            SpannableString spannableString = new SpannableString(afterText);
            ForegroundColorSpan span = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_f));
            // Only the trailing part, from the end of the prefix to the end of the text, is
            // coloured and clickable.
            spannableString.setSpan(span, pre.length(), afterText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Course info is read again at click time, since it can change between
                    // building the text and the tap.
                    CourseInfoEn info = mDelegate.getCourseInfo();
                    if (info != null && info.completed_in_plan != null) {
                        CourseDetailHistroyActivity.launch(mActivity, info.completed_in_plan.getId(), info.getCourse_id());
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Overriding without calling the superclass skips ClickableSpan's default link
                    // colour and underline, so the colour comes from the ForegroundColorSpan set
                    // above.
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                }
            }, pre.length(), afterText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            trainModeView.setText(spannableString);

            showReward();
            return;
        }

        // 显示待开始/待过期倒计时
        toBeginExpired = challengeEn.getTo_begin() > 0 ? 0 : 1;
        toBegin = challengeEn.getTo_begin();
        toExpire = challengeEn.getTo_expire();

        // A read state other than 2 hides the training area. With 2, the web fragment is given the
        // current last point and redrawn.
        if (challengeEn.getRead_state() != 2) {
            // 隐藏累计学习区域
            dialogView.setVisibility(View.GONE);
            containerLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
        } else {
            // 显示记忆训练区域
            dialogView.setVisibility(View.VISIBLE);
            containerLayout.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);

            webFragment.setLastPoint(mDelegate.getCourseData().getPass_way().getLast_point());
            webFragment.refreshView();
        }
        // countDown runs before resumeTimer, so the seconds reported there and the pass state it
        // checks already include the time spent paused.
        showReward();
        showLearnProgress();
        syncPassState();
        countDown();
        resumeTimer();
    }

    private void countDown() {
        // Example: the fragment pauses with toBegin 30 and toExpire 100 and resumes 50 s later.
        // timeDiff is 50, which exceeds toBegin, so the extra 20 s come off toExpire, leaving
        // toBegin 0 and toExpire 80. If toExpire reaches zero or below, the stage gets pass state
        // 4 and the delegate gets status 2.
        if (toBegin > 0 || toExpire > 0) {
            long resumeTime = System.currentTimeMillis();
            if (pauseTime > 0) {
                // Integer division drops partial seconds, so a pause of 1.9 s counts as 1.
                long timeDiff = (resumeTime - pauseTime) / 1000;
                if (toBegin > 0) {
                    if (toBegin >= timeDiff) {
                        toBegin = toBegin - timeDiff;
                    } else {
                        timeDiff -= toBegin;
                        toBegin = 0;
                        toExpire -= timeDiff;
                        if (toExpire <= 0) {
                            mDelegate.getCourseData().getPass_way().setPass_state(4);
                            setPassState(0, 2);
                        }
                    }
                } else {
                    toExpire -= timeDiff;
                    if (toExpire <= 0) {
                        mDelegate.getCourseData().getPass_way().setPass_state(4);
                        setPassState(0, 2);
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Pending timer messages are removed before the remaining seconds are saved into the
        // pass-way data, which refreshContent reloads on the next resume.
        super.onPause();
        stopTimer();
        pauseTime = System.currentTimeMillis();
        CourseTrainAndChapterEn data = mDelegate.getCourseData();
        if (data != null) {
            CourseChallengeEn challengeEn = data.getPass_way();
            if (challengeEn != null) {
                challengeEn.setTo_begin(toBegin);
                challengeEn.setTo_expire(toExpire);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removes pending timer messages so none are handled after the fragment is destroyed.
        stopTimer();
        super.onDestroy();
    }

    /**
     * 开始倒计时
     */
    public void resumeTimer() {
        // No timer starts when the pass state is 4 or when both countdowns stored in the pass-way
        // data are at or below zero. These checks read the stored values, not the toBegin and
        // toExpire fields.
        if (mDelegate.getCourseData().getPass_way().getPass_state() == 4) {
            return;
        }
        if (mDelegate.getCourseData().getPass_way().getTo_begin() <= 0 && mDelegate.getCourseData().getPass_way().getTo_expire() <= 0) {
            return;
        }
        // Removing any queued message first keeps a single timer message pending when
        // refreshContent runs repeatedly; the new one is posted with no delay.
        stopTimer();
        startTimer(0);
        // The cast truncates toBegin to an int before it goes to the delegate.
        notifyRemaining((int)toBegin);
    }

    // --------------------------------------------------开启定时器部分----------------------------------
    final void startTimer(int delay) {
        Message m = new Message();
        m.what = timerMessageWhat;
        timerHandler.sendMessageDelayed(m, delay);
    }

    public void stopTimer() {
        timerHandler.removeMessages(timerMessageWhat);
    }

    /**
     * 设置课程闯关状态
     */
    final void setPassState(int passType, int passStatus) {
        // Forwards both values unchanged to the delegate.
        mDelegate.setPassState(passType, passStatus);
    }

    public static String formatTime(int seconds) {
        // Splits a count of seconds into hours, minutes and seconds. For example, 3725 gives 1
        // hour with 125 seconds left, then 2 minutes and 5 seconds, formatted as "01:02:05".
        int h, m, s, left;
        h = seconds / 3600;
        left = seconds % 3600;
        m = left / 60;
        s = left % 60;
        return twoDigits(h) + ":" + twoDigits(m) + ":" + twoDigits(s);
    }

    public static String twoDigits(int n) {
        String digits = Integer.toString(n);
        // Only one-character strings are padded, so 5 becomes "05" while 12 and 100 stay as they
        // are.
        if (digits.length() < 2) {
            digits = '0' + digits;
        }
        return digits;
    }

    public void notifyRemaining(int remaining) {
        // Skips reporting when the delegate is null.
        if (mDelegate != null) {
            mDelegate.notifyRemaining(remaining);
        }
    }
}
