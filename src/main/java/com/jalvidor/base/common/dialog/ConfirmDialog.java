/*
 * Builds an AlertDialog with a title, a message and two buttons, shows it at once and returns it;
 * each button's click passes through relay to an optional listener.
 */
package com.jalvidor.base.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A question with a confirm and a cancel button.
 */
public class ConfirmDialog extends AlertDialog {

    /**
     * Protected, so callers get a dialog through show.
     */
    protected ConfirmDialog(Context context) {
        super(context);
    }

    /**
     * Shows the dialog; each listener may be null (the button then only closes the dialog).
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

    private DialogInterface.OnClickListener relay(final DialogClickListener listener) {
        // Turns the platform's click into the dialog itself and the Button view for which, e.g.
        // BUTTON_POSITIVE gives the confirm button; AlertDialog dismisses itself after the click.
        return (d, which) -> {
            if (listener != null) {
                listener.onClick(this, getButton(which));
            }
        };
    }
}
