/*
 * Holds the apk download directory and launches the system installer for a downloaded file.
 */
package com.jalvidor.base.ui.versionupdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.jalvidor.base.common.ApiUrls;

import java.io.File;

/**
 * Downloaded apks: where they are kept and how one is installed.
 */
public class UpdateService {

    public static final String APK_DIR = ApiUrls.StoragePaths.externalDir + "apk/";

    /** Hands the apk to the system's installer through the app's file provider. */
    public static void installApk(Context context, String path) {
        // The authority must match a provider declared as the package name plus ".provider", and
        // the path must lie inside that provider's configured paths, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content uri; NEW_TASK allows starting from a
        // context that is not an activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
