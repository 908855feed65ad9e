/*
 * Takes the dialog and the tapped button view; the seven-argument show in ConfirmDialog adapts it.
 */
package com.jalvidor.base.common.util;

import android.view.View;

/**
 * Hears a button of a ConfirmDialog.
 */
public interface DialogClickListener {
    void onDialogClick(ConfirmDialog dialog, View v);
}
