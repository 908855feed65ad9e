package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.x.R;

/**
 * A course's evaluations.
 */
public class CourseEvaluateActivity extends TitlebarActivity {

    public static void launch(Activity activity, String courseId, String evaluationId) {
        Intent intent = new Intent(activity, CourseEvaluateActivity.class);
        intent.putExtra("course_id", courseId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setTitle(R.string.course_evaluate);
    }
}
