/*
 * Phone-number login with a one-time code. The send-code button validates tenant and phone, asks
 * the AccountManager at runtime index 0 to send a code of type 2, and starts a countdown that
 * keeps the button disabled. The sign button validates all three fields and calls login with type
 * 2. The countdown is a Runnable posted again every second on the UI handler; it shares
 * countdownSeconds with resetCountdown, which onDetach also calls so that no tick runs after the
 * fragment leaves. LoginActivity reports back through onLoginResult, and back returns it to
 * LoginMode.LOGIN.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalvidor.base.common.entity.UserManager;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.manager.AccountManager;
import com.jalvidor.base.ui.activity.LoginActivity;
import com.jalvidor.base.ui.activity.LoginMode;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.RegexValidateUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.x.R;
import com.umeng.analytics.MobclickAgent;

public class LoginByBindPhoneCodeFragment extends BaseFragment implements View.OnClickListener {

    private InputMethodManager inputMethodManager;
    /**
     * When this is non-empty, the tenant field is hidden and this value is sent as the tenant.
     */
    private String defaultTenant = "acme";
    private LinearLayout tenantLayout = null;
    private EditText tenantInput = null;
    private EditText phoneInput = null;
    private EditText codeInput = null;
    Button sendCodeButton = null;
    private Button signButton = null;

    /**
     * The number the next tick will show. It counts down from 59, and resetCountdown restores it
     * to 59.
     */
    int countdownSeconds = 59;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_by_bind_phone, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews(View view) {
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        signButton = (Button) view.findViewById(R.id.sign_btn);
        sendCodeButton = (Button) view.findViewById(R.id.send_dynamic_code_btn);
        tenantInput = (EditText) view.findViewById(R.id.tenant_edittext);
        phoneInput = (EditText) view.findViewById(R.id.phone_num_edittext);
        codeInput = (EditText) view.findViewById(R.id.dynamic_code_edittext);
        tenantLayout = (LinearLayout) view.findViewById(R.id.ll_tenant);
        signButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);

        if (!TextUtils.isEmpty(defaultTenant)) {
            tenantLayout.setVisibility(View.GONE);
        }

        UserManager user = UserManager.getInstance(getActivity());
        if (user != null) {
            // The tenant field is prefilled from SHARE_Tenant even while it is hidden; the value
            // is used only when defaultTenant is empty.
            String tenantName = PreferenceHelper.getInstance().getString("SHARE_Tenant");
            if (!TextUtils.isEmpty(tenantName)) {
                tenantInput.setText(tenantName);
                tenantInput.setSelection(tenantName.length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == sendCodeButton) {
            // Same tenant rule as the sign branch, written the other way round: defaultTenant is
            // used whenever it is non-empty.
            String tenant = tenantInput.getText().toString();
            if (!TextUtils.isEmpty(defaultTenant)) {
                tenant = defaultTenant;
            }
            String phone = phoneInput.getText().toString();
            if (checkPhone(tenant, phone)) {
                ((AccountManager) appRuntime.getManager(0)).sendVerifyCode(2, tenant, phone);
                // The first tick is posted one second later, and the button stays disabled until
                // resetCountdown.
                sendCodeButton.setEnabled(false);
                ThreadPool.getUIHandler().postDelayed(countdownRunnable, 1000);
            }
        } else if (v == signButton) {
            String tenant = defaultTenant;
            if (TextUtils.isEmpty(tenant)) {
                tenant = tenantInput.getText().toString();
            }
            String phone = phoneInput.getText().toString();
            String code = codeInput.getText().toString();
            // On invalid input the button stays enabled and focus moves to the first bad field.
            if (checkLoginInput(tenant, phone, code)) {
                MobclickAgent.onEvent(getActivity(), "10001");
                inputMethodManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
                signButton.setEnabled(false);
                ((LoginActivity) mActivity).showLoading(true);

                ((AccountManager) appRuntime.getManager(0)).login(2, tenant.trim(),
                        phone,
                        code, false);
            }
        }
    }

    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Shows the current value before decrementing, so the ticks show 59s, 58s, down to 2s.
            // On the tick that shows 1s the value reaches 0, and resetCountdown replaces the label
            // in the same run, so about 59 seconds pass before the button returns.
            sendCodeButton.setText(countdownSeconds + "s");
            countdownSeconds--;
            if (countdownSeconds == 0) {
                resetCountdown();
            } else {
                ThreadPool.getUIHandler().postDelayed(this, 1000);
            }
        }
    };

    /**
     * Removes any pending tick before restoring the button, so a call in the middle of a countdown
     * stops it.
     */
    public void resetCountdown() {
        ThreadPool.getUIHandler().removeCallbacks(countdownRunnable);
        sendCodeButton.setEnabled(true);
        sendCodeButton.setText(getString(R.string.send_dynamic_code));
        countdownSeconds = 59;
    }

    /**
     * Checks in order: tenant present, phone present, and phone accepted by
     * RegexValidateUtil.checkMobileNumber. The first failure shows a toast and focuses its field.
     */
    private boolean checkPhone(String tenant, String phone) {
        boolean valid = false;
        if (TextUtils.isEmpty(tenant)) {
            ToastUtil.showToast(mActivity, R.string.please_input_tenant_id);
            tenantInput.requestFocus();
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(getActivity(), R.string.input_phone_number_info);
            phoneInput.requestFocus();
        } else if (!RegexValidateUtil.checkMobileNumber(phone)) {
            ToastUtil.showToast(getActivity(), R.string.phone_number_error_retry);
            phoneInput.requestFocus();
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Adds two checks to the phone checks: the code must be present and must be exactly six
     * digits, matched against the whole string. "123456" passes, while "12345" or "12345a" fails.
     */
    private boolean checkLoginInput(String tenant, String phone, String code) {
        boolean valid = false;
        if (TextUtils.isEmpty(tenant)) {
            ToastUtil.showToast(getActivity(), R.string.please_input_tenant_id);
            tenantInput.requestFocus();
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(getActivity(), R.string.input_phone_number_info);
            phoneInput.requestFocus();
        } else if (!RegexValidateUtil.checkMobileNumber(phone)) {
            ToastUtil.showToast(getActivity(), R.string.phone_number_error_retry);
            phoneInput.requestFocus();
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(getActivity(), R.string.input_dynamic_code);
            codeInput.requestFocus();
        } else if (!code.matches("[0-9]{6}")) {
            ToastUtil.showToast(getActivity(), R.string.dynamic_error_retry);
            codeInput.requestFocus();
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * On success, passes login type 2 with the phone and code as credentials. The button is
     * re-enabled in either case.
     */
    public void onLoginResult(boolean success) {
        if (success) {
            String tenant = defaultTenant;
            if (TextUtils.isEmpty(tenant)) {
                tenant = tenantInput.getText().toString();
            }
            String phone = phoneInput.getText().toString();
            String code = codeInput.getText().toString();
            ((LoginActivity) mActivity).onLoginSuccess(2, phone, code, tenant);
        }
        signButton.setEnabled(true);
    }

    @Override
    public boolean onBackPressed() {
        ((LoginActivity) mActivity).switchMode(LoginMode.LOGIN);
        return true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        resetCountdown();
    }
}
