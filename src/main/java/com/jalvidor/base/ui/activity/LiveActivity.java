/*
 * Hosts HomeLiveFragment for the live list with no title bar of its own, and passes each live-list
 * result from the runtime to that fragment. The callback is added with addCallback in onCreate and
 * removed in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.api.ApiCallback;
import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.ui.entity.LiveCourse;
import com.jalvidor.base.ui.fragment.HomeLiveFragment;
import com.jalvidor.x.R;

import java.util.List;

/**
 * The live screen: hosts HomeLiveFragment (which draws its own title bar) and hands it the live
 * list pages it asks for.
 */
public class LiveActivity extends BaseActivity {

    private HomeLiveFragment fragment;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, LiveActivity.class));
    }

    private final ApiCallback liveCallback = new ApiCallback() {
        @Override
        public void respGetLiveList(boolean success, ApiResponse<List<LiveCourse>> result) {
            // Results that arrive while the fragment has no view, before its view is created or
            // after it is destroyed, are dropped rather than handed to a fragment that cannot draw
            // them.
            if (fragment.getView() != null) {
                fragment.onLiveLoaded(success, result);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        // Registered before the fragment makes its first request.
        appRuntime.addCallback(liveCallback);
        fragment = new HomeLiveFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
    }

    @Override
    protected void onDestroy() {
        appRuntime.removeCallback(liveCallback);
        super.onDestroy();
    }
}
