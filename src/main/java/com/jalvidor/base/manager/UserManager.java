/*
 * Fetches the signed-in user's check-in state, checks the user in, and reloads the user's profile,
 * and each reply goes to the matching ApiCallback method. loadUserInfo reads the saved UserSession
 * before the call. The old header url and the ticket it carries over are therefore those of the
 * session as it was when the request was made.
 */
package com.jalvidor.base.manager;

import android.os.Bundle;

import com.jalvidor.base.api.ApiCallback;
import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.common.entity.UserProfile;
import com.jalvidor.base.common.entity.UserSession;
import com.jalvidor.base.ui.entity.SignResult;

/**
 * Slot 1: the signed-in user's information and daily check-in.
 */
public class UserManager extends BaseManager {

    public UserManager(AppRuntime appRuntime) {
        super(appRuntime);
    }

    /** Whether the user has checked in today. */
    public void refreshSignState() {
        request(api().getSignState(), ApiCallback.class, ApiCallback::respSignState);
    }

    /** Checks in; signUp goes back with the result in params "sign_up", the extras as given. */
    public void requestSign(boolean signUp, Bundle extras) {
        DataResult<SignResult> result = new DataResult<>();
        result.params.putBoolean("sign_up", signUp);
        // With null extras, the result keeps the extras it was created with instead of taking
        // null.
        if (extras != null) {
            result.extras = extras;
        }
        request(api().sign(), result, ApiCallback.class, ApiCallback::respSign);
    }

    /** Reloads the user and keeps it (with the sign-in's ticket); extras "old_header_url". */
    public void loadUserInfo() {
        final UserSession session = UserSession.getInstance(getContext());
        DataResult<UserProfile> result = new DataResult<>();
        // The header url from before the reload lets the listener compare it with the one in the
        // new profile.
        result.extras.putString("old_header_url", session.header_url);
        call(api().getUserInfo(), result, (success, r) -> {
            if (success) {
                // The ticket is copied from the session read before the call, so the saved profile
                // keeps it whatever the reply holds; on failure nothing is saved and the old
                // session stays.
                r.data.ticket = session.ticket;
                UserSession.save(getContext(), r.data);
            }
            notify(ApiCallback.class, ApiCallback::respUserInfo, success, r);
        });
    }
}
