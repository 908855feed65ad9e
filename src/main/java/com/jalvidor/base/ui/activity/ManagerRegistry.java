/*
 * Static aliases that forward addCallback and removeCallback to ServiceHub's register and
 * unregister, passing the observer unchanged.
 */
package com.jalvidor.base.ui.activity;

/**
 * Another name for ServiceHub.
 */
public class ManagerRegistry extends ServiceHub {

    public static void addCallback(Object observer) {
        register(observer);
    }

    public static void removeCallback(Object observer) {
        unregister(observer);
    }
}
