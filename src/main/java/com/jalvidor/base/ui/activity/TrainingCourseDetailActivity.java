package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.x.R;

/**
 * A training class's host screen, opened with its plan id (its content comes with a later issue): for now its title alone.
 */
public class TrainingCourseDetailActivity extends TitlebarActivity {

    public static void start(Context context, String planId) {
        Intent intent = new Intent(context, TrainingCourseDetailActivity.class);
        intent.putExtra("plan_id", planId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setTitle(R.string.title_training_course_detail);
    }
}
