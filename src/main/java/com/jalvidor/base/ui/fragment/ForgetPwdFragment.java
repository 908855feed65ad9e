/*
 * Runs a password-reset form: the user gives a tenant, mobile number and verification code,
 * requests a code, then submits. Clicks on both buttons go to onClick, which resolves the tenant,
 * validates the input and calls the account manager. A successful code request disables the send
 * button and starts countdownTask, which ticks once a second on the UI handler until
 * resetSendButton restores the button. onDetach calls resetSendButton so no tick stays queued
 * after detach.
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

import com.jalvidor.base.common.user.UserManager;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.manager.AccountManager;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.RegexValidateUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.x.R;

public class ForgetPwdFragment extends BaseFragment implements View.OnClickListener {
    private InputMethodManager inputMethodManager;
    /**
     * When non-empty, this tenant is used for every request and the tenant input row is hidden.
     */
    private String defaultTenant = "acme";

    private LinearLayout tenantLayout = null;
    private EditText tenantEdit = null;
    private EditText mobileEdit = null;
    private EditText codeEdit = null;
    Button sendCodeButton = null;
    private Button findPwdButton = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_forget_pwd, container, false);
        bindViews(v);
        return v;
    }

    private void bindViews(View v) {
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        mobileEdit = (EditText) v.findViewById(R.id.mobilenum_edittext);
        codeEdit = (EditText) v.findViewById(R.id.verificationcode_edittext);
        sendCodeButton = (Button) v.findViewById(R.id.send_verificationcode_btn);
        findPwdButton = (Button) v.findViewById(R.id.find_pwd_btn);
        tenantEdit = (EditText) v.findViewById(R.id.tenant_edittext);
        tenantLayout = (LinearLayout) v.findViewById(R.id.ll_tenant);

        findPwdButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);

        if (!TextUtils.isEmpty(defaultTenant)) {
            tenantLayout.setVisibility(View.GONE);
        }

        // A tenant saved in preferences is pre-filled with the cursor at its end, but only when a
        // user manager instance is returned.
        UserManager userManager = UserManager.getInstance(getActivity());
        if (userManager != null) {
            String savedTenant = PreferenceHelper.getInstance().getString("SHARE_Tenant");
            if (!TextUtils.isEmpty(savedTenant)) {
                tenantEdit.setText(savedTenant);
                tenantEdit.setSelection(savedTenant.length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        String tenantId;
        // A non-empty fixed tenant takes precedence over whatever is typed in tenantEdit.
        if (!TextUtils.isEmpty(defaultTenant)) {
            tenantId = defaultTenant;
        } else {
            tenantId = tenantEdit.getText().toString();
        }
        String mobile = mobileEdit.getText().toString();
        if (v == sendCodeButton) {
            if (checkPhoneInput(tenantId, mobile)) {
                ((AccountManager) appRuntime.getManager(0)).sendIdentifyCode(3, tenantId, mobile);
                sendCodeButton.setEnabled(false);
                // The first tick runs one second after the request and shows "59s".
                ThreadPool.getUIHandler().postDelayed(countdownTask, 1000); //第一秒需要等待
            }
        } else if (v == findPwdButton) {
            String code = codeEdit.getText().toString();
            if (checkCodeInput(tenantId, mobile, code)) {
                // The keyboard is hidden only after validation passes.
                inputMethodManager.hideSoftInputFromWindow(mobileEdit.getWindowToken(), 0);
                ((AccountManager) appRuntime.getManager(0)).findPassword(tenantId, mobile, code);
            }
        }
    }



    /**
     * Seconds shown on the next tick; countdownTask counts it down and resetSendButton puts it
     * back to 59.
     */
    int countdownSeconds = 59;

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Ticks show "59s" down to "1s". After the "1s" tick the counter reaches 0 and the
            // button is reset instead of rescheduled, so the countdown lasts about 59 seconds in
            // all.
            sendCodeButton.setText(countdownSeconds + "s");
            countdownSeconds--;
            if (countdownSeconds == 0) {
                resetSendButton();
            } else {
                ThreadPool.getUIHandler().postDelayed(this, 1000);
            }
        }
    };

    public void resetSendButton() {
        // Removing the callback first stops a queued tick from overwriting the restored label.
        ThreadPool.getUIHandler().removeCallbacks(countdownTask);
        sendCodeButton.setEnabled(true);
        sendCodeButton.setText(getActivity().getResources().getString(R.string.send_identify_code));
        countdownSeconds = 59;
    }

    public void clearInputs() {
        mobileEdit.setText("");
        codeEdit.setText("");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        resetSendButton();
    }


    private boolean checkPhoneInput(String tenant, String phone) {
        // Checks run in order: tenant, phone presence, phone format. The first failure shows a
        // toast, focuses the matching field and returns false.
        if (TextUtils.isEmpty(tenant)) {
            ToastUtil.showToast(getActivity(), getString(R.string.please_input_tenant_id));
            tenantEdit.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(getActivity(), getString(R.string.please_input_phone));
            mobileEdit.requestFocus();
            return false;
        } else if (!RegexValidateUtil.checkMobileNumber(phone)) {
            ToastUtil.showToast(getActivity(), getString(R.string.phone_number_error_retry));
            mobileEdit.requestFocus();
            return false;
        }
        return true;
    }

    private boolean checkCodeInput(String tenant, String phone, String code) {
        if (TextUtils.isEmpty(tenant)) {
            ToastUtil.showToast(getActivity(), getString(R.string.please_input_tenant_id));
            tenantEdit.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(getActivity(), getString(R.string.please_input_phone));
            mobileEdit.requestFocus();
            return false;
        } else if (!RegexValidateUtil.checkMobileNumber(phone)) {
            ToastUtil.showToast(getActivity(), getString(R.string.phone_number_error_retry));
            mobileEdit.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(getActivity(), getString(R.string.please_input_dynamic_code));
            codeEdit.requestFocus();
            return false;
        } else if (!code.matches("[0-9]{6}")) {
            ToastUtil.showToast(getActivity(), getString(R.string.error_code));
            codeEdit.requestFocus();
            return false;
        }
        return true;
    }
}
