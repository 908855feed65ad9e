package com.jalvidor.base.api;

import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.manager.BaseManager;

/**
 * Slot 5: supervision heartbeats.
 */
public class HeartbeatManager extends BaseManager {

    public HeartbeatManager(AppRuntime appRuntime) {
        super(appRuntime);
    }
}
