/*
 * Success screen that calls the host's onBindPhoneSuccess 2 seconds after each resume.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.x.R;

public class BindPhoneNumberSucFragment extends BaseFragment<BindPhoneNumberSucDelegate>{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bind_suc, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        ThreadPool.getUIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // isAdded skips the call if the fragment has left its host during the delay; each
                // resume posts its own runnable.
                if(isAdded())
                    mDelegate.onBindPhoneSuccess();
            }
        }, 2000);
    }
}
