/*
 * Each getInstance returns a new object, but all of them work on the same settings file.
 */
package com.jalvidor.base.common.util;

/**
 * The settings file under the name some screens use for it.
 */
public class PreferenceHelper extends Preferences {

    public static PreferenceHelper getInstance() {
        return new PreferenceHelper();
    }
}
