/*
 * Static shortcuts to the runtime of the ElnApplication instance: getManager passes a slot number
 * through, register and unregister add or remove an observer, and addObserver and removeObserver
 * are aliases that call those two.
 */
package com.jalvidor.base.ui.activity;

import com.jalvidor.base.base.ElnApplication;

/**
 * The app runtime's managers and observer registry, reached statically.
 */
public class ServiceHub {

    public static Object getManager(int slot) {
        return ElnApplication.getInstance().getAppRuntime().getManager(slot);
    }

    public static void register(Object observer) {
        ElnApplication.getInstance().getAppRuntime().addObserver(observer);
    }

    public static void unregister(Object observer) {
        ElnApplication.getInstance().getAppRuntime().removeObserver(observer);
    }

    public static void addObserver(Object observer) {
        register(observer);
    }

    public static void removeObserver(Object observer) {
        unregister(observer);
    }
}
