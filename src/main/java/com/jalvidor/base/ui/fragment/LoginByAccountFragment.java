/*
 * Login screen using account and password. The tenant is defaultTenant when that is set; otherwise
 * it is read from a tenant field, which is hidden whenever defaultTenant is non-empty. The sign
 * button validates input, disables itself, shows loading on LoginActivity and calls login on the
 * AccountManager held at runtime index 0. LoginActivity reports back through onLoginResult, which
 * re-enables the button. One link opens the forgot-password screen, and another opens an action
 * sheet that switches LoginActivity to a phone login mode.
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
import android.widget.TextView;

import com.jalvidor.base.common.ActionSheet;
import com.jalvidor.base.common.ActionSheetDialog;
import com.jalvidor.base.common.ActionSheetListener;
import com.jalvidor.base.common.entity.UserManager;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.manager.AccountManager;
import com.jalvidor.base.ui.activity.ForgetPwdActivity;
import com.jalvidor.base.ui.activity.LoginActivity;
import com.jalvidor.base.ui.activity.LoginMode;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.x.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class LoginByAccountFragment extends BaseFragment {

    EditText accountInput;
    EditText passwordInput;
    EditText tenantInput;
    /**
     * When this value is non-empty it is sent as the tenant and the tenant field is hidden. The
     * value "hm" also hides the forgot-password link and limits the action sheet to one option.
     */
    String defaultTenant = "acme";
    Button signButton;
    InputMethodManager inputMethodManager;
    private TextView forgetPwdText = null;
    private TextView dynamicCodeText = null;

    /**
     * Built on the first tap of the dynamic-code link and reused for later taps.
     */
    ActionSheetDialog actionSheet = null;


    private View.OnClickListener forgetPwdListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ForgetPwdActivity.launch(getActivity());
        }
    };

    private View.OnClickListener dynamicCodeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (actionSheet == null) {
                actionSheet = new ActionSheetDialog(getActivity(), getActivity().getSupportFragmentManager());
                actionSheet.setCancelButtonTitle(R.string.close);
                // With "hm", only the phone-password option is offered. Otherwise phone-password
                // is index 0 and phone-code is index 1.
                if (defaultTenant.equals("hm")) {
                    actionSheet.setOtherButtonTitles(new String[]{getString(R.string.login_by_phone_pwd)});
                } else {
                    actionSheet.setOtherButtonTitles(getString(R.string.login_by_phone_pwd), getString(R.string.login_by_phone_code));
                }
                actionSheet.setCancelableOnTouchOutside(false);
                actionSheet.setListener(new ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet sheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet sheet, int index) {
                        // Index 0 selects phone-password, and any other index selects phone-code.
                        LoginMode mode = (index == 0) ? LoginMode.LoginByPhonePwd : LoginMode.LoginByPhoneCode;
                        ((LoginActivity) mActivity).switchMode(mode);
                    }
                });
            }
            // build() runs on every show, using the titles and listener set when the sheet was
            // first created.
            actionSheet.build().show(getActivity().getSupportFragmentManager());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_by_account, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume, the tenant field gets focus and the keyboard is opened for it shortly
        // afterwards.
        showKeyboardDelayed(getActivity(), tenantInput);
    }

    private void showKeyboardDelayed(final Context ctx, final View view) {
        view.requestFocus();
        // The keyboard is requested 300 ms later from a Timer thread, so the request comes after
        // the focus change made just above.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager im = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
                im.showSoftInput(view, 0);
            }
        }, 300);
    }

    private void initViews(View view) {
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        accountInput = (EditText) view.findViewById(R.id.account_edittext);
        passwordInput = (EditText) view.findViewById(R.id.password_edittext);
        tenantInput = (EditText) view.findViewById(R.id.tenant_edittext);
        signButton = (Button) view.findViewById(R.id.sign_btn);
        signButton.setOnClickListener(signListener);
        forgetPwdText = (TextView) view.findViewById(R.id.forget_pwd_text);
        dynamicCodeText = (TextView) view.findViewById(R.id.dynamic_code_text);
        forgetPwdText.setOnClickListener(forgetPwdListener);
        dynamicCodeText.setOnClickListener(dynamicCodeListener);

        if (!TextUtils.isEmpty(defaultTenant)) {
            View viewTenant = view.findViewById(R.id.ll_tenant);
            viewTenant.setVisibility(View.GONE);
            if (defaultTenant.equals("hm")) {
                forgetPwdText.setVisibility(View.GONE);
            }
        }

        // Prefills the account from the stored user and the tenant from the preference key
        // SHARE_Tenant, with the cursor placed at the end of the tenant text.
        UserManager user = UserManager.getInstance(getActivity());
        if (user != null) {
            String account_code = user.account_code;
            accountInput.setText(account_code);
            String tenantName = PreferenceHelper.getInstance().getString("SHARE_Tenant");
            if (!TextUtils.isEmpty(tenantName)) {
                tenantInput.setText(tenantName);
                tenantInput.setSelection(tenantName.length());
            }
        }
    }

    private View.OnClickListener signListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.sign_btn:
                    MobclickAgent.onEvent(getActivity(), "10001");
                    inputMethodManager.hideSoftInputFromWindow(accountInput.getWindowToken(), 0);
                    // The account is trimmed here and the password is sent as typed. The tenant is
                    // trimmed only when it is passed to login.
                    String account = accountInput.getText().toString().trim();
                    String pwd = passwordInput.getText().toString();
                    String tenant = defaultTenant;
                    if (TextUtils.isEmpty(tenant)) {
                        tenant = tenantInput.getText().toString();
                    }
                    // On invalid input a toast is shown and the button stays enabled.
                    if (checkInput(tenant, account, pwd)) {
                        // The button stays disabled until onLoginResult re-enables it, whether
                        // login succeeded or failed.
                        signButton.setEnabled(false);
                        ((LoginActivity) mActivity).showLoading(true);
                        ((AccountManager) appRuntime.getManager(0)).login(0, tenant.trim(),
                                account, pwd, false);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Checks tenant, then account, then password, and shows a toast only for the first empty one.
     * For example, with the tenant set and both account and password empty, only the account
     * prompt appears.
     */
    final boolean checkInput(String tenant, String account, String pwd) {
        boolean valid = false;
        if (TextUtils.isEmpty(tenant)) {
            ToastUtil.showToast(getActivity(), R.string.please_input_tenant_id);
        } else if (TextUtils.isEmpty(account)) {
            ToastUtil.showToast(getActivity(), R.string.please_input_account);
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast(getActivity(), R.string.please_input_password);
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * On success, passes LoginActivity login type 0 with the account and password read from the
     * fields again (the account is not trimmed here) and the tenant resolved the same way as in
     * signListener.
     */
    public void onLoginResult(boolean success) {
        if (success) {
            String tenant = defaultTenant;
            if (TextUtils.isEmpty(tenant)) {
                tenant = tenantInput.getText().toString();
            }
            String account = accountInput.getText().toString();
            String pwd = passwordInput.getText().toString();
            ((LoginActivity) mActivity).onLoginSuccess(0, account, pwd, tenant);
        }
        signButton.setEnabled(true);
    }

    /**
     * Back finishes the hosting activity and reports the event as handled.
     */
    @Override
    public boolean onBackPressed() {
        getActivity().finish();
        return true;
    }
}
