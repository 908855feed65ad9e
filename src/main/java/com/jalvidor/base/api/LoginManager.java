/*
 * Sends a sign-in request, keeps the returned profile as the session, then fetches the account's
 * gesture settings and stores them on the device. Each step reports to ApiCallback observers
 * through the base manager's notify.
 */
package com.jalvidor.base.api;

import android.text.TextUtils;

import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.common.entity.GestureSettings;
import com.jalvidor.base.common.entity.UserProfile;
import com.jalvidor.base.common.entity.UserSession;
import com.jalvidor.base.manager.BaseManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Slot 0: sign-in by account, phone or gesture.
 */
public class LoginManager extends BaseManager {

    public LoginManager(AppRuntime appRuntime) {
        super(appRuntime);
    }

    /**
     * Signs in (type 0 account, 1 phone and password, 2 phone and code, 4 account and gesture,
     * 5 phone and gesture); on success the session is kept, and the account's gesture settings
     * fetched, before the observers hear of it. The flag (a forced sign-in) and a non-empty
     * extra go with the request.
     */
    public void login(int type, String tenant, String account, String secret, boolean force, String extra) {
        // One flat map of strings becomes the request body; the type and the flag go as their
        // text, e.g. "5" and "true".
        Map<String, String> body = new HashMap<>();
        body.put("type", String.valueOf(type));
        body.put("tenant", tenant);
        body.put("account", account);
        // The secret's key follows the type: 2 gives "code", 4 and 5 give "gesture", and 0 and 1
        // give "password".
        body.put(type == 2 ? "code" : type >= 4 ? "gesture" : "password", secret);
        body.put("force", String.valueOf(force));
        // TextUtils.isEmpty is true for null and for a zero-length string, so neither adds an
        // extra key.
        if (!TextUtils.isEmpty(extra)) {
            body.put("extra", extra);
        }
        call(api().login(body), new DataResult<UserProfile>(), (success, result) -> {
            // The profile is saved before the gesture fetch starts and before observers are
            // notified, so observers hear of the sign-in only after the save.
            if (success) {
                UserSession.save(getContext(), result.data);
                loadGestureSettings();
            }
            notify(ApiCallback.class, ApiCallback::respLogin, success, result);
        });
    }

    /** The signed-in account's gesture settings, kept on this device when they arrive. */
    public void loadGestureSettings() {
        call(api().getGestureSettings(), new DataResult<GestureSettings>(), (success, result) -> {
            // On failure the settings already on the device stay as they were; observers are still
            // told, with success false.
            if (success) {
                GestureSettings.getInstance(getContext()).updateSwitchStatus(result.data);
            }
            notify(ApiCallback.class, ApiCallback::respGestureSettings, success, result);
        });
    }
}
