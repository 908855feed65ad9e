/*
 * MERGE PLACEHOLDER (issue 5): stands in for the first-commit
 * src/main/java/com/jalvidor/base/ui/activity/CourseDetailHistroyActivity.java, still on the pom's exclude list
 * while another issue brings it into the build. It has only what the home tabs call, and sits
 * outside its package folder so that the exclude pattern does not drop it. Delete this folder
 * when the real class is merged.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;

public class CourseDetailHistroyActivity extends TitlebarActivity {
    public static void launch(Context context, long planId, long courseId) {
        context.startActivity(new Intent(context, CourseDetailHistroyActivity.class));
    }
}
