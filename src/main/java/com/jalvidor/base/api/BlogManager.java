package com.jalvidor.base.api;

import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.manager.BaseManager;

/**
 * Slot 2: blogs and followed departments.
 */
public class BlogManager extends BaseManager {

    public BlogManager(AppRuntime appRuntime) {
        super(appRuntime);
    }
}
