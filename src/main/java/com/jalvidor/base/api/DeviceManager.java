package com.jalvidor.base.api;

import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.manager.UserManager;

/**
 * Slot 1: the device's and user's settings: interest labels and configuration.
 */
public class DeviceManager extends UserManager {

    public DeviceManager(AppRuntime appRuntime) {
        super(appRuntime);
    }
}
