/*
 * Shows the study pass mode, a fixed requirement of one course, and the reward amounts from the
 * delegate's course data when the pass type is 0. onCreateView binds the views, writes the mode
 * text and calls showRewardIfNeeded, which can also be called later to refill the reward. onDetach
 * clears the delegate, so those later calls return early.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.x.R;

public class CourseStudyFragment extends BaseFragment<CourseStudyDelegate>{
    private TextView passModeView = null;
    private LinearLayout rewardLayout = null;
    private TextView rewardView = null;

    public static CourseStudyFragment newInstance() {
        return new CourseStudyFragment();
    }

    public CourseStudyFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_course_study, container, false);
        bindViews(v);
        return v;
    }


    void bindViews(View v) {
        passModeView = (TextView) v.findViewById(R.id.tv_pass_mode);
        // The "1" is coloured orange and the plural suffix is picked for a quantity of 1, matching
        // the single required course.
        SpannableString oneText = new SpannableString("1");
        ForegroundColorSpan span = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward));
        oneText.setSpan(span, 0, oneText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        passModeView.setText(R.string.need_to_finish_learn);
        passModeView.append(oneText);
        passModeView.append(getResources().getQuantityString(R.plurals.time_course, 1));

        rewardLayout = (LinearLayout) v.findViewById(R.id.ll_study_reward);
        rewardView = (TextView) v.findViewById(R.id.tv_study_reward);
        showRewardIfNeeded();
    }

    public void showRewardIfNeeded() {
        // Returns without touching the layout when the delegate, its course data or its pass-way
        // record is missing, or when the pass type is not 0. The reward layout is only ever made
        // visible here, never hidden.
        if (mDelegate == null) {
            return;
        }
        CourseTrainAndChapterEn data = mDelegate.getCourseData();
        if (data == null || data.pass_way == null) {
            return;
        }
        int type = data.pass_way.getPass_type();
        if (type != 0) {
            return;
        }

        rewardLayout.setVisibility(View.VISIBLE);
        fillReward();
    }

    private void fillReward() {
        // Clearing first lets repeated calls rebuild the text. Each non-zero amount becomes an
        // orange number plus its unit label, so coin 0 and experience 5 gives just "5" and the
        // experience label.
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Later calls to showRewardIfNeeded rely on this null to stop early.
        mDelegate = null;
    }
}
