/*
 * Loads slot 1's data on top of DeviceManager: the start screen's and home's ads, external apps
 * and the discover tab's modules. Most methods pass a service call to request together with a
 * named ApiCallback method. loadModules uses call instead and repackages the reply.
 */
package com.jalvidor.base.manager;

import com.jalvidor.base.api.ApiCallback;
import com.jalvidor.base.api.DeviceManager;
import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.ui.entity.FindConfigEn;
import com.jalvidor.base.ui.entity.Module;

import java.util.ArrayList;
import java.util.List;

/**
 * Slot 1: ads, modules and external apps.
 */
public class AdManager extends DeviceManager {

    public AdManager(AppRuntime appRuntime) {
        super(appRuntime);
    }

    /** The start screen's ads. */
    public void requestAds() {
        // The placement name decides which ads come back; refresh asks for "home".
        request(api().listAds("splash"), ApiCallback.class, ApiCallback::respGetAds);
    }

    /** The home's data of this slot: the user's information and the home's ads. */
    public void refresh() {
        loadUserInfo();
        // This request runs independently of loadUserInfo, and the two may finish in either order.
        request(api().listAds("home"), ApiCallback.class, ApiCallback::respGetHomeAds);
    }

    public void loadExternalApps() {
        request(api().listExternalApps(), ApiCallback.class, ApiCallback::respExternalApps);
    }

    /** The discover tab's modules (from its configuration), as an ApiResponse. */
    public void loadModules() {
        // call is used instead of request because observers want only the module list, not the
        // whole configuration, so the result is rebuilt as an ApiResponse.
        call(api().getFindConfig(), new DataResult<FindConfigEn>(), (success, result) -> {
            ApiResponse<List<Module>> response = new ApiResponse<>();
            response.code = result.code;
            response.msg = result.msg;
            if (success) {
                // On success a configuration without modules is given an empty list; on failure
                // data is not set, and only code and msg are copied over.
                response.data = result.data.modules != null ? result.data.modules : new ArrayList<>();
            }
            appRuntime.notify(ApiCallback.class, o -> o.respModules(success, response));
        });
    }
}
