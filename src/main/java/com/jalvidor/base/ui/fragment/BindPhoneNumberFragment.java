/*
 * Form that sends a verification code to a phone number and then binds the number with that code
 * through the host's BindPhoneNumberDelegate. Sending starts a 59-second countdown on
 * countdownHandler that keeps the send button disabled. resetCountdown stops the countdown and
 * restores the button; it runs when the count reaches zero, on detach, and when the host calls it.
 * Binding checks both fields locally before calling bindPhone and hiding the keyboard.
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

import com.jalvidor.lib.util.RegexValidateUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.x.R;

public class BindPhoneNumberFragment extends BaseFragment<BindPhoneNumberDelegate> implements View.OnClickListener{

    private EditText phoneInput = null;
    private EditText codeInput = null;
    Button sendCodeButton = null;
    private Button bindButton = null;
    /**
     * Seconds left in the resend wait; resetCountdown sets it back to 59.
     */
    int countdown = 59;
    CountdownHandler countdownHandler = null;

    /**
     * Each tick shows the count, then decrements it. The first tick, 1 second after sending, shows
     * 59s. The tick at 59 seconds shows 1s, drops the count to 0 and resets at once, so that label
     * is replaced in the same run.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            sendCodeButton.setText(countdown + "s");
            countdown--;
            if (countdown == 0) {
                resetCountdown();
            } else {
                countdownHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before any click can post to it.
        countdownHandler = new CountdownHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bind_phone_number, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        phoneInput = (EditText) view.findViewById(R.id.input_mobilenum_edittext);
        codeInput = (EditText) view.findViewById(R.id.input_verificationcode_edittext);
        sendCodeButton = (Button) view.findViewById(R.id.send_verificationcode_btn);
        bindButton = (Button) view.findViewById(R.id.bind_unbind_btn);

        sendCodeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
    }

    public void resetCountdown() {
        if (countdownHandler != null) {
            // Removing the pending tick first keeps a queued run from overwriting the restored
            // label and decrementing the restored count.
            countdownHandler.removeCallbacks(countdownRunnable);
        }
        sendCodeButton.setEnabled(true);
        sendCodeButton.setText(getActivity().getResources().getString(R.string.send_identify_code));
        countdown = 59;
    }

    public void clearInputs() {
        codeInput.setText("");
        phoneInput.setText("");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the countdown so no tick runs against a detached fragment.
        resetCountdown();
    }

    @Override
    public void onClick(View v) {
        if (v == sendCodeButton) {
            String phone = phoneInput.getText().toString();
            // The countdown starts only after a valid number, and it runs whatever the outcome of
            // sendVerifyCode.
            if (validatePhone(phone)) {
                mDelegate.sendVerifyCode(phone);
                sendCodeButton.setEnabled(false);
                countdownHandler.postDelayed(countdownRunnable, 1000);
            }
        } else if (v == bindButton) {
            String phone = phoneInput.getText().toString();
            String pin = codeInput.getText().toString();
            // Unlike sending, binding does not disable its button, so each tap that passes
            // validation calls bindPhone again.
            if (validatePhoneAndCode(phone, pin)) {
                //bind
                mDelegate.bindPhone(phone, pin);
                //close the keyboard
                View decorView = getActivity().getWindow().peekDecorView();
                if (decorView != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                }
            }
        }
    }

    private boolean validatePhone(String phone) {
        boolean ok = false;
        // An empty number and a number rejected by checkMobileNumber get different toasts; both
        // refocus the phone field.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(getActivity(), mActivity.getString(R.string.please_input_phone));
            phoneInput.requestFocus();
        } else if (TextUtils.isEmpty(phone) || !RegexValidateUtil.checkMobileNumber(phone)) {
            ToastUtil.showToast(getActivity(), mActivity.getString(R.string.phone_number_error_retry));
            phoneInput.requestFocus();
        } else {
            ok = true;
        }
        return ok;
    }

    private boolean validatePhoneAndCode(String phone, String verifyCode) {
        boolean ok = false;
        // Checks run in field order and stop at the first failure, so each tap shows at most one
        // toast.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(getActivity(), mActivity.getString(R.string.please_input_phone));
            phoneInput.requestFocus();
        } else if (!RegexValidateUtil.checkMobileNumber(phone)) {
            ToastUtil.showToast(getActivity(), mActivity.getString(R.string.phone_number_error_retry));
            phoneInput.requestFocus();
        } else if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showToast(getActivity(), mActivity.getString(R.string.please_input_dynamic_code));
            codeInput.requestFocus();
        } else if (!verifyCode.matches("[0-9]{6}")) {
            ToastUtil.showToast(getActivity(), mActivity.getString(R.string.error_code));
            codeInput.requestFocus();
        } else {
            ok = true;
        }
        return ok;
    }
}
