package com.jalvidor.base.ui.activity;

import android.view.View;

import com.jalvidor.base.ui.home.ElectiveDialog;

class RecommendCourseElectiveActivity$3 implements View.OnClickListener {
    final RecommendCourseElectiveActivity activity;

    RecommendCourseElectiveActivity$3(RecommendCourseElectiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // One dialog is reused across clicks, so it keeps its state between openings.
        if (this.activity.electiveDialog == null) {
            this.activity.electiveDialog = new ElectiveDialog(this.activity);
        }
        this.activity.electiveDialog.show();
    }
}
