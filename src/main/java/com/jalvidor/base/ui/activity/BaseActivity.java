package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.ui.fragment.BaseFragment;

/**
 * Base of every screen. The runtime is reachable under each name the screens use for it.
 */
public class BaseActivity extends FragmentActivity {

    protected Context context;
    protected AppRuntime appRuntime;
    protected AppRuntime apiManager;
    protected AppRuntime managerCenter;
    protected AppRuntime managerHub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        appRuntime = ElnApplication.getInstance().getAppRuntime();
        apiManager = appRuntime;
        managerCenter = appRuntime;
        managerHub = appRuntime;
    }

    @Override
    protected void onResume() {
        super.onResume();
        appRuntime.setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (appRuntime.getCurrentActivity() == this) {
            appRuntime.setCurrentActivity(null);
        }
    }

    /** Back goes first to the shown fragments that handle it, then closes the screen. */
    @Override
    public void onBackPressed() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseFragment && f.isVisible() && ((BaseFragment<?>) f).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }
}
