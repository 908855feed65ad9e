/*
 * Reads the three flags from a JSON copy in private preferences, building a new object per call,
 * and writes them back as JSON when they are updated from the server.
 */
package com.jalvidor.base.common.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The account's gesture sign-in settings, as the server gives them and as this device keeps them:
 * gesture sign-in on, the drawn path shown, and gesture sign-in locked after too many wrong tries.
 */
public class GestureSettings {

    private static final String PREFS = "gesture_settings";

    public boolean gesture_switch;
    public boolean gesture_trajectory;
    public boolean login_lock;

    /** The settings kept on this device (all off when none are kept). */
    public static GestureSettings getInstance(Context context) {
        String json = prefs(context).getString("settings", null);
        // Fields missing from the JSON stay false; each call returns a separate object, so a
        // change to one is not seen by others until it is saved.
        return json == null ? new GestureSettings() : new Gson().fromJson(json, GestureSettings.class);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setLogin_lock(boolean login_lock) {
        // Changes only this object; nothing is written until updateSwitchStatus runs.
        this.login_lock = login_lock;
    }

    /** Takes the given settings and keeps them on this device. */
    public void updateSwitchStatus(GestureSettings settings) {
        gesture_switch = settings.gesture_switch;
        gesture_trajectory = settings.gesture_trajectory;
        login_lock = settings.login_lock;
        // The whole object is written under one key, and apply() writes in the background; the
        // argument must not be null, since its flags are read first.
        prefs(com.jalvidor.lib.base.BaseApplication.getContext()).edit()
                .putString("settings", new Gson().toJson(this)).apply();
    }
}
