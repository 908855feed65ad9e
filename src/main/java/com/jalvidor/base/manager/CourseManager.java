package com.jalvidor.base.manager;

import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.api.CommentManager;

/**
 * Slot 3: courses, lives and search.
 */
public class CourseManager extends CommentManager {

    public CourseManager(AppRuntime appRuntime) {
        super(appRuntime);
    }
}
