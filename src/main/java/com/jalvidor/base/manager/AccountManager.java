/*
 * Sends the account requests of slot 0 on top of LoginManager. Each method builds a map of string
 * values, runs it through the inherited request helper and lets ApiCallback observers receive the
 * reply. Resetting a password takes two steps: first sendIdentifyCode, then findPassword with the
 * code that arrived on the phone.
 */
package com.jalvidor.base.manager;

import com.jalvidor.base.api.ApiCallback;
import com.jalvidor.base.api.LoginManager;
import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.base.BaseResult;
import com.jalvidor.base.base.DataResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Slot 0: the account's sign-in, codes and password.
 */
public class AccountManager extends LoginManager {

    public AccountManager(AppRuntime appRuntime) {
        super(appRuntime);
    }

    /** Signs in (see LoginManager.login); the last flag (a forced sign-in) goes with the request. */
    public void login(int type, String tenant, String account, String secret, boolean force) {
        // This overload passes "" as the last argument of the inherited login.
        login(type, tenant, account, secret, force, "");
    }

    /** Sends a one-time code to the bound phone; the result's requestId is the type (2 sign-in, 3 reset). */
    public void sendVerifyCode(int type, String tenant, String phone) {
        // Every value in the body is a string, so the type number is written out with
        // String.valueOf.
        Map<String, String> body = new HashMap<>();
        body.put("type", String.valueOf(type));
        body.put("tenant", tenant);
        body.put("phone", phone);
        DataResult<BaseResult> result = new DataResult<>();
        // The type is stored as requestId before sending, so a respSendVerifyCode observer can
        // tell a sign-in code from a reset code, even when the request fails.
        result.requestId = type;
        request(api().sendVerifyCode(body), result, ApiCallback.class, ApiCallback::respSendVerifyCode);
    }

    /** The same as sendVerifyCode (the password reset's name for it). */
    public void sendIdentifyCode(int type, String tenant, String phone) {
        // Only forwards, so both names send the same request and reach the same respSendVerifyCode
        // callback.
        sendVerifyCode(type, tenant, phone);
    }

    /** Resets the password of the account bound to the phone, checked by the code sent to it. */
    public void findPassword(String tenant, String phone, String code) {
        Map<String, String> body = new HashMap<>();
        body.put("tenant", tenant);
        body.put("phone", phone);
        body.put("code", code);
        // The two-argument request starts from a fresh DataResult, so this reply carries no
        // requestId.
        request(api().findPassword(body), ApiCallback.class, ApiCallback::respFindPassword);
    }
}
