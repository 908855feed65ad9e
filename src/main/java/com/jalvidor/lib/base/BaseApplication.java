/*
 * Stores itself in a static field during onCreate so static helpers can reach a Context; before
 * onCreate runs, both getters return null.
 */
package com.jalvidor.lib.base;

import android.app.Application;
import android.content.Context;

/**
 * Base of the app's Application: keeps the instance so that static helpers reach a Context.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /** The app's runtime (managers and observers); the app's own Application returns it. */
    public Object getAppRuntime() {
        // Subclasses override this method; the base version returns null, so callers must handle
        // null.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
