/*
 * Opens the evaluation screen of a training class. launch wraps the plan id in an explicit intent
 * under the key "plan_id" and starts it from the given context. onCreate then builds the title bar
 * screen through the parent class and sets its title string.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalvidor.x.R;

/**
 * The evaluation form of a training class, opened from its introduction: its title bar and title (a plain screen).
 */
public class TrainingCourseNodeEvaluateActivity extends TitlebarActivity {

    public static void launch(Context context, String planId, String name, String nodeId, String type) {
        Intent intent = new Intent(context, TrainingCourseNodeEvaluateActivity.class);
        intent.putExtra("plan_id", planId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((View) null);
        setTitle(R.string.title_training_course_node_evaluate);
    }
}
