/*
 * Exposes the shared session object under this subclass type by casting what
 * UserSession.getInstance returns.
 */
package com.jalvidor.base.common.account;

import android.content.Context;

import com.jalvidor.base.common.entity.UserSession;

/**
 * The signed-in user, under the name the document player uses.
 */
public class UserManager extends com.jalvidor.base.common.user.UserManager {

    public static UserManager getInstance(Context context) {
        return (UserManager) UserSession.getInstance(context);
    }
}
