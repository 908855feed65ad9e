package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalvidor.x.R;

/**
 * The face check during a course (a random check, or a face collection), opened from the course
 * player: its title bar and title (a plain screen).
 */
public class CourseValidationActivity extends TitlebarActivity {

    public static void launcher(Context context, String planId, String solutionId, String courseId, String nodeId,
                                boolean inStudy, String faceToken) {
        context.startActivity(intent(context, planId, solutionId, courseId, nodeId));
    }

    public static void launcherForFaceCollect(Context context, String planId, String solutionId, String courseId,
                                              String nodeId, boolean inStudy, String faceToken, boolean collect,
                                              boolean recognition, String planTaskId) {
        context.startActivity(intent(context, planId, solutionId, courseId, nodeId).putExtra("plan_task_id", planTaskId));
    }

    private static Intent intent(Context context, String planId, String solutionId, String courseId, String nodeId) {
        return new Intent(context, CourseValidationActivity.class).putExtra("plan_id", planId)
                .putExtra("solution_id", solutionId).putExtra("course_id", courseId).putExtra("node_id", nodeId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((View) null);
        setTitle(R.string.title_course_validation);
    }
}
