/*
 * Runs the start screen. It adds an AdFragment created with true, passes the runtime's ad results
 * to that fragment, and moves on to the sign-in screen when enterMain is called. The ad callback
 * is registered before the fragment is added and removed in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.os.Bundle;

import com.jalvidor.base.api.ApiCallback;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.ui.fragment.AdFragment;
import com.jalvidor.base.ui.home.entity.AdInfo;
import com.jalvidor.x.R;

import java.util.ArrayList;

/**
 * The start screen: the ads of AdFragment, then sign-in.
 */
public class GuideAdActivity extends BaseActivity {

    private AdFragment adFragment;

    private final ApiCallback adsCallback = new ApiCallback() {
        @Override
        public void respGetAds(boolean success, DataResult<ArrayList<AdInfo>> result) {
            // result.data is passed whether or not the request succeeded, and the success flag
            // goes with it so the fragment can tell the two apart.
            adFragment.onAdsLoaded(success, result.data);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        appRuntime.addObserver(adsCallback);
        adFragment = AdFragment.newInstance(true);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, adFragment).commit();
    }

    @Override
    protected void onDestroy() {
        appRuntime.removeObserver(adsCallback);
        super.onDestroy();
    }

    /** Leaves the splash for the sign-in screen. */
    public void enterMain(boolean login) {
        // Once finish() has run, isFinishing is true, so a second call returns here instead of
        // opening sign-in a second time.
        if (isFinishing()) {
            return;
        }
        LoginActivity.launch(this);
        finish();
    }
}
