/*
 * Starts a screen over the fragment-container layout under the practice title, sending
 * courseInfo's id as course_id.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.x.R;

/**
 * A course's practice.
 */
public class CoursePracticeActivity extends TitlebarActivity {

    /**
     * A null courseInfo throws before any screen starts, because its id is read first.
     */
    public static void launch(Activity activity, CourseInfoEn courseInfo, CourseTrainAndChapterEn resource) {
        Intent intent = new Intent(activity, CoursePracticeActivity.class);
        intent.putExtra("course_id", courseInfo.getCourse_id());
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setTitle(R.string.course_practice);
    }
}
