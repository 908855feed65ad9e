package com.jalvidor.base.ui.activity;

import android.view.View;

class RecommendCourseElectiveActivity$5 implements View.OnClickListener {
    final RecommendCourseElectiveActivity activity;

    RecommendCourseElectiveActivity$5(RecommendCourseElectiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Opens open-course search.
        RecommendSearchActivity.launch(this.activity);
    }
}
