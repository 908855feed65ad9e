package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jalvidor.base.api.ApiCallback;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.common.entity.UserProfile;
import com.jalvidor.base.common.util.Preferences;
import com.jalvidor.base.ui.fragment.LoginByAccountFragment;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.x.R;

/**
 * The sign-in screen: hosts one sign-in fragment at a time and opens home once signed in.
 */
public class LoginActivity extends TitlebarActivity {

    private final ApiCallback loginCallback = new ApiCallback() {
        @Override
        public void respLogin(boolean success, DataResult<UserProfile> result) {
            showLoading(false);
            if (!success) {
                ToastUtil.showToast(LoginActivity.this, result.msg);
            }
            Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (current instanceof LoginByAccountFragment) {
                ((LoginByAccountFragment) current).onLoginResult(success);
            }
        }
    };

    public static void launch(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setTitle(R.string.login);
        appRuntime.addObserver(loginCallback);
        switchMode(LoginMode.LOGIN);
    }

    @Override
    protected void onDestroy() {
        appRuntime.removeObserver(loginCallback);
        super.onDestroy();
    }

    public void switchMode(LoginMode mode) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new LoginByAccountFragment()).commit();
    }

    public void showLoading(boolean show) {
        if (show) {
            showProgress(getString(R.string.logging_in));
        } else {
            dismissProgress();
        }
    }

    /** Keeps the tenant and the way the user signed in, then opens home. */
    public void onLoginSuccess(int type, String account, String password, String tenant) {
        Preferences.getInstance().putString("SHARE_Tenant", tenant);
        Preferences.getInstance().putString("tenantCode", tenant);
        Preferences.getInstance().putInt("login_mode", type);
        HomeActivity.launch(this, true);
        finish();
    }
}
