/*
 * Takes the plan id from the intent, shows the loading style and requests the class detail;
 * answers come back through the ApiCallback observer. The first matching answer adds the
 * introduce, staff and node fragments, which read the class through getTrainingCourse, and later
 * answers refresh them. Check-in answers go to the node fragment.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.api.ApiCallback;
import com.jalvidor.base.api.CommentManager;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.SignResultEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.fragment.TrainingCourseDelegate;
import com.jalvidor.base.ui.fragment.TrainingCourseIntroduceFragment;
import com.jalvidor.base.ui.fragment.TrainingCourseNodeFragment;
import com.jalvidor.base.ui.fragment.TrainingCourseStaffFragment;
import com.jalvidor.x.R;

/**
 * A training class, opened with its plan id: loads the class, then shows its introduction, its
 * counts and its nodes (the fragments read the class through TrainingCourseDelegate); a node's
 * check-in result goes to the node list.
 */
public class TrainingCourseDetailActivity extends TitlebarActivity implements TrainingCourseDelegate {

    public static void start(Context context, String planId) {
        Intent intent = new Intent(context, TrainingCourseDetailActivity.class);
        intent.putExtra("plan_id", planId);
        context.startActivity(intent);
    }

    private String planId;
    private TrainingCourseEn course;
    private EmptyEmbeddedContainer emptyContainer;
    private TrainingCourseIntroduceFragment introduceFragment;
    private TrainingCourseStaffFragment staffFragment;
    private TrainingCourseNodeFragment nodeFragment;

    private final ApiCallback callback = new ApiCallback() {
        @Override
        public void respGetTrainDetail(boolean success, TrainingCourseEn data, boolean is_sign, String msg) {
            // The plan id check drops answers for any other plan; a matching one replaces the held
            // class.
            if (success && data != null && planId.equals(data.plan_id)) {
                course = data;
                showCourse();
            } else if (course == null) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }

        @Override
        public void respSubmitSign(boolean success, DataResult<SignResultEn> result) {
            // No node fragment exists before the first class loads, so an earlier check-in answer
            // is dropped.
            if (nodeFragment != null) {
                // The course and sign ids come from the request's params carried in the result; a
                // failed check-in passes null data.
                nodeFragment.onSignResult(true, success ? result.data : null,
                        result.params.getString("course_id"), result.params.getString("sign_id"));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_course_detail);
        setTitle(R.string.title_training_course_detail);
        planId = getIntent().getStringExtra("plan_id");
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        // The empty container's retry calls the same request as the first load.
        emptyContainer.setEmptyInterface(this::refreshTrainingCourse);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        // Added before the first request; onDestroy removes it.
        appRuntime.addObserver(callback);
        refreshTrainingCourse();
    }

    /** The fragments come once the class is there (they read it as they start), then refresh. */
    private void showCourse() {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        // introduceFragment marks whether all three fragments were added.
        if (introduceFragment == null) {
            introduceFragment = new TrainingCourseIntroduceFragment();
            staffFragment = new TrainingCourseStaffFragment();
            nodeFragment = new TrainingCourseNodeFragment();
            // commitAllowingStateLoss lets the add run even when the answer arrives after state is
            // saved; a re-creation then loses it.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_introduce, introduceFragment)
                    .add(R.id.fl_staff, staffFragment)
                    .add(R.id.fl_node, nodeFragment)
                    .commitAllowingStateLoss();
        } else {
            introduceFragment.refreshData();
            staffFragment.refresh();
            nodeFragment.refresh();
        }
    }

    /**
     * Null until the first matching answer; the fragments exist only after that.
     */
    @Override
    public TrainingCourseEn getTrainingCourse() {
        return course;
    }

    @Override
    public void setLoading(boolean loading) {
        // Lets the fragments drive the shared, non-cancelable progress dialog.
        if (loading) {
            showProgress(getString(R.string.loading_data));
        } else {
            dismissProgress();
        }
    }

    /**
     * Each call sends a new request; the answer arrives in respGetTrainDetail.
     */
    @Override
    public void refreshTrainingCourse() {
        ((CommentManager) appRuntime.getManager(3)).getTrainDetail(planId);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so no later answer reaches this screen.
        appRuntime.removeObserver(callback);
        super.onDestroy();
    }
}
