/*
 * Reads display metrics and resources through BaseApplication's static Context. Every method
 * therefore needs the application to be created first; otherwise the Context is null and the call
 * throws.
 */
package com.jalvidor.lib.util;

import com.jalvidor.lib.base.BaseApplication;

/**
 * The device's screen, read through the application's resources.
 */
public class EnvironmentUtils {

    /** The screen's width in pixels. */
    public static int getScreenWidth() {
        return BaseApplication.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /** The application's resources. */
    public static android.content.res.Resources getResources() {
        return BaseApplication.getContext().getResources();
    }

    /** Density-independent pixels to pixels, rounded. */
    public static int dip2px(float dp) {
        // Multiplies by the density and rounds; for example, 10 dp at density 2.75 gives 27.5,
        // which rounds to 28.
        return Math.round(dp * BaseApplication.getContext().getResources().getDisplayMetrics().density);
    }

    /** The height of the system's status bar in pixels (0 where the system names none). */
    public static int getStatusBarHeight() {
        android.content.res.Resources res = getResources();
        // Looks the platform dimension up by name; getIdentifier returns 0 when the system has
        // none.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
