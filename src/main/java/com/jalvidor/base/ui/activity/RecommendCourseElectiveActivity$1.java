package com.jalvidor.base.ui.activity;

import com.jalvidor.base.manager.CourseDataListener;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.base.ui.entity.CourseInfo;
import com.jalvidor.x.R;

import java.util.ArrayList;
import java.util.List;

class RecommendCourseElectiveActivity$1 extends CourseDataListener {
    final RecommendCourseElectiveActivity activity;

    RecommendCourseElectiveActivity$1(RecommendCourseElectiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRecommendCoursesLoaded(boolean isSuccess, CourseInfo mostRecentlyCourse, ArrayList<CourseInfo> commends) {
        // Runs on failure as well as success.
        this.activity.contentScrollView.stopRefresh();
        // On failure nothing else changes, so the earlier content stays on screen.
        if (isSuccess) {
            // Both are called before the check so each section is updated even if the other is
            // empty.
            boolean showNewAndJust = this.activity.showSelectedCourse(mostRecentlyCourse);
            boolean showRecommendCourseList = this.activity.showCourseList(commends);
            //如果既没有最新公开课，也没有推荐课程则显示空页面
            if (!showNewAndJust && !showRecommendCourseList) {
                this.activity.emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
                this.activity.emptyContainer.setNoDataDefault(R.drawable.no_course_recommend);
                this.activity.emptyContainer.setNoDataDefault(this.activity.getResources().getString(R.string.no_course_recommend));
            } else {
                this.activity.emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
            }
        }
    }

    @Override
    public void onElectableCoursesLoaded(boolean isSuccess, List<CourseInfo> electables) {
        // The dialog is created on the first guess-like click. Results that arrive before that are
        // dropped.
        if (this.activity.electiveDialog != null) {
            this.activity.electiveDialog.onElectablesLoaded(isSuccess, electables);
        }
    }
}
