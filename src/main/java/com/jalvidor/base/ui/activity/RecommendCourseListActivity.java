/*
 * start opens the screen with an int under "type"; onCreate builds the title bar alone and sets
 * the elective list title.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalvidor.x.R;

/**
 * The elective course list (type 1: the newest open courses, 2: all courses); a plain target
 * screen here.
 */
public class RecommendCourseListActivity extends TitlebarActivity {

    public static void start(Context context, int type) {
        context.startActivity(new Intent(context, RecommendCourseListActivity.class).putExtra("type", type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casting null to View selects the View overload, which builds the title bar and adds
        // nothing below it.
        setContentView((View) null);
        setTitle(R.string.elective_course_list);
    }
}
