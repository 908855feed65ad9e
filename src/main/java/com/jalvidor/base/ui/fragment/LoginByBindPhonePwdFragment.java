/*
 * Collects a phone number and password, plus a tenant ID when no default tenant is set, and passes
 * them to AccountManager to log in. initViews wires the views and pre-fills the tenant from saved
 * preferences. onClick validates the input, locks the sign button and starts the login.
 * onLoginResult receives the outcome, forwards the credentials to the host on success and unlocks
 * the button in every case. mActivity is cast to LoginActivity on sign-in, on result and on back,
 * so the host must be a LoginActivity.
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
import android.widget.TextView;

import com.jalvidor.base.common.user.UserManager;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.manager.AccountManager;
import com.jalvidor.base.ui.activity.LoginActivity;
import com.jalvidor.base.ui.activity.LoginMode;
import com.jalvidor.lib.util.RegexValidateUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.x.R;
import com.umeng.analytics.MobclickAgent;

public class LoginByBindPhonePwdFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Non-empty and never reassigned in this class, so the tenant row is hidden and this value is
     * used as the tenant in both onClick and onLoginResult. An empty value would make both read
     * the tenant field instead.
     */
    private String defaultTenant = "acme";

    private LinearLayout tenantLayout = null;
    private EditText tenantEdit = null;
    private EditText phoneEdit = null;
    private EditText passwordEdit = null;
    private Button signButton = null;
    private InputMethodManager inputMethodManager;
    private TextView loginStatusView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_by_bind_phone_pwd, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // Kept so onClick can hide the soft keyboard once the input passes validation.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        tenantEdit = (EditText) view.findViewById(R.id.tenant_edittext);
        phoneEdit = (EditText) view.findViewById(R.id.phone_num_edittext);
        passwordEdit = (EditText) view.findViewById(R.id.password_edittext);
        signButton = (Button) view.findViewById(R.id.sign_btn);
        phoneEdit.setHint(R.string.input_phone_number);
        tenantLayout = (LinearLayout) view.findViewById(R.id.ll_tenant);
        signButton.setOnClickListener(this);
        loginStatusView = (TextView) view.findViewById(R.id.login_status_message);
        if (!TextUtils.isEmpty(defaultTenant)) {
            tenantLayout.setVisibility(View.GONE);
        }
        // Fills the tenant field with the value saved under "SHARE_Tenant" and moves the cursor to
        // its end. A missing or empty value leaves the field blank.
        if (UserManager.getInstance(getActivity()) != null) {
            String tenantId = PreferenceHelper.getInstance().getString("SHARE_Tenant");
            if (!TextUtils.isEmpty(tenantId)) {
                tenantEdit.setText(tenantId);
                tenantEdit.setSelection(tenantId.length());
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == signButton) {
            String tenantId;
            // Chooses the tenant the same way onLoginResult does, so both see the same value.
            if (!TextUtils.isEmpty(defaultTenant)) {
                tenantId = defaultTenant;
            } else {
                tenantId = tenantEdit.getText().toString();
            }
            String phone = phoneEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            if (validateInput(tenantId, phone, password)) {
                MobclickAgent.onEvent(getActivity(), "10001");
                // The keyboard is hidden and the button disabled before the request, so a second
                // tap cannot send another login until onLoginResult re-enables it. The tenant is
                // trimmed only for this call.
                inputMethodManager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
                signButton.setEnabled(false);
                ((LoginActivity) mActivity).showProgress(true);
                ((AccountManager) appRuntime.getManager(0)).login(1, tenantId.trim(), phone, password, false);

            }
        }
    }

    /**
     * Checks the tenant, then that the phone is present, then the phone format, then the password,
     * and stops at the first failure: it shows that field's toast, focuses the field and returns
     * false. A non-empty phone rejected by checkMobileNumber gives phone_number_error_retry even
     * when the password is also empty.
     */
    private boolean validateInput(String tenant, String phone, String password) {
        boolean isValide = false;
        if (tenant == null || tenant.equals("")) {
            ToastUtil.showToast(getActivity(), R.string.please_input_tenant_id);
            tenantEdit.requestFocus();
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(getActivity(), R.string.input_phone_number_info);
            phoneEdit.requestFocus();
        } else if (!RegexValidateUtil.checkMobileNumber(phone)) {
            ToastUtil.showToast(getActivity(), R.string.phone_number_error_retry);
            phoneEdit.requestFocus();
        } else if (password == null || password.equals("")) {
            ToastUtil.showToast(getActivity(), R.string.please_input_password);
            passwordEdit.requestFocus();
        } else {
            isValide = true;
        }
        return isValide;
    }

    /**
     * On success, re-reads the tenant, phone and password from the same sources onClick used and
     * passes them to onLoginSuccess, with the leading argument 1 that login also received.
     */
    public void onLoginResult(boolean success) {
        if (success) {

            String tenantId;
            if (!TextUtils.isEmpty(defaultTenant)) {
                tenantId = defaultTenant;
            } else {
                tenantId = tenantEdit.getText().toString();
            }
            String phone = phoneEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            ((LoginActivity) mActivity).onLoginSuccess(1, phone, password, tenantId);
        }
        signButton.setEnabled(true);
    }

    /**
     * Switches the host back to LoginMode.LOGIN and returns true.
     */
    @Override
    public boolean onBackPressed() {
        ((LoginActivity) mActivity).switchMode(LoginMode.LOGIN);
        return true;
    }

}
