package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.x.R;

/**
 * An exam's detail.
 */
public class ExamDetailActivity extends TitlebarActivity {

    public static void launch_ms(Context context, String examId, String examName, String solutionId, long planId,
                                 String planName, long completedPlanId, int mode) {
        Intent intent = new Intent(context, ExamDetailActivity.class);
        intent.putExtra("exam_id", examId);
        intent.putExtra("mode", mode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setTitle(R.string.exam_detail);
    }
}
