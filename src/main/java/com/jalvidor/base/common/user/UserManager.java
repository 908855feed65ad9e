package com.jalvidor.base.common.user;

import android.content.Context;

import com.jalvidor.base.common.entity.UserSession;

/**
 * The signed-in user, under the name the course and search screens use.
 */
public class UserManager extends com.jalvidor.base.common.entity.UserManager {

    public static UserManager getInstance(Context context) {
        return (UserManager) UserSession.getInstance(context);
    }
}
