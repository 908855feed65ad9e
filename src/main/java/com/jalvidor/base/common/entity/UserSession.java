/*
 * Keeps one process-wide user object, loaded lazily as JSON from a private preferences file and
 * replaced and rewritten by save. getInstance reads the file only on its first call; after that
 * every caller, under any of the subclass names, gets the same object until save swaps it. Both
 * static methods lock the class, so a first load and a save cannot interleave. The nested classes
 * are Gson targets whose private fields Gson fills by reflection.
 */
package com.jalvidor.base.common.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.List;

/**
 * The signed-in user, kept in the app's preferences between starts.
 */
public class UserSession {

    /**
     * The name of the private preferences file; the JSON sits in it under the key "session".
     */
    private static final String PREFS = "user_session";
    /**
     * Null until the first getInstance or save; never null again after that in this process.
     */
    private static UserSession instance;

    public String user_id;
    public String ticket;
    public String account_code;
    public String tenant;
    public String phone;
    public String insecure_phone;
    public String person_name;
    public String header_url;
    public String level_name;
    public int gold_coin;
    public String staff_id;
    public List<UserLabel> user_labels;
    public boolean is_open_face_recognition;
    public boolean human_society_switch;
    public String post;
    public String position;
    public List<SysConfigItem> study_config;

    /** One of the study settings the server hands the user. */
    public static class SysConfigItem {
        private String sys_key;
        private boolean sys_value;

        public String getSysKey() {
            return sys_key;
        }

        public boolean isSysValue() {
            return sys_value;
        }
    }

    /** One of the interest labels (course classifications) the user has chosen. */
    public static class UserLabel {
        private int label_id;

        public int getLabelId() {
            return label_id;
        }
    }

    public static synchronized UserSession getInstance(Context context) {
        if (instance == null) {
            // A missing key gives null, which yields a blank profile: strings and lists null,
            // numbers zero, flags false.
            String json = prefs(context).getString("session", null);
            // One instance for every name the screens give the user: the most derived of them.
            instance = json == null ? new UserProfile() : new Gson().fromJson(json, UserProfile.class);
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Takes the signed-in user's fields from the server's reply and keeps them. */
    public static synchronized void save(Context context, UserProfile session) {
        instance = session;
        prefs(context).edit().putString("session", new Gson().toJson(session)).apply();
    }

    public List<SysConfigItem> getStudy_config() {
        return study_config;
    }

    public String getInsecure_phone() {
        return insecure_phone;
    }

    public List<UserLabel> getUser_labels() {
        return user_labels;
    }

    public boolean isIs_open_face_recognition() {
        return is_open_face_recognition;
    }

    public boolean is_human_society_switch() {
        return human_society_switch;
    }
}
