/*
 * Serves as the common base for every screen. On create it captures the app runtime from
 * ElnApplication, optionally forbids screenshots, then hands the launch intent and any saved state
 * to the subclass hooks in that order. While resumed, the screen registers itself as the runtime's
 * current activity; on pause it clears that entry only if it is still the one registered, so a
 * newer screen's entry survives. It also wraps the camera permission request around one callback
 * and routes back presses through visible BaseFragments first.
 */
package com.jalvidor.base.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.ui.fragment.BaseFragment;

/**
 * Base of every screen. The runtime is reachable under each name the screens use for it.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Both context fields refer to this activity itself and are set at the start of onCreate.
     */
    protected Context context;
    protected AppRuntime appRuntime;
    protected AppRuntime apiManager;
    protected AppRuntime managerCenter;
    protected AppRuntime managerHub;
    protected Context activityContext;
    /**
     * Single slot: a second addCheckPermissionCallback replaces the first.
     */
    private CheckPermissionCallback checkPermissionCallback;

    /** Told when the camera may be used, after checkCamera. */
    public interface CheckPermissionCallback {
        void afterCameraGranted();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        appRuntime = ElnApplication.getInstance().getAppRuntime();
        apiManager = appRuntime;
        managerCenter = appRuntime;
        managerHub = appRuntime;
        activityContext = this;
        // Checked before any subclass code runs, so overriding isBanScreenshot alone is enough to
        // set FLAG_SECURE on the window.
        if (isBanScreenshot()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        onResolveIntent(getIntent());
        // Null on a fresh launch; non-null after recreation, when the bundle filled by onSaveData
        // comes back.
        if (savedInstanceState != null) {
            onRestoreData(savedInstanceState);
        }
    }

    /** Reads the launch's extras; runs in onCreate before the subclass's own onCreate code. */
    protected void onResolveIntent(Intent intent) {
    }

    /** Takes back what onSaveData kept, after onResolveIntent. */
    protected void onRestoreData(Bundle savedInstanceState) {
    }

    /**
     * Hook for subclasses to add their state, called after the framework has saved its own.
     */
    protected void onSaveData(Bundle outState) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onSaveData(outState);
    }

    /** True keeps the screen out of screenshots and recordings. */
    protected boolean isBanScreenshot() {
        return false;
    }

    public void addCheckPermissionCallback(CheckPermissionCallback callback) {
        checkPermissionCallback = callback;
    }

    /** Asks for the camera if need be; the callback hears once it is granted. */
    public void checkCamera() {
        // When the permission is already granted, the callback fires at once; otherwise it fires
        // later from onRequestPermissionsResult, and never if the user denies.
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (checkPermissionCallback != null) {
                checkPermissionCallback.afterCameraGranted();
            }
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    /**
     * Request code that ties the camera request to its result.
     */
    private static final int REQUEST_CAMERA = 0x0C;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since the request asks for the camera alone; an empty
        // result, as when the request is interrupted, is ignored.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && checkPermissionCallback != null) {
            checkPermissionCallback.afterCameraGranted();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        appRuntime.setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears only its own entry, so a screen that pauses after another has taken over leaves
        // the newer screen registered.
        if (appRuntime.getCurrentActivity() == this) {
            appRuntime.setCurrentActivity(null);
        }
    }

    /** Back goes first to the shown fragments that handle it, then closes the screen. */
    @Override
    public void onBackPressed() {
        // Fragments are asked in the manager's order; the first visible BaseFragment that returns
        // true consumes the press, and later fragments are not asked.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseFragment && f.isVisible() && ((BaseFragment<?>) f).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }
}
