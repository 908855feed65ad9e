/*
 * Declares the single callback fired when refusals reach the limit.
 */
package com.jalvidor.base.view.gesture.listener;

/**
 * Hears that the patterns refused have reached the pad's maximum.
 */
public interface GestureTimeoutListener {
    void onTimeout();
}
