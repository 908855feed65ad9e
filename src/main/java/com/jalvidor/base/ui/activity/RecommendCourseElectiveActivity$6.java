package com.jalvidor.base.ui.activity;

import android.view.View;

class RecommendCourseElectiveActivity$6 implements View.OnClickListener {
    final RecommendCourseElectiveActivity activity;

    RecommendCourseElectiveActivity$6(RecommendCourseElectiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Same list screen as the view-all button, started with 1 instead of 2.
        RecommendCourseListActivity.start(this.activity, 1);
    }
}
