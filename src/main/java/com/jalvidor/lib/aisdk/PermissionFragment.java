/*
 * Adds a headless fragment to the activity and asks for one permission through it. When the answer
 * comes back, the fragment removes itself and passes a granted flag to the stored consumer.
 */
package com.jalvidor.lib.aisdk;

import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jalvidor.lib.log.FLog;

import io.reactivex.functions.Consumer;

/**
 * Asks for one permission and hands whether it was granted to a consumer, as RxPermissions did
 * for AiSdkManager (no registry serves it). The activity gives the answer back only to a
 * fragment, so this headless one asks.
 */
public class PermissionFragment extends Fragment {

    private Consumer<Boolean> mConsumer;

    static void request(FragmentActivity activity, String permission, Consumer<Boolean> consumer) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.mConsumer = consumer;
        fragment.setRetainInstance(true);
        // commitNow attaches the fragment synchronously, and requestPermissions needs an attached
        // fragment, so the add must finish before the next line runs.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "AiSdkPermission").commitNow();
        fragment.requestPermissions(new String[]{permission}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        try {
            // An empty result array, as when the request is interrupted, counts as refused; only
            // the first entry is checked because only one permission was asked for.
            mConsumer.accept(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        } catch (Exception e) {
            FLog.e("PermissionFragment", e, "权限回调异常");
        }
    }
}
