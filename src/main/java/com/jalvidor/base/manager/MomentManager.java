/*
 * Gives the moments slot a manager that adds no requests of its own to BlogManager's and only
 * passes the runtime on.
 */
package com.jalvidor.base.manager;

import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.api.BlogManager;

/**
 * Slot 2: moments.
 */
public class MomentManager extends BlogManager {

    public MomentManager(AppRuntime appRuntime) {
        super(appRuntime);
    }
}
