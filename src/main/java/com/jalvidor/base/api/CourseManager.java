package com.jalvidor.base.api;

import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.manager.BaseManager;

/**
 * Slot 6: course detail, chapters and nodes.
 */
public class CourseManager extends BaseManager {

    public CourseManager(AppRuntime appRuntime) {
        super(appRuntime);
    }
}
