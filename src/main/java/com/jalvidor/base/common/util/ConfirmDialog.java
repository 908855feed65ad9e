/*
 * Every public factory leads to showConfirm or create, which construct the dialog with its title
 * and message and attach buttons through the private button helper. The helper wraps each listener
 * so that it receives this dialog and the tapped Button view. The show overloads differ only in
 * which buttons they add and whether the cancel text comes from the platform.
 */
package com.jalvidor.base.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A dialog with a title, a message, a confirm button and an optional cancel button; a button
 * closes it after its listener has run.
 */
public class ConfirmDialog extends AlertDialog {

    /** Hears a button of the dialog. */
    public interface ConfirmDialogListener {
        void onClick(ConfirmDialog dialog, View button);
    }

    /**
     * Only the title and message are set here; the buttons are added afterwards by button, before
     * the dialog is shown.
     */
    protected ConfirmDialog(Context context, String title, String message) {
        super(context);
        setTitle(title);
        setMessage(message);
    }

    /**
     * Registers the click with AlertDialog; the inner which is the id of the tapped button, so
     * getButton finds that button's view.
     */
    private void button(int which, String text, final ConfirmDialogListener listener) {
        setButton(which, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(ConfirmDialog.this, getButton(which));
                }
            }
        });
    }


    /** Shows the dialog with both buttons; the cancel button shows only with a text. */
    public static ConfirmDialog showConfirm(Context context, String title, String message, String okText,
                                            ConfirmDialogListener okListener, String cancelText,
                                            ConfirmDialogListener cancelListener) {
        ConfirmDialog dialog = new ConfirmDialog(context, title, message);
        dialog.button(BUTTON_POSITIVE, okText, okListener);
        // A null cancelText adds no negative button, which is how showAlert ends up with a single
        // button.
        if (cancelText != null) {
            dialog.button(BUTTON_NEGATIVE, cancelText, cancelListener);
        }
        dialog.show();
        return dialog;
    }

    /** Shows the dialog with the confirm button alone. */
    public static ConfirmDialog showAlert(Context context, String title, String message, String okText,
                                          ConfirmDialogListener okListener) {
        // Passes a null cancel text and listener, so only the confirm button appears.
        return showConfirm(context, title, message, okText, okListener, null, null);
    }

    /** Shows the dialog with a cancel button; only the confirm button tells the listener. */
    public static ConfirmDialog show(Context context, String title, String message, String okText,
                                     ConfirmDialogListener okListener) {
        // The cancel text is the platform's own localized Cancel string; its null listener means
        // the button only closes the dialog.
        return showConfirm(context, title, message, okText, okListener,
                context.getString(android.R.string.cancel), null);
    }

    /**
     * One button with no listener: tapping it just closes the dialog.
     */
    public static ConfirmDialog show(Context context, String title, String message, String okText) {
        return showAlert(context, title, message, okText, null);
    }

    public static ConfirmDialog show(Context context, String title, String message, String okText,
                                     final DialogClickListener okListener, String cancelText,
                                     final DialogClickListener cancelListener) {
        // Each DialogClickListener is wrapped in a lambda with the same parameters; a null
        // listener stays null, so no wrapper is made for it.
        return showConfirm(context, title, message, okText,
                okListener == null ? null : (d, v) -> okListener.onDialogClick(d, v), cancelText,
                cancelListener == null ? null : (d, v) -> cancelListener.onDialogClick(d, v));
    }

    /** Builds the dialog without showing it; each button tells its listener (which may be null). */
    public static ConfirmDialog create(Context context, String title, String message,
                                       String okText, ConfirmDialogListener okListener,
                                       String cancelText, ConfirmDialogListener cancelListener) {
        ConfirmDialog dialog = new ConfirmDialog(context, title, message);
        dialog.button(BUTTON_POSITIVE, okText, okListener);
        // Adds the negative button whatever cancelText is, unlike showConfirm, which skips it when
        // the text is null.
        dialog.button(BUTTON_NEGATIVE, cancelText, cancelListener);
        return dialog;
    }
}
