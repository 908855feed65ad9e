package com.jalvidor.base.manager;

import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.api.DeviceManager;

/**
 * Slot 1: ads, modules and external apps.
 */
public class AdManager extends DeviceManager {

    public AdManager(AppRuntime appRuntime) {
        super(appRuntime);
    }
}
