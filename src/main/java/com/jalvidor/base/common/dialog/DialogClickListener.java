/*
 * The single method a ConfirmDialog button calls, with the dialog and the tapped view.
 */
package com.jalvidor.base.common.dialog;

import android.view.View;

/**
 * Told when a button of a ConfirmDialog is tapped; the dialog closes afterwards.
 */
public interface DialogClickListener {
    void onClick(ConfirmDialog dialog, View v);
}
