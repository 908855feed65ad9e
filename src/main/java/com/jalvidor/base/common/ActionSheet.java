/*
 * A dialog fragment that lays out, in code, one button per other title with a cancel button below
 * them; its builder fills the package-private fields before it is shown. A tap on another button
 * reports its index; every button then dismisses the sheet and reports whether it was the cancel.
 */
package com.jalvidor.base.common;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A sheet of buttons over the screen: the other buttons, then cancel.
 */
public class ActionSheet extends DialogFragment {

    String cancelTitle;
    /**
     * Starts empty, so a sheet built without titles shows only the cancel button.
     */
    String[] otherTitles = new String[0];
    boolean cancelableOnTouchOutside = true;
    ActionSheetListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity());
        LinearLayout layout = new LinearLayout(requireActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < otherTitles.length; i++) {
            final int index = i;
            layout.addView(button(otherTitles[i], () -> {
                if (listener != null) {
                    // The index is the title's position in otherTitles: with {"A","B"}, tapping B
                    // reports 1.
                    listener.onOtherButtonClick(this, index);
                }
                // The click is reported before the dismissal, so onOtherButtonClick comes first,
                // then onDismiss with isCancel false.
                close(false);
            }));
        }
        layout.addView(button(cancelTitle, () -> close(true)));
        dialog.setContentView(layout);
        // A touch outside closes the dialog without going through close, so the listener is not
        // told.
        dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        return dialog;
    }

    private Button button(String title, Runnable action) {
        Button button = new Button(requireActivity());
        button.setText(title);
        button.setOnClickListener(v -> action.run());
        return button;
    }

    private void close(boolean isCancel) {
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onDismiss(this, isCancel);
        }
    }

    public void show(FragmentManager manager) {
        show(manager, "actionSheet");
    }
}
