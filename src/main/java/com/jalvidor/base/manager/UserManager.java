package com.jalvidor.base.manager;

import com.jalvidor.base.base.AppRuntime;

/**
 * Slot 1: the signed-in user's information and daily check-in.
 */
public class UserManager extends BaseManager {

    public UserManager(AppRuntime appRuntime) {
        super(appRuntime);
    }
}
