/*
 * Signs a user in by drawing a gesture pattern, inside LoginActivity. initViews shows a greeting
 * for the hour and the account name, and wires the gesture, attempt-limit and forget-pattern
 * listeners. Drawing a pattern saves login_mode as 4 or 5 and logs in through manager 0.
 * onGestureResult then reads that saved mode to pick the force-login dialog type on success. On
 * failure code 10008, lockRunnable runs after 3 s, persists login_lock and switches to the
 * password login fragment. onResume reads that flag back. A tenant and account passed as arguments
 * replace the session's identifiers throughout.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.LoginManager;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.common.entity.GestureSettings;
import com.jalvidor.base.common.entity.UserSession;
import com.jalvidor.base.common.util.PasswordUtils;
import com.jalvidor.base.common.util.Preferences;
import com.jalvidor.base.ui.activity.GestureForgetActivity;
import com.jalvidor.base.ui.activity.LoginActivity;
import com.jalvidor.base.view.gesture.GestureLockViewGroup;
import com.jalvidor.base.view.gesture.listener.GestureEventListener;
import com.jalvidor.base.view.gesture.listener.GestureTimeoutListener;

import java.util.Date;

public class GestureLoginFragment extends BaseFragment {
    private TextView nameView;
    private TextView timeView;
    private TextView tipView;
    private TextView forgetView;
    /**
     * Both stay empty unless given as arguments; an empty tenant means the stored session and
     * "tenantCode" preference are used instead.
     */
    String tenant = "";
    String account = "";
    private String defaultTenant ="acme";
    GestureSettings settings;

    GestureLockViewGroup gestureView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_login_by_gesture, container,false);
        initViews(root);
        return root;
    }

    private void initViews(View root) {
        nameView = (TextView) root.findViewById(R.id.tv_name);
        timeView = (TextView) root.findViewById(R.id.tv_time);
        tipView = (TextView)root.findViewById(R.id.tv_tip);
        gestureView = (GestureLockViewGroup) root.findViewById(R.id.gesturelock);
        forgetView = (TextView) root.findViewById(R.id.tv_forget);
        // Read only to choose which identifier the name line shows.
        int login_mode = Preferences.getInstance().getInt("login_mode");


        // Hours are local, 0 to 23. For example, hour 11 gives morning, 12 gives noon, 17 gives
        // afternoon and 18 to 23 gives evening.
        Date date = new Date();
        if (date.getHours() < 12) {
            timeView.setText(getString(R.string.good_morning));
        } else if (date.getHours() < 13) {
            timeView.setText(getString(R.string.good_noon));
        } else if (date.getHours() < 18) {
            timeView.setText(getString(R.string.good_afternoon));
        } else if (date.getHours() < 24) {
            timeView.setText(getString(R.string.good_evening));
        }

        final UserSession userSession = UserSession.getInstance(getActivity());
        // Account and tenant passed in by the caller, if any
        Bundle args = getArguments();
        if (args != null) {
            // A missing key gives null, which TextUtils.isEmpty treats as empty, so the session
            // identifiers are then used.
            account = args.getString("account");
            tenant = args.getString("tenant");
        }
        if (TextUtils.isEmpty(account)) {
            // Modes 0 and 4 sign in by account code, the others by phone
            if (login_mode == 0 || login_mode == 4) {
                nameView.setText(userSession.account_code);
            } else {
                nameView.setText(userSession.phone);
            }
        } else {
            nameView.setText(account);
        }


        // The view checks a drawn pattern instead of recording a new one.
        gestureView.setInPasswordSettingMode(false);
        setupGestureListener();
        setupTimeout();
        forgetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels a pending lock so it can't switch fragments while the user is in the
                // forget-pattern flow.
                if (handler != null) {
                    handler.removeCallbacks(lockRunnable);
                }
                if (TextUtils.isEmpty(account)) {
                    GestureForgetActivity.launch(mActivity, "1");
                } else {
                    GestureForgetActivity.launch(mActivity, "1", account,tenant);
                }
            }
        });
        // Created on the thread running initViews; lockRunnable is posted to it by
        // onGestureResult.
        handler = new Handler();
    }

    /**
     * Keeps the loaded settings; when the gesture switch is on, the view stays in checking mode.
     */
    public void onSettingLoaded(DataResult<GestureSettings> result) {
        if (result != null) {
            settings = result.data;
            if (settings != null && settings.gesture_switch) {
                gestureView.setInPasswordSettingMode(false);
            }
        }
    }

    private void setupGestureListener() {
        gestureView.setGestureEventListener(new GestureEventListener() {
            @Override
            public void onGestureEvent(boolean isLogin, int errorCount, String password) {
                ((LoginActivity) mActivity).showProgress(true);
                UserSession userSession = UserSession.getInstance(getContext());
                LoginManager manager = (LoginManager) appRuntime.getManager(0);
                int login_mode = Preferences.getInstance().getInt("login_mode", 0);
                String tenantCode = Preferences.getInstance().getString("tenantCode");
                if (TextUtils.isEmpty(tenant)) {
                    if (login_mode == 0 || login_mode == 4) {
                        Preferences.getInstance().putInt("login_mode", 4).apply();
                        manager.login(4,
                                tenantCode.trim(), userSession.account_code, password, true, "");

                    } else {

                        Preferences.getInstance().putInt("login_mode", 5).apply();
                        manager.login(5,
                                tenantCode.trim(), userSession.getInsecure_phone(), password, true, "");

                    }
                } else {
                    Preferences.getInstance().putInt("login_mode", 4).apply();
                    manager.login(4, tenant, account, password, true, "");

                }
            }


        });
    }

    private void setupTimeout() {
        // After 5 failed attempts the listener replaces the tip with the timeout text.
        gestureView.setMaxAttempts(5, new GestureTimeoutListener() {
            @Override
            public void onTimeout() {
                tipView.setText(getString(R.string.gesture_timeout));
            }
        });
    }

    /**
     * On success, login_mode as saved by the gesture listener picks the force-login dialog: type 4
     * with the account code, or otherwise type 1 with the phone, in the tenant the gesture signed
     * in to; a tenant and account passed in are used as given. On failure, retry code 10008
     * schedules the lock 3 s later. In every failure the message is shown in red and the pattern
     * is cleared for another try.
     */
    public void onGestureResult(boolean success, String msg, int retry) {
        if (success) {

            String tenantCode = TextUtils.isEmpty(tenant)
                    ? Preferences.getInstance().getString("tenantCode")
                    : tenant;
            // The drawn pattern is encoded with PasswordUtils before it goes to the force-login
            // dialog.
            String password = PasswordUtils.encode(gestureView.getPassword());
            int login_mode = Preferences.getInstance().getInt("login_mode", 0);
            UserSession userSession = UserSession.getInstance(getContext());
            if (login_mode == 0 || login_mode == 4) {
                ((LoginActivity) mActivity).showForceLoginDialog(4,
                        TextUtils.isEmpty(tenant) ? userSession.account_code : account, password, tenantCode, "");
            } else {
                ((LoginActivity) mActivity).showForceLoginDialog(1,
                        userSession.getInsecure_phone(), password, tenantCode, "");

            }
        } else {

            if (retry == 10008) {
                handler.postDelayed(lockRunnable, 3000);
            }
            tipView.setTextColor(getActivity().getResources().getColor(R.color.red_expire));
            tipView.setText(msg);
            gestureView.resetView();
        }
    }

    Handler handler;
    /**
     * Marks gesture login as locked in the persisted settings and sends the user to password
     * login. While the flag stays set, onResume shows the timeout tip.
     */
    Runnable lockRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag is set on one instance and written back through updateSwitchStatus so it is
            // stored.
            GestureSettings lockSettings = GestureSettings.getInstance(mActivity);
            lockSettings.setLogin_lock(true);
            GestureSettings.getInstance(mActivity).updateSwitchStatus(lockSettings);
            ((LoginActivity) mActivity).switchFragment(LoginActivity.FragmentType.LOGIN);
        }
    };
    @Override
    public boolean onBackPressed() {

        ((LoginActivity) mActivity).switchFragment(LoginActivity.FragmentType.LOGIN);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Settings are read again on each resume, so a lock set by lockRunnable or a changed
        // trajectory option shows up at once.
        settings = GestureSettings.getInstance(getActivity());
        if (settings.gesture_trajectory == false) {
            gestureView.setShowPath(false);
        } else {
            gestureView.setShowPath(true);
        }
        if (!settings.login_lock) {
            tipView.setTextColor(getActivity().getResources().getColor(R.color.z2));
            tipView.setText(getString(R.string.gesture_login));
        } else {
            tipView.setTextColor(getActivity().getResources().getColor(R.color.red_expire));
            tipView.setText(getString(R.string.gesture_timeout));
        }
    }


}
