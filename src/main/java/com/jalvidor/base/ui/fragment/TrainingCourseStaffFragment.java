/*
 * Shows three participant counts of a training plan, each through a plural string, and opens the
 * participant list when the approved count is tapped. initViews and refresh both re-read the
 * course from the delegate and pass it to updateStaffCounts.
 */
package com.jalvidor.base.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.ui.activity.TrainingCourseParticipantActivity;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.x.R;

/**
 * 主要是一些人员数字的显示
 */
public class TrainingCourseStaffFragment extends TrainingCourseBaseFragment<TrainingCourseDelegate> {
    private TextView limitSignupLabel;
    private TextView registerNumLabel;
    private TextView approvedNumLabel;
    /**
     * Holds the delegate's course, replaced on every initViews and refresh.
     */
    private TrainingCourseEn course;

    @Override
    protected int getLayoutId() {
        return R.layout.item_training_course_staff;
    }

    @Override
    protected void initViews(View view) {
        limitSignupLabel = (TextView) view.findViewById(R.id.limit_signup_num_label);
        registerNumLabel = (TextView) view.findViewById(R.id.register_num_label);
        approvedNumLabel = (TextView) view.findViewById(R.id.approved_num_label);
        approvedNumLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delegate is read again at tap time instead of using the field, so the
                // current plan id is used.
                TrainingCourseEn course = mDelegate.getTrainingCourse();
                if (course != null) {
                    TrainingCourseParticipantActivity.launch(getActivity(), course.plan_id);
                }
            }
        });
        course = mDelegate.getTrainingCourse();
        updateStaffCounts(course);
    }

    public void refresh() {
        course = mDelegate.getTrainingCourse();
        updateStaffCounts(course);
    }

    private void updateStaffCounts(TrainingCourseEn en) {
        // Counts are written only while attached and only for plan_type 1. Other plan types keep
        // whatever the layout shows. Each count is used both as the plural quantity and as the
        // format argument; for example, limit_num 3 picks the form for 3 and prints 3.
        if (mActivity != null && isAdded() && en.plan_type == 1) {
            limitSignupLabel.setText(getResources().getQuantityString(R.plurals.limit_signup, en.limit_num,
                    en.limit_num));
            registerNumLabel.setText(getResources().getQuantityString(R.plurals.register_num, en.apply_num,
                    en.apply_num));
            approvedNumLabel.setText(getResources().getQuantityString(R.plurals.approved_num, en.audit_num,
                    en.audit_num));
        }
    }


}
