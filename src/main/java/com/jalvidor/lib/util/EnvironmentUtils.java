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

    /** Density-independent pixels to pixels, rounded. */
    public static int dip2px(float dp) {
        return Math.round(dp * BaseApplication.getContext().getResources().getDisplayMetrics().density);
    }
}
