/*
 * Holds the notch answer and the callback through which NotchScreenManager hands it back.
 */
package com.jalvidor.lib.util.notchlib;

/** A screen's notch (display cutout). */
public interface INotchScreen {

    class NotchScreenInfo {
        public boolean hasNotch;
    }

    interface NotchScreenCallback {
        void onResult(NotchScreenInfo notchScreenInfo);
    }
}
