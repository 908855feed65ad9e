/*
 * Shows a success image and, 2 seconds after each resume, tells the host's BindEmailSucDelegate
 * that binding finished.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.x.R;

public class BindEmailSucFragment extends BaseFragment<BindEmailSucDelegate>{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bind_suc, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        ImageView tipImage = (ImageView) view.findViewById(R.id.iv_bind_suc);
        tipImage.setImageResource(R.drawable.tied_to_the_mail);
    }

    @Override
    public void onResume() {
        super.onResume();
        ThreadPool.getUIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delay can outlive the screen, so the delegate is called only while the host
                // exists and is not finishing. The runnable is never removed, so a second resume
                // posts a second call.
                if (mActivity != null && !mActivity.isFinishing())
                    mDelegate.onBindEmailSuccess();
            }
        },2000);
    }
}
