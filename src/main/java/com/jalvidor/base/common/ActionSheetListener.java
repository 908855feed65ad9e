/*
 * What an ActionSheet tells its listener: another button's index, then each button dismissal and
 * whether it was the cancel.
 */
package com.jalvidor.base.common;

public interface ActionSheetListener {

    void onDismiss(ActionSheet sheet, boolean isCancel);

    void onOtherButtonClick(ActionSheet sheet, int index);
}
