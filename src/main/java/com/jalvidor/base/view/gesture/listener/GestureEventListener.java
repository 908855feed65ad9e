package com.jalvidor.base.view.gesture.listener;

/**
 * Hears of each pattern drawn on a GestureLockViewGroup.
 */
public interface GestureEventListener {
    /**
     * @param isLogin    true when the pad signs in (not in password setting mode)
     * @param errorCount the patterns refused so far
     * @param password   the drawn pattern, encoded with PasswordUtils
     */
    void onGestureEvent(boolean isLogin, int errorCount, String password);
}
