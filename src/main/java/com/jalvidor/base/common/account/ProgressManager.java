/*
 * Reads the post and position straight from the session object got when the helper was made.
 */
package com.jalvidor.base.common.account;

import android.content.Context;

import com.jalvidor.base.common.entity.UserSession;

/**
 * The signed-in user's post and position, as the learning map shows them.
 */
public class ProgressManager {

    private final UserSession session;

    private ProgressManager(Context context) {
        session = UserSession.getInstance(context);
    }

    public static ProgressManager getInstance(Context context) {
        // Makes a new helper on each call; none is cached.
        return new ProgressManager(context);
    }

    public String getPost() {
        return session.post;
    }

    public String getPosition() {
        return session.position;
    }
}
