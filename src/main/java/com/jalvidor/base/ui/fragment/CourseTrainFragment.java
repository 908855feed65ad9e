/*
 * Shows a training stage's reward and its pass-mode text, both built from the delegate's course
 * data. bindViews calls refresh as soon as the views exist, and refresh can be called again to
 * rebuild both texts. The mode text is either a link to the course completed in another plan or a
 * progress sentence chosen by learning type and pass type. onAttach takes the hosting activity as
 * the delegate and onDetach clears it, so refresh does nothing while the fragment is detached.
 */
package com.jalvidor.base.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.ui.activity.CourseDetailHistroyActivity;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.x.R;

public class CourseTrainFragment extends BaseFragment<CourseTrainDelegate> {
    private TextView modeView = null;
    private TextView rewardView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_course_train, container, false);
        bindViews(v);
        return v;
    }


    private void bindViews(View v) {
        modeView = (TextView) v.findViewById(R.id.tv_train_mode);
        rewardView = (TextView) v.findViewById(R.id.tv_train_reward);
        refresh();
    }


    public void refresh() {
        // Only the delegate is checked; the course data and its pass-way record must be present,
        // since both fill methods read them directly.
        if (mDelegate == null) {
            return;
        }
        fillRewardText();
        fillModeText();
    }



    private void fillRewardText() {
        // Clearing first lets refresh rebuild the text each time. Non-zero coin and experience
        // amounts are each shown as an orange number and unit label. Coin 10 and experience 5
        // gives "10", the gold label, three spaces, "5" and the experience label.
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

    private void fillModeText() {
        CourseInfoEn courseInfo = mDelegate.getCourseInfo();
        // When the course was completed in another plan and no status update is pending, the text
        // becomes the prefix plus a coloured, clickable tail that opens the course's history
        // detail.
        if (courseInfo != null && !courseInfo.need_update_complete_status && courseInfo.completed_in_plan != null) {
            final String pre = mActivity.getString(R.string.already_done_in_another_plan);
            String afterText = pre + mActivity.getString(R.string.click_view);
            // Needed so taps reach the ClickableSpan.
            modeView.setMovementMethod(LinkMovementMethod.getInstance());

            SpannableString spannableString = new SpannableString(afterText);
            ForegroundColorSpan span = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_f));
            spannableString.setSpan(span, pre.length(), afterText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Re-reads course info at click time, since it may have changed after the text
                    // was built.
                    CourseInfoEn info = mDelegate.getCourseInfo();
                    if (info != null && info.completed_in_plan != null) {
                        CourseDetailHistroyActivity.launch(mActivity, info.completed_in_plan.getId(), info.getCourse_id());
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Not calling the superclass drops the default link colour and underline, so
                    // the colour comes from the ForegroundColorSpan.
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                }
            }, pre.length(), afterText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            modeView.setText(spannableString);
        } else {
            int learning_type = mDelegate.getCourseData().pass_way.getLearning_type();
            int pass_type = mDelegate.getCourseData().pass_way.getPass_type();
            int finishLearnNum = mDelegate.getCourseData().getPass_way().getFinish_learn_num();
            int totalLearnNum = mDelegate.getCourseData().getPass_way().getTotal_learn_num();
            // The "finished/total" count and the "1" are coloured orange. With 3 of 7 done the
            // count reads "3/7", and plural suffixes tied to the count use 3.
            SpannableString progressText = new SpannableString(finishLearnNum + "/" + totalLearnNum);
            ForegroundColorSpan span = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward));
            progressText.setSpan(span, 0, progressText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString oneText = new SpannableString("1");
            ForegroundColorSpan oneSpan = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward));
            oneText.setSpan(oneSpan, 0, oneText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Text is set only for learning type 1 or 2 combined with pass type 1, 2 or 3. With
            // pass type 4 or any other combination, modeView keeps its previous text.
            if (pass_type != 4) {
                // Learning type 1 shows the finished count, using the review prefix for pass type
                // 1 and the finish prefix for pass types 2 and 3.
                if (learning_type == 1) {
                    if (pass_type == 1) {
                        modeView.setText(R.string.review);
                        modeView.append(progressText);
                        modeView.append(getResources().getQuantityString(R.plurals.time_course_power_knowledge, finishLearnNum));
                    } else if (pass_type == 3) {
                        modeView.setText(R.string.finish);
                        modeView.append(progressText);
                        modeView.append(getResources().getQuantityString(R.plurals.time_scene_train_power_knowledge, finishLearnNum));
                    } else if (pass_type == 2) {
                        modeView.setText(R.string.finish);
                        modeView.append(progressText);
                        modeView.append(getResources().getQuantityString(R.plurals.time_exercise_practice_power_knowledge, finishLearnNum));
                    }
                } else if (learning_type == 2) {
                    // Learning type 2 appends the progress count with a day-based plural, then the
                    // orange "1" with a suffix chosen by pass type.
                    if (pass_type == 1) {
                        modeView.setText(R.string.continous);
                        modeView.append(progressText);
                        modeView.append(getResources().getQuantityString(R.plurals.day_everyday_review, finishLearnNum));
                        modeView.append(oneText);
                        modeView.append(getResources().getQuantityString(R.plurals.ci_course, 1));
                    } else if (pass_type == 3) {
                        modeView.setText(R.string.continous);
                        modeView.append(progressText);
                        modeView.append(getResources().getQuantityString(R.plurals.day_everyday_go, finishLearnNum));
                        modeView.append(oneText);
                        modeView.append(getResources().getQuantityString(R.plurals.ci_scene_practice, 1));
                    } else if (pass_type == 2) {
                        modeView.setText(R.string.continous);
                        modeView.append(progressText);
                        modeView.append(getResources().getQuantityString(R.plurals.day_everyday_go, finishLearnNum));
                        modeView.append(oneText);
                        modeView.append(getResources().getQuantityString(R.plurals.ci_exercise_practice, 1));
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The hosting activity must implement CourseTrainDelegate; otherwise attaching fails
            // with a ClassCastException naming the activity.
            mDelegate = (CourseTrainDelegate) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the delegate makes refresh return early after detach.
        mDelegate = null;
    }
}
