/*
 * Collects the title and the positive button, then build hands them to
 * CommonDialog.createOneButtonDialog with a null message.
 */
package com.jalvidor.base.common.util;

import android.content.Context;

/** Builds a CommonDialog step by step; its message is filled through getMessageView. */
public class CommonDialogBuilder {

    private final Context context;
    /**
     * Null until set; build passes whatever is there, so an unset part stays empty.
     */
    private String title;
    private String positiveText;
    private OnDialogButtonClickListener positiveListener;

    public CommonDialogBuilder(Context context) {
        this.context = context;
    }

    public CommonDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonDialogBuilder setPositiveButton(String text, OnDialogButtonClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    /** Not yet shown. */
    public CommonDialog build() {
        // Each call makes a new dialog, so one builder can produce several with the same settings.
        return CommonDialog.createOneButtonDialog(context, title, null, positiveText, positiveListener);
    }
}
