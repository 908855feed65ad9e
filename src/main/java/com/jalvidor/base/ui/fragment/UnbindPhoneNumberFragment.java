/*
 * Shows the bound phone number. Tapping the unbind button opens a two-button confirmation dialog,
 * and only the yes button asks the delegate to unbind that number. Touches outside and normal
 * cancelling are turned off, so the dialog closes only through its buttons or the back key.
 */
package com.jalvidor.base.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.OnDialogButtonClickListener;
import com.jalvidor.x.R;

public class UnbindPhoneNumberFragment extends BaseFragment<UnbindPhoneDelegate> implements View.OnClickListener {
    private TextView bindInfoText = null;
    private Button unbindButton = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, and the fragment returns it
        // from onCreateView.
        View view = inflater.inflate(R.layout.fragment_unbind_phone_number, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view){
        bindInfoText = (TextView) view.findViewById(R.id.bind_info_text_3);
        unbindButton = (Button) view.findViewById(R.id.unbind_phone_btn);
        // The number is read from the delegate once, when the view is created.
        bindInfoText.setText(mDelegate.getPhoneNumber());
        unbindButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // This listener is registered only on unbindButton, so the clicked view is not checked.
        showUnbindDialog();
    }

    private void showUnbindDialog(){
        CommonDialog unbindDia = CommonDialog.createTwoButtonDialog(getActivity(), null,
                getString(R.string.if_unbind),
                getString(R.string.yes),
                new OnDialogButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, View v) {
                        // Unbinding runs only while the dialog is still showing, and only after
                        // dismissing it, so it runs at most once per dialog.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            // The number is read from the delegate again at confirm time.
                            mDelegate.unbindPhoneNumber(mDelegate.getPhoneNumber());
                        }
                    }
                },
                getString(R.string.no),
                new OnDialogButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
        // The dialog is made non-cancelable below, so the back key does not close it by default.
        // This listener dismisses on the first back press and ignores repeats from a held key,
        // without unbinding.
        unbindDia.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Together with setCancelable(false), this leaves the buttons and the back-key listener as
        // the only ways out.
        unbindDia.setCanceledOnTouchOutside(false);
        unbindDia.setCancelable(false);
        unbindDia.show();
    }
}
