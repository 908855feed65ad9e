/*
 * Drives sign-in. The container holds one of the account form, the two bound-phone forms or the
 * gesture pad, and one callback registered with appRuntime routes login, verify-code and
 * gesture-settings results to whichever of them is current. onCreate opens the gesture pad, and
 * requests the gesture settings, only when gesture sign-in is switched on and not locked;
 * otherwise it opens the account form. onLoginSuccess stores the tenant and the sign-in mode, then
 * leaves for home or the interest labels.
 */
package com.jalvidor.base.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jalvidor.base.api.ApiCallback;
import com.jalvidor.base.api.LoginManager;
import com.jalvidor.base.base.BaseResult;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.common.entity.GestureSettings;
import com.jalvidor.base.common.entity.UserProfile;
import com.jalvidor.base.common.util.Preferences;
import com.jalvidor.base.ui.fragment.GestureLoginFragment;
import com.jalvidor.base.ui.fragment.LoginByAccountFragment;
import com.jalvidor.base.ui.fragment.LoginByBindPhoneCodeFragment;
import com.jalvidor.base.ui.fragment.LoginByBindPhonePwdFragment;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.x.R;

/**
 * The sign-in screen: hosts one sign-in fragment at a time (the gesture pad first when the
 * account has gesture sign-in on), hands it the results and opens home once signed in.
 */
public class LoginActivity extends TitlebarActivity {

    /** The sign-in fragments: the account form (whose phone modes are LoginMode's) or the gesture pad. */
    public enum FragmentType {
        LOGIN, GESTURE
    }

    private final ApiCallback loginCallback = new ApiCallback() {
        @Override
        public void respLogin(boolean success, DataResult<UserProfile> result) {
            // The spinner is hidden first, whatever the outcome, so no branch below leaves it
            // showing.
            showLoading(false);
            // Looks up the fragment in the container when the result arrives, so the result goes
            // to the form on screen at that moment.
            Fragment current = current();
            // The gesture pad gets the message and code directly and returns early, so no toast is
            // shown here on its behalf.
            if (current instanceof GestureLoginFragment) {
                ((GestureLoginFragment) current).onGestureResult(success, result.msg, result.code);
                return;
            }
            if (!success) {
                ToastUtil.showToast(LoginActivity.this, result.msg);
            }
            // Any other fragment in the container gets only the toast.
            if (current instanceof LoginByAccountFragment) {
                ((LoginByAccountFragment) current).onLoginResult(success);
            } else if (current instanceof LoginByBindPhonePwdFragment) {
                ((LoginByBindPhonePwdFragment) current).onLoginResult(success);
            } else if (current instanceof LoginByBindPhoneCodeFragment) {
                ((LoginByBindPhoneCodeFragment) current).onLoginResult(success);
            }
        }

        @Override
        public void respSendVerifyCode(boolean success, DataResult<BaseResult> result) {
            // Only the sign-in codes (type 2); the reset's codes are ForgetPwdActivity's.
            if (result.requestId == 2 && !success) {
                ToastUtil.showToast(LoginActivity.this, result.msg);
                // The countdown is reset only if the phone-code form is still on screen; otherwise
                // the toast is all that happens.
                if (current() instanceof LoginByBindPhoneCodeFragment) {
                    ((LoginByBindPhoneCodeFragment) current()).resetCountdown();
                }
            }
        }

        @Override
        public void respGestureSettings(boolean success, DataResult<GestureSettings> result) {
            if (success && current() instanceof GestureLoginFragment) {
                ((GestureLoginFragment) current()).onSettingLoaded(result);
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
        GestureSettings gesture = GestureSettings.getInstance(this);
        // Both flags come from GestureSettings.getInstance, and only "switched on and not locked"
        // opens the pad. For example, gesture_switch true with login_lock true still opens the
        // account form.
        if (gesture.gesture_switch && !gesture.login_lock) {
            switchFragment(FragmentType.GESTURE);
            ((LoginManager) appRuntime.getManager(0)).loadGestureSettings();
        } else {
            switchMode(LoginMode.LOGIN);
        }
    }

    @Override
    protected void onDestroy() {
        appRuntime.removeObserver(loginCallback);
        super.onDestroy();
    }

    private Fragment current() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private void show(Fragment fragment) {
        // replace removes the previous form, and commit runs later, so current() can still return
        // the old fragment until the transaction has run.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    public void switchMode(LoginMode mode) {
        if (mode == LoginMode.LoginByPhonePwd) {
            show(new LoginByBindPhonePwdFragment());
        } else if (mode == LoginMode.LoginByPhoneCode) {
            show(new LoginByBindPhoneCodeFragment());
        } else {
            show(new LoginByAccountFragment());
        }
    }

    /** The same as switchMode: LOGIN is the account form. */
    public void switchFragment(FragmentType type) {
        if (type == FragmentType.GESTURE) {
            show(new GestureLoginFragment());
        } else {
            switchMode(LoginMode.LOGIN);
        }
    }

    public void showLoading(boolean show) {
        if (show) {
            showProgress(getString(R.string.logging_in));
        } else {
            dismissProgress();
        }
    }

    /** The same as showLoading. */
    public void showProgress(boolean show) {
        showLoading(show);
    }

    /**
     * After a gesture sign-in: asks before this device takes the account's sign-in over; yes
     * goes on as a sign-in of the given type (4 account code, 1 phone).
     */
    public void showForceLoginDialog(final int type, final String account, final String password,
                                     final String tenant, String extra) {
        // Cancel only closes the dialog. Confirming runs the normal success path with the same
        // arguments.
        new AlertDialog.Builder(this)
                .setTitle(R.string.force_login)
                .setMessage(getString(R.string.force_login_message, account))
                .setPositiveButton(R.string.force_login, (dialog, which) -> onLoginSuccess(type, account, password, tenant))
                .setNegativeButton(R.string.force_login_cancel, null)
                .show();
    }

    /**
     * Keeps the tenant and the way the user signed in, then opens home, or the interest labels
     * in onboarding mode (which go home) until they have been shown once.
     */
    public void onLoginSuccess(int type, String account, String password, String tenant) {
        // The tenant is stored under two keys, SHARE_Tenant and tenantCode, and the sign-in type
        // is stored as login_mode.
        Preferences.getInstance().putString("SHARE_Tenant", tenant);
        Preferences.getInstance().putString("tenantCode", tenant);
        Preferences.getInstance().putInt("login_mode", type);
        // Once key_is_show_recommand_class is set, home opens with from_login set to true.
        // Otherwise the labels screen opens, after the static isFromMyIntrest flag is cleared.
        if (Preferences.getInstance().getBoolean("key_is_show_recommand_class")) {
            HomeActivity.launch(this, true);
        } else {
            RecommandClassActivity.isFromMyIntrest = false;
            startActivity(new Intent(this, RecommandClassActivity.class));
        }
        // finish runs on both paths, so the sign-in screen leaves the back stack either way.
        finish();
    }
}
