/*
 * Collects an email address, checks it locally and hands it to the host's BindEmailDelegate. A
 * valid submit switches the empty container to its loading style, disables the button and hides
 * the keyboard. The host later calls resetState or resetAfterBind to restore the form;
 * resetAfterBind also clears the input.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.lib.util.RegexValidateUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.x.R;

public class BindEmailFragment extends BaseFragment<BindEmailDelegate> implements View.OnClickListener {
    private EditText emailInput = null;
    private Button bindButton = null;
    private EmptyEmbeddedContainer emptyContainer = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bind_email, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        emptyContainer = (EmptyEmbeddedContainer) view.findViewById(R.id.empty_container);
        emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
        emailInput = (EditText) view.findViewById(R.id.input_email_edittext);
        bindButton = (Button) view.findViewById(R.id.bind_email_btn);

        bindButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == bindButton) {
            String email = emailInput.getText().toString();
            // Nothing is sent while validation fails, and validateEmail has already shown the
            // reason.
            if (validateEmail(email)) {
                emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
                // The button stays disabled until resetState or resetAfterBind is called.
                bindButton.setEnabled(false);
                mDelegate.bindEmail(email);
                //关闭输入法
                View decorView = getActivity().getWindow().peekDecorView();
                // peekDecorView returns null when the window has no decor yet, so the keyboard is
                // hidden only when a decor exists.
                if (decorView != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                }
            }
        }
    }

    private boolean validateEmail(String email) {
        boolean ok = false;
        // Empty input and malformed input get different toasts; either way focus returns to the
        // field so the user can correct it.
        if (email == null || email.equals("")) {
            ToastUtil.showToast(getActivity(), mActivity.getString(R.string.input_email));
            emailInput.requestFocus();
        } else if (!RegexValidateUtil.checkEmail(email)) {
            ToastUtil.showToast(getActivity(), mActivity.getString(R.string.error_email));
            emailInput.requestFocus();
        } else {
            ok = true;
        }
        return ok;
    }

    public void resetAfterBind() {
        resetState();
        emailInput.setText("");
    }

    public void resetState() {
        emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
        bindButton.setEnabled(true);
    }
}
