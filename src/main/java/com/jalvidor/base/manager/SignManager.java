package com.jalvidor.base.manager;

import com.jalvidor.base.base.AppRuntime;

/**
 * Slot 3: check-in to training class nodes.
 */
public class SignManager extends StudyManager {

    public SignManager(AppRuntime appRuntime) {
        super(appRuntime);
    }
}
