/*
 * Static failure screen that only inflates its layout; the Object type argument lets any
 * BaseActivity host it.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.x.R;

public class BindPhoneFailFragment extends BaseFragment<Object> {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bind_phone_fail, container, false);
    }
}
