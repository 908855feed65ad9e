/*
 * Sets the window to lay out into the display cutout and reports whether a cutout exists once the
 * window is laid out. One shared instance serves all callers and keeps no state, so the two calls
 * may come in any order.
 */
package com.jalvidor.lib.util.notchlib;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;
import android.view.WindowManager;

/** Lays a screen out into the notch and tells whether the screen has one. */
public class NotchScreenManager {
    private static final NotchScreenManager INSTANCE = new NotchScreenManager();

    public static NotchScreenManager getInstance() {
        return INSTANCE;
    }

    public void setDisplayInNotch(Activity activity) {
        // layoutInDisplayCutoutMode exists only from API 28 on, so older versions keep their
        // window as it is.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // Setting the params back is what makes the window apply the changed mode.
            activity.getWindow().setAttributes(lp);
        }
    }

    /** Answers once the window is laid out. */
    public void getNotchInfo(final Activity activity, final INotchScreen.NotchScreenCallback callback) {
        // The post runs after the decor view is attached, because before that getRootWindowInsets
        // gives null and a notch would read as absent.
        activity.getWindow().getDecorView().post(() -> {
            INotchScreen.NotchScreenInfo info = new INotchScreen.NotchScreenInfo();
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            // Below API 28, with no insets or with no cutout, the answer is false. The callback
            // runs once, on the UI thread.
            info.hasNotch = Build.VERSION.SDK_INT >= 28 && insets != null && insets.getDisplayCutout() != null;
            callback.onResult(info);
        });
    }
}
