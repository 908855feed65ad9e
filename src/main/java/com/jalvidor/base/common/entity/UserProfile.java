/*
 * Adds getters for the person's name and header picture over the one session object, which
 * UserSession.getInstance always creates as a UserProfile.
 */
package com.jalvidor.base.common.entity;

import android.content.Context;

/**
 * The signed-in user, under the name the home tab uses; the one instance is of this class.
 */
public class UserProfile extends com.jalvidor.base.common.account.UserManager {

    /**
     * Every caller gets that same object, so changes made through one name show under all the
     * others.
     */
    public static UserProfile getInstance(Context context) {
        return (UserProfile) UserSession.getInstance(context);
    }

    public String getPersonName() {
        return person_name;
    }

    public String getHeaderUrl() {
        return header_url;
    }
}
