package com.jalvidor.base.api;

import com.jalvidor.base.base.BaseResult;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.common.entity.GestureSettings;
import com.jalvidor.base.common.entity.UserProfile;
import com.jalvidor.base.ui.home.entity.AdInfo;

import java.util.ArrayList;

/**
 * Receives the managers' results on the main thread. Every callback does nothing until a screen
 * overrides it.
 */
public class ApiCallback {

    public void respLogin(boolean success, DataResult<UserProfile> result) {
    }

    public void respGetAds(boolean success, DataResult<ArrayList<AdInfo>> result) {
    }

    /** A code sent to a phone; requestId is the code's type (2 sign-in, 3 password reset). */
    public void respSendVerifyCode(boolean success, DataResult<BaseResult> result) {
    }

    public void respFindPassword(boolean success, DataResult<BaseResult> result) {
    }

    public void respGestureSettings(boolean success, DataResult<GestureSettings> result) {
    }
}
