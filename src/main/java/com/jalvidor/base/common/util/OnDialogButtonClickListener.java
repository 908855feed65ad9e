/*
 * Receives the dialog and the view of the tapped button.
 */
package com.jalvidor.base.common.util;

import android.view.View;

/** Told when a button of a CommonDialog is tapped. */
public interface OnDialogButtonClickListener {
    void onClick(CommonDialog dialog, View v);
}
