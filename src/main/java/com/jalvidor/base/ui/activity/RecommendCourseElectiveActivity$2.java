package com.jalvidor.base.ui.activity;

import com.jalvidor.base.manager.DismissCallback;

class RecommendCourseElectiveActivity$2 extends DismissCallback {
    final RecommendCourseElectiveActivity activity;

    RecommendCourseElectiveActivity$2(RecommendCourseElectiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        // Before the dialog is first created, dismiss events are ignored.
        if (this.activity.electiveDialog != null) {
            this.activity.electiveDialog.dismiss();
        }
    }
}
