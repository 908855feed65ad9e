/*
 * Adds getters for the level name and gold coins to the shared UserSession object, reached under
 * this class's name.
 */
package com.jalvidor.base.common.entity;

import android.content.Context;

/**
 * The signed-in user, under the name the profile and login screens use.
 */
public class UserManager extends UserSession {

    /**
     * Returns the same object as UserSession.getInstance, cast to this class.
     */
    public static UserManager getInstance(Context context) {
        return (UserManager) UserSession.getInstance(context);
    }

    public String getLevelName() {
        return level_name;
    }

    public int getGoldCoin() {
        return gold_coin;
    }
}
