/*
 * Three launchers start the same screen with different extras, and onCreate shows the title bar
 * with the "name" extra as its title. launchForResult starts it for a result under
 * REQUEST_EXAM_DETAIL, which the caller's onActivityResult must match.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * An exam's detail: opened from the exam lists (for a result), the home tab and the course detail; shows its title
 * bar and the exam's name.
 */
public class ExamDetailActivity extends TitlebarActivity {

    public static final int REQUEST_EXAM_DETAIL = 1001;

    public static void launchForResult(Activity activity, String quizId, String name, String solutionId,
                                       long planId, String planName) {
        Intent intent = new Intent(activity, ExamDetailActivity.class);
        intent.putExtra("quiz_id", quizId);
        intent.putExtra("name", name);
        intent.putExtra("solution_id", solutionId);
        // plan_id is a long extra, so readers need getLongExtra.
        intent.putExtra("plan_id", planId);
        intent.putExtra("plan_name", planName);
        activity.startActivityForResult(intent, REQUEST_EXAM_DETAIL);
    }

    /**
     * Unlike launchForResult, this sends no solution_id and does not ask for a result.
     */
    public static void start(Context context, String quizId, String quizName, long planId, String planName) {
        Intent intent = new Intent(context, ExamDetailActivity.class);
        intent.putExtra("quiz_id", quizId);
        intent.putExtra("name", quizName);
        intent.putExtra("plan_id", planId);
        intent.putExtra("plan_name", planName);
        context.startActivity(intent);
    }

    /**
     * Sends quiz_id, name and the int mode; the keys match the other launchers, so onCreate's read
     * of name works for all three.
     */
    public static void launch_ms(Context context, String examId, String examName, String solutionId, long planId,
                                 String planName, long completedPlanId, int mode) {
        Intent intent = new Intent(context, ExamDetailActivity.class);
        intent.putExtra("quiz_id", examId);
        intent.putExtra("name", examName);
        intent.putExtra("mode", mode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((View) null);
        setTitle(getIntent().getStringExtra("name"));
    }
}
