/*
 * Opens the approved participants screen of a training class. launch puts the plan id in an
 * explicit intent under "plan_id", and onCreate builds the title bar screen and sets its title.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalvidor.x.R;

/**
 * The approved participants of a training class, opened from its counts: its title bar and title (a plain screen).
 */
public class TrainingCourseParticipantActivity extends TitlebarActivity {

    /**
     * Because this takes an Activity rather than any Context, startActivity can run inside that
     * activity's task without a new-task flag.
     */
    public static void launch(Activity context, String planId) {
        Intent intent = new Intent(context, TrainingCourseParticipantActivity.class);
        intent.putExtra("plan_id", planId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((View) null);
        setTitle(R.string.title_training_course_participant);
    }
}
