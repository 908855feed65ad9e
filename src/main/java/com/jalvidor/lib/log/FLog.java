/*
 * Forwards each call to android.util.Log at the matching level. The message goes through
 * String.valueOf, so a null message is logged as the text "null" instead of making Log throw.
 */
package com.jalvidor.lib.log;

import android.util.Log;

/**
 * The app's log: Android's log under the given tag.
 */
public class FLog {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable tr, String msg) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
