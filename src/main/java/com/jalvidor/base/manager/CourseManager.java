package com.jalvidor.base.manager;

import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.api.ApiCallback;
import com.jalvidor.base.api.CommentManager;

/**
 * Slot 3: courses, lives and search.
 */
public class CourseManager extends CommentManager {

    public CourseManager(AppRuntime appRuntime) {
        super(appRuntime);
    }

    /** The number of the user's tasks not yet finished (key "count"). */
    public void refresh() {
        request(api().getUnfinishedTaskCount(), ApiCallback.class, ApiCallback::respUnfinishedTaskCount);
    }
}
