/*
 * Wraps OrientationEventListener. enable and disable are inherited, and each reading, in degrees
 * or ORIENTATION_UNKNOWN, reaches onOrientationChanged, which ignores it.
 */
package com.jalvidor.base.view.core;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Listens to how the device is held while enabled; the live page switches it on when the device
 * can tell and off when it closes. The page sets its orientation itself, so a turn changes nothing.
 */
public class OrientationDetector extends OrientationEventListener {

    public OrientationDetector(Context context) {
        super(context);
    }

    @Override
    public void onOrientationChanged(int orientation) {
    }
}
