package com.jalvidor.base.manager;

import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.api.LoginManager;

/**
 * Slot 0: the account's sign-in, codes and password.
 */
public class AccountManager extends LoginManager {

    public AccountManager(AppRuntime appRuntime) {
        super(appRuntime);
    }
}
