/*
 * Starts a title-bar screen for adding a note, handing over the playback position and the course
 * details as intent extras, and shows the note title.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalvidor.x.R;

/**
 * A note on a course at a moment of its node, opened from the course player: its title bar and
 * title (a plain screen).
 */
public class AddNoteActivity extends TitlebarActivity {

    /**
     * Extras are seconds (long), lecturer_id (int), course_id (long), and course_name and plan_id
     * (strings); a reader must use the matching typed getter, for example getLongExtra for
     * course_id.
     */
    public static void launch(Context context, long seconds, int lecturerId, long courseId, String courseName,
                              String planId) {
        Intent intent = new Intent(context, AddNoteActivity.class);
        intent.putExtra("seconds", seconds);
        intent.putExtra("lecturer_id", lecturerId);
        intent.putExtra("course_id", courseId);
        intent.putExtra("course_name", courseName);
        intent.putExtra("plan_id", planId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((View) null);
        setTitle(R.string.title_add_note);
    }
}
