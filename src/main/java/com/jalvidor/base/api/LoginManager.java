package com.jalvidor.base.api;

import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.manager.BaseManager;

/**
 * Slot 0: sign-in by account, phone or gesture.
 */
public class LoginManager extends BaseManager {

    public LoginManager(AppRuntime appRuntime) {
        super(appRuntime);
    }
}
