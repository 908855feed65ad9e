/*
 * Builds a path under FileUtil's external files folder and turns every failure into an empty
 * string.
 */
package com.jalvidor.lib.util.sdCard;

import android.app.Application;
import android.text.TextUtils;

import com.jalvidor.lib.util.FileUtil;

import java.io.File;

/**
 * Where the app may write its files.
 */
public class StorageUtil {

    /** The named path in the app's writable files folder, or "" where there is none. */
    public static String getWritePathIgnoreError(Application app, String name) {
        try {
            String dir = FileUtil.getExternalFilesDir();
            // A folder /x/files and the name log give /x/files/log. Nothing is thrown, so callers
            // must test for "".
            return TextUtils.isEmpty(dir) ? "" : dir + File.separator + name;
        } catch (RuntimeException e) {
            return "";
        }
    }
}
