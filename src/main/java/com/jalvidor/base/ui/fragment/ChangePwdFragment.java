/*
 * Lets the user enter a new password twice and, when both entries match, passes it to the
 * UserManager that appRuntime returns for index 0. Validation stops at the first problem and shows
 * one toast for it.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.jalvidor.base.manager.UserManager;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.x.R;

/**
 * 更改个人中心密码的
 */
public class ChangePwdFragment extends BaseFragment implements View.OnClickListener {

    private EditText newPwdInput = null;
    private EditText repeatPwdInput = null;
    private Button confirmButton = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_pwd, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        newPwdInput = (EditText) view.findViewById(R.id.et_new_pwd);
        repeatPwdInput = (EditText) view.findViewById(R.id.et_new_pwd_repeat);
        confirmButton = (Button) view.findViewById(R.id.btn_confirm_change);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (confirmButton == v) {
            String newPwd = newPwdInput.getText().toString();
            String newPwdRepeat = repeatPwdInput.getText().toString();

            // Only emptiness and equality are checked before changePassword is called.
            if (validateInput(newPwd, newPwdRepeat)) {
                // The object at manager index 0 is cast to UserManager, and the cast throws if
                // appRuntime returns another type.
                UserManager userManager = (UserManager) appRuntime.getManager(0);
                userManager.changePassword(newPwd);
            }
        }
    }

    private boolean validateInput(String newPwd, String newPwdRepeat) {
        boolean ok = false;
        // Both empty checks test for null and the empty string, so input made only of spaces
        // passes them.
        if (newPwd == null || newPwd.equals("")) {
            ToastUtil.showToast(getActivity(), R.string.input_new_pwd);
            newPwdInput.requestFocus();
        } else if (newPwdRepeat == null || newPwdRepeat.equals("")) {
            ToastUtil.showToast(getActivity(), R.string.input_new_pwd_repeat);
            repeatPwdInput.requestFocus();
        } else if (!newPwd.equals(newPwdRepeat)) {
            // A mismatch shows its toast without moving focus, unlike the two empty-field cases.
            ToastUtil.showToast(getActivity(), R.string.twice_pwd_difference);
        } else {
            ok = true;
        }
        return ok;
    }
}
