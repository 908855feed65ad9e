/*
 * MERGE PLACEHOLDER (issue 10): stands in for the first-commit
 * src/main/java/com/jalvidor/base/ui/activity/BrowserHomeHistoryActivity.java (the course player),
 * still on the pom's exclude list while issue 12 brings it into the build. It has only the launch
 * method the training class's node list calls, and sits outside its package folder so that the
 * exclude pattern does not drop it. Delete this file when the real class is merged.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn;

public class BrowserHomeHistoryActivity extends TitlebarActivity {
    public static void launch(Context context, long planId, String courseName, boolean watermark_enable,
                              TrainingCourseEn.TrainingCourseItem item, CourseChapterNodeEn nodeEn) {
        context.startActivity(new Intent(context, BrowserHomeHistoryActivity.class));
    }
}
