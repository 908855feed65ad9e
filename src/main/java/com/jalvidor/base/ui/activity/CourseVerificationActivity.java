package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.x.R;

/**
 * The face check before a course node opens.
 */
public class CourseVerificationActivity extends TitlebarActivity {

    public static void launcher(Context context, String planId, String solutionId, String courseId, String nodeId,
                                boolean verified, int type) {
        Intent intent = new Intent(context, CourseVerificationActivity.class);
        intent.putExtra("course_id", courseId);
        intent.putExtra("node_id", nodeId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setTitle(R.string.course_verification);
    }
}
