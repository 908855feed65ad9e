package com.jalvidor.base.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A question with a confirm button (its text given) and a cancel button; only the confirm button
 * tells the listener, and either closes the dialog.
 */
public class ConfirmDialog extends AlertDialog {

    public interface ConfirmDialogListener {
        void onClick(ConfirmDialog dialog, View view);
    }

    protected ConfirmDialog(Context context) {
        super(context);
    }

    public static ConfirmDialog show(Context context, String title, String message, String confirm,
                                     final ConfirmDialogListener listener) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setButton(BUTTON_POSITIVE, confirm, (d, which) -> {
            if (listener != null) {
                listener.onClick(dialog, dialog.getButton(which));
            }
        });
        dialog.setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (d, which) -> { });
        dialog.show();
        return dialog;
    }

    /**
     * Shows the dialog with both buttons' texts; each listener may be null (the button then only
     * closes the dialog).
     */
    public static ConfirmDialog show(Context context, String title, String message,
                                     String okText, DialogClickListener okListener,
                                     String cancelText, DialogClickListener cancelListener) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setButton(BUTTON_POSITIVE, okText, dialog.relay(okListener));
        dialog.setButton(BUTTON_NEGATIVE, cancelText, dialog.relay(cancelListener));
        dialog.show();
        return dialog;
    }

    /** Builds the dialog without showing it; each button tells its listener (which may be null). */
    public static ConfirmDialog create(Context context, String title, String message,
                                       String okText, final ConfirmDialogListener okListener,
                                       String cancelText, final ConfirmDialogListener cancelListener) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setButton(BUTTON_POSITIVE, okText, (d, which) -> {
            if (okListener != null) {
                okListener.onClick(dialog, dialog.getButton(which));
            }
        });
        dialog.setButton(BUTTON_NEGATIVE, cancelText, (d, which) -> {
            if (cancelListener != null) {
                cancelListener.onClick(dialog, dialog.getButton(which));
            }
        });
        return dialog;
    }

    private DialogInterface.OnClickListener relay(final DialogClickListener listener) {
        return (d, which) -> {
            if (listener != null) {
                listener.onClick(this, getButton(which));
            }
        };
    }
}
