/*
 * Shows a single name field; a valid name is passed to the IdentifyDelegate through
 * sendVerificationName, and then the soft keyboard is hidden.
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

import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.x.R;

public class IdentifyFragment extends BaseFragment<IdentifyDelegate> implements View.OnClickListener {

	private EditText nameInput = null;
	private Button sendButton = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_identify, container, false);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		nameInput = (EditText) view.findViewById(R.id.input_name_edittext);
		sendButton = (Button) view.findViewById(R.id.send_verificationname_btn);
		sendButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The delegate call and the keyboard step run only when checkName passes. On failure the
		// user sees a toast and the keyboard stays open.
		if (v == sendButton) {
			String name = nameInput.getText().toString();
			if (checkName(name)) {
				mDelegate.sendVerificationName(name);
				// peekDecorView returns null if the window has no decor view yet, and in that case
				// hiding the keyboard is skipped.
				View inputView = getActivity().getWindow().peekDecorView();
				if (inputView != null) {
					InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
				}
			}
		}
	}

	/**
	 * Rejects only an empty string. A name made of spaces passes, because TextUtils.isEmpty does
	 * not trim.
	 */
	private boolean checkName(String name) {
		boolean valid = true;
		if (TextUtils.isEmpty(name)) {
			valid = false;
			ToastUtil.showToast(getActivity(), getString(R.string.please_input_name));
		}
		return valid;
	}

}
