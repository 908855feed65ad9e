/*
 * Shows an offline page with retry, network-settings and back buttons, forwarding retry and title
 * requests to the NetErrorDelegate. onCreateView inflates the layout, finds the views, then wires
 * the listeners and sets the title. onResume asks the delegate to reload whenever a connection
 * exists, so returning from system settings with a working network restores the page.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.ui.fragment.BaseFragment;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.jalvidor.x.R;

public class NetErrorFragment extends BaseFragment<NetErrorDelegate> implements View.OnClickListener {
	/**
	 * Adds no members to NetErrorDelegate; it only gives the delegate type a name nested in this
	 * class.
	 */
	public interface NetErrorCallback extends NetErrorDelegate {
	}

	private View rootView;
	private TextView retryButton;
    private TextView setNetButton;
	private TextView titleView;
	private RelativeLayout backButton;

	public void updateTitle() {
		// titleView is null before onCreateView, so calling this earlier does nothing.
		if (titleView != null){
			titleView.setText(mDelegate.getPageTitle());	
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.browser_net_error_layout, container, false);
		// bindListeners uses the fields that bindViews sets, so this order is required.
		bindViews();
		bindListeners();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (NetworkUtil.isNetworkConnected(mActivity)) {
			mDelegate.reload();
		}
	}

	private void bindViews() {
		retryButton = (TextView) rootView.findViewById(R.id.tv_error_retry);
        setNetButton = (TextView) rootView.findViewById(R.id.tv_error_set_net);
		titleView = (TextView) rootView.findViewById(R.id.title);
		backButton = (RelativeLayout) rootView.findViewById(R.id.left_btn);
	}

	private void bindListeners() {
		retryButton.setOnClickListener(this);
        setNetButton.setOnClickListener(this);
		titleView.setText(mDelegate.getPageTitle());
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_error_retry:
			mDelegate.reload();
			break;
		case R.id.tv_error_set_net:
			// The dialog opens the system wireless settings; the reload happens in onResume once
			// the user returns.
			showNetSettingDialog(mActivity);
			break;
		case R.id.left_btn:
			mActivity.onBackPressed();
		default:
			break;
		}
	}

	/**
	 * Static, so any screen can show this dialog with its own Context. The positive button opens
	 * the wireless settings, and the negative button only dismisses the dialog.
	 */
	public static void showNetSettingDialog(final Context context) {
		new AlertDialog.Builder(context).setTitle(context.getString(R.string.net_setting_info))
		.setMessage(context.getString(R.string.net_unuse_try_set))
		.setPositiveButton(context.getString(R.string.setting), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				context.startActivity(intent);
			}
		}).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
}
