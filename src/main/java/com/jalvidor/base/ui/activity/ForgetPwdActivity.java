/*
 * Hosts the password-reset fragment and routes the runtime's results back to it. onCreate
 * registers the callback with appRuntime and then adds the fragment; onDestroy unregisters the
 * callback. A failed code request shows the error and re-enables the fragment's send button. A
 * successful reset shows the server's message, clears the inputs and closes the screen; a failed
 * reset only shows its error.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.api.ApiCallback;
import com.jalvidor.base.base.BaseResult;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.ui.fragment.ForgetPwdFragment;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.x.R;

/**
 * Password reset by a code sent to the bound phone: hosts ForgetPwdFragment and hands it the
 * results of the code request and of the reset.
 */
public class ForgetPwdActivity extends TitlebarActivity {

    private ForgetPwdFragment fragment;

    private final ApiCallback callback = new ApiCallback() {
        @Override
        public void respSendVerifyCode(boolean success, DataResult<BaseResult> result) {
            // Only failures of requests with id 3 are handled here. Code requests with id 2 belong
            // to the sign-in screen, so its failures never reset this fragment's button.
            if (result.requestId == 3 && !success) {
                ToastUtil.showToast(ForgetPwdActivity.this, result.msg);
                fragment.resetSendButton();
            }
        }

        @Override
        public void respFindPassword(boolean success, DataResult<BaseResult> result) {
            if (success) {
                ToastUtil.showToast(ForgetPwdActivity.this, result.data.message);
                fragment.clearInputs();
                finish();
            } else {
                ToastUtil.showToast(ForgetPwdActivity.this, result.msg);
            }
        }
    };

    public static void launch(Context context) {
        context.startActivity(new Intent(context, ForgetPwdActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setTitle(R.string.forget_pwd);
        appRuntime.addObserver(callback);
        fragment = new ForgetPwdFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so no result that arrives later touches the fragment of
        // a screen that is going away.
        appRuntime.removeObserver(callback);
        super.onDestroy();
    }
}
