/*
 * Holds the asset url prefix and finds a files folder that belongs to the app.
 */
package com.jalvidor.lib.util;

import com.jalvidor.lib.base.BaseApplication;

import java.io.File;

public class FileUtil {

    /** Prefix of a WebView url that reads the app's assets. */
    public static final String URL_ASSET = "file:///android_asset/";

    /** The app's own external files folder, or its internal files folder where there is none. */
    public static String getExternalFilesDir() {
        File dir = BaseApplication.getContext().getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files folder serves as the fallback.
        if (dir == null) {
            dir = BaseApplication.getContext().getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
