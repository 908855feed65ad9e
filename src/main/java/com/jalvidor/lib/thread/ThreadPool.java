package com.jalvidor.lib.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * The app's threads: the handler of the main (UI) thread.
 */
public class ThreadPool {

    private static Handler uiHandler;

    public static synchronized Handler getUIHandler() {
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        return uiHandler;
    }
}
