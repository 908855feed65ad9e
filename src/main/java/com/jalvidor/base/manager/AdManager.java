package com.jalvidor.base.manager;

import com.jalvidor.base.api.ApiCallback;
import com.jalvidor.base.api.DeviceManager;
import com.jalvidor.base.base.AppRuntime;

/**
 * Slot 1: ads, modules and external apps.
 */
public class AdManager extends DeviceManager {

    public AdManager(AppRuntime appRuntime) {
        super(appRuntime);
    }

    /** The start screen's ads. */
    public void requestAds() {
        request(api().listAds("splash"), ApiCallback.class, ApiCallback::respGetAds);
    }
}
