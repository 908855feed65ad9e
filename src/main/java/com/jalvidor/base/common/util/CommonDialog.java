/*
 * Wraps AlertDialog with a padded TextView as its custom view, which callers reach through
 * getMessageView. The static factories build the dialog and set the title, the text and one
 * positive button. createOneButtonDialog leaves showing to the caller, while showMessageDialog
 * shows the dialog at once.
 */
package com.jalvidor.base.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

/**
 * The app's message dialog: a title, a message (its own TextView, which callers may fill) and
 * buttons; a button without a listener just closes the dialog.
 */
public class CommonDialog extends AlertDialog {

    private final TextView messageView;

    /**
     * Protected, so dialogs come from the factories or from subclasses.
     */
    protected CommonDialog(Context context) {
        super(context);
        messageView = new TextView(context);
        // These padding values are pixels, not dp.
        messageView.setPadding(48, 32, 48, 16);
        setView(messageView);
    }

    public TextView getMessageView() {
        return messageView;
    }

    /**
     * The listener receives this dialog and the tapped Button view; AlertDialog dismisses the
     * dialog after this handler returns.
     */
    void setPositive(String text, final OnDialogButtonClickListener listener) {
        setButton(BUTTON_POSITIVE, text, (d, which) -> {
            if (listener != null) {
                listener.onClick(this, getButton(which));
            }
        });
    }

    /** Not yet shown. */
    public static CommonDialog createOneButtonDialog(Context context, String title, String message,
                                                     String button, OnDialogButtonClickListener listener) {
        CommonDialog dialog = new CommonDialog(context);
        dialog.setTitle(title);
        // A null message leaves the TextView empty.
        dialog.messageView.setText(message);
        dialog.setPositive(button, listener);
        return dialog;
    }

    /** Shows a message with one button that closes it. */
    public static CommonDialog showMessageDialog(Context context, String title, String message, String button) {
        CommonDialog dialog = createOneButtonDialog(context, title, message, button, null);
        dialog.show();
        return dialog;
    }
}
