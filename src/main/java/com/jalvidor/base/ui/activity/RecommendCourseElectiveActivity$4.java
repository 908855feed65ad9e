package com.jalvidor.base.ui.activity;

import android.content.Intent;
import android.view.View;

class RecommendCourseElectiveActivity$4 implements View.OnClickListener {
    final RecommendCourseElectiveActivity activity;

    RecommendCourseElectiveActivity$4(RecommendCourseElectiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Opens label search with no extras.
        Intent intent = new Intent(this.activity, RecommendLabelSearchActivity.class);
        this.activity.startActivity(intent);
    }
}
