/*
 * Every instance opens the same private file, "eln_preferences", through the application context.
 * Android caches that file's SharedPreferences, so a new object from each getInstance costs little
 * and shares its state with the others. The getters fall back to "", 0 and false; each put builds
 * its own editor and applies it; lists are stored as JSON text.
 */
package com.jalvidor.base.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvidor.lib.base.BaseApplication;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings file. Each put is applied at once and returns the editor, so a caller's
 * commit() or apply() after it writes the same value again.
 */
public class Preferences {

    protected final SharedPreferences prefs;

    protected Preferences() {
        prefs = BaseApplication.getContext().getSharedPreferences("eln_preferences", Context.MODE_PRIVATE);
    }

    public static Preferences getInstance() {
        return new Preferences();
    }

    private static SharedPreferences.Editor done(SharedPreferences.Editor editor) {
        // apply() updates the in-memory values at once and writes the file in the background.
        editor.apply();
        return editor;
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public SharedPreferences.Editor putString(String key, String value) {
        return done(prefs.edit().putString(key, value));
    }

    public SharedPreferences.Editor putInt(String key, int value) {
        return done(prefs.edit().putInt(key, value));
    }

    public SharedPreferences.Editor writeInt(String key, int value) {
        return putInt(key, value);
    }

    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        return done(prefs.edit().putBoolean(key, value));
    }

    /** Stores a boolean, a number or (otherwise) the value's text. */
    public SharedPreferences.Editor put(String key, Object value) {
        // Only Boolean and Integer keep their type: a Long 5 is stored as the text "5", so getInt
        // on that key throws ClassCastException, and a null value becomes the text "null".
        if (value instanceof Boolean) {
            return putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            return putInt(key, (Integer) value);
        }
        return putString(key, String.valueOf(value));
    }

    public SharedPreferences.Editor putStringList(String key, List<String> values) {
        // A list of "a" and "b" is stored as the text ["a","b"].
        return putString(key, new JSONArray(values).toString());
    }

    public List<String> getStringList(String key) {
        List<String> list = new ArrayList<>();
        try {
            // A missing key reads as "[]", giving an empty list; an entry that is not a string
            // comes back as its text, so 3 becomes "3".
            JSONArray array = new JSONArray(prefs.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            // a value that is no list reads as an empty list
        }
        return list;
    }
}
