/*
 * Starts a screen over the fragment-container layout under the evaluate-add title, passing the id
 * taken from the given CourseInfoEn as course_id.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.x.R;

/**
 * Evaluating a course.
 */
public class CourseEvaluateAddActivity extends TitlebarActivity {

    /**
     * courseInfo must be non-null, since its id is read before the intent is sent.
     */
    public static void launch(Activity activity, CourseInfoEn courseInfo) {
        Intent intent = new Intent(activity, CourseEvaluateAddActivity.class);
        intent.putExtra("course_id", courseInfo.getCourse_id());
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setTitle(R.string.course_evaluate_add);
    }
}
