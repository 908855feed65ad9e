/*
 * Wraps an AlertDialog.Builder: each setter forwards to it and returns this for chaining, and
 * create builds the dialog and makes it build its views.
 */
package com.jalvidor.base.common.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Builds the app's message dialog: a title, a content layout and a positive button.
 */
public class DialogBuilder {

    private final AlertDialog.Builder builder;
    private final Context context;

    public DialogBuilder(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    public DialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public DialogBuilder setContentLayout(int layoutId) {
        // Inflated with no parent, so the layout_ attributes on the layout's root are not applied.
        builder.setView(View.inflate(context, layoutId, null));
        return this;
    }

    /** A null listener just closes the dialog. */
    public DialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    /** The dialog, created so that its content views can be found, not yet shown. */
    public Dialog create() {
        AlertDialog dialog = builder.create();
        // Without this call the content views exist only after show(), and a findViewById before
        // then returns null.
        dialog.create();
        return dialog;
    }
}
