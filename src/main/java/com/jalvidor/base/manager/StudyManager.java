package com.jalvidor.base.manager;

import com.jalvidor.base.base.AppRuntime;

/**
 * Slot 3: study plans and recommendations.
 */
public class StudyManager extends CourseManager {

    public StudyManager(AppRuntime appRuntime) {
        super(appRuntime);
    }
}
