package com.jalvidor.base.manager;

import com.jalvidor.base.base.AppRuntime;

/**
 * Slot 4: encoded offline files.
 */
public class FileCacheManager extends BaseManager {

    public FileCacheManager(AppRuntime appRuntime) {
        super(appRuntime);
    }
}
