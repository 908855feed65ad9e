/*
 * One shared FaceUser, made empty on first request and swapped whole by updatefaceEv; readers get
 * the face service key, the image and the check type.
 */
package com.jalvidor.base.common.entity;

import android.content.Context;

/**
 * The user's face standard as the server keeps it: the face service's app key and the user's
 * registered face image (empty until one is registered). One instance, replaced by each reply.
 */
public class FaceUser {

    private static FaceUser instance;

    private String app_key;
    private String image_url;
    private int type;

    public static synchronized FaceUser getInstance(Context context) {
        if (instance == null) {
            instance = new FaceUser();
        }
        return instance;
    }

    public static synchronized void updatefaceEv(FaceUser faceUser) {
        // References taken before the swap keep the old object, and a type set on it is not
        // carried over: after setType(3) and then an update, getType() returns whatever the new
        // object holds.
        instance = faceUser;
    }

    public String getApp_key() {
        return app_key;
    }

    public String getImage_url() {
        return image_url;
    }

    /** What the face check is for (3: entering a course). */
    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
