/*
 * Builds only the title bar, with a null content view, and sets the evaluation title; launch needs
 * an Activity and puts the plan id under "plan_id".
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalvidor.x.R;

/**
 * A training class's evaluations, opened from its introduction: its title bar and title (a plain screen).
 */
public class TrainingCourseEvaluateActivity extends TitlebarActivity {

    public static void launch(Activity context, String planId, boolean passed, String nodeId) {
        Intent intent = new Intent(context, TrainingCourseEvaluateActivity.class);
        intent.putExtra("plan_id", planId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null View overload leaves the area under the bar empty.
        setContentView((View) null);
        setTitle(R.string.title_training_course_evaluate);
    }
}
