package com.jalvidor.lib.util;

import com.jalvidor.lib.base.BaseApplication;

/**
 * The device's display as the views size themselves by it.
 */
public class EnvironmentUtils {

    /** Density-independent pixels to pixels, at least 1 for any positive size. */
    public static int dip2px(float dip) {
        float px = dip * BaseApplication.getContext().getResources().getDisplayMetrics().density;
        return dip > 0 ? Math.max(1, (int) (px + 0.5f)) : (int) (px + 0.5f);
    }
}
