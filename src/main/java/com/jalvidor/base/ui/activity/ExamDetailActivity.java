package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.x.R;

/**
 * A screen the home tabs open that the first commit lacks: its title alone.
 */
public class ExamDetailActivity extends TitlebarActivity {

    public static void start(Context context, String quizId, String quizName, long planId, String planName) {
        Intent intent = new Intent(context, ExamDetailActivity.class);
        intent.putExtra("quiz_id", quizId);
        intent.putExtra("quiz_name", quizName);
        intent.putExtra("plan_id", planId);
        intent.putExtra("plan_name", planName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setTitle(R.string.title_exam_detail);
    }
}
