/*
 * One shared object, made lazily under a class lock; its token stays null until some caller
 * assigns the public field.
 */
package com.jalvidor.base.common.entity;

import android.content.Context;

/** The signed-in user's face token, handed to the face check. */
public class FaceTokenInfo {
    private static FaceTokenInfo instance;
    public String face_token;

    public static synchronized FaceTokenInfo getInstance(Context context) {
        if (instance == null) {
            instance = new FaceTokenInfo();
        }
        return instance;
    }

    public String getFace_token() {
        return face_token;
    }
}
