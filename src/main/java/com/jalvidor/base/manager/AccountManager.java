package com.jalvidor.base.manager;

import com.jalvidor.base.api.ApiCallback;
import com.jalvidor.base.api.LoginManager;
import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.common.entity.UserProfile;
import com.jalvidor.base.common.entity.UserSession;

import java.util.HashMap;
import java.util.Map;

/**
 * Slot 0: the account's sign-in, codes and password.
 */
public class AccountManager extends LoginManager {

    public AccountManager(AppRuntime appRuntime) {
        super(appRuntime);
    }

    /**
     * Signs in; on success the session is kept before the observers hear of it. The last flag
     * (a forced sign-in) goes with the request.
     */
    public void login(int type, String tenant, String account, String secret, boolean force) {
        Map<String, String> body = new HashMap<>();
        body.put("type", String.valueOf(type));
        body.put("tenant", tenant);
        body.put("account", account);
        body.put(type == 2 ? "code" : "password", secret);
        body.put("force", String.valueOf(force));
        call(api().login(body), new DataResult<UserProfile>(), (success, result) -> {
            if (success) {
                UserSession.save(getContext(), result.data);
            }
            notify(ApiCallback.class, ApiCallback::respLogin, success, result);
        });
    }
}
