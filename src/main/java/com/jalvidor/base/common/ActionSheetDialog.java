/*
 * Gathers a sheet's titles, outside-touch setting and listener, then copies them into a new
 * ActionSheet on build; the caller still has to show it.
 */
package com.jalvidor.base.common;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

/**
 * Builds an ActionSheet: its buttons, whether a touch outside closes it, and its listener.
 */
public class ActionSheetDialog {

    private final Context context;
    private String cancelTitle;
    private String[] otherTitles = new String[0];
    private boolean cancelableOnTouchOutside = true;
    private ActionSheetListener listener;

    public ActionSheetDialog(Context context, FragmentManager manager) {
        this.context = context;
    }

    public ActionSheetDialog setCancelButtonTitle(int resId) {
        // The string is resolved now, with this builder's context, so the sheet holds text rather
        // than a resource id.
        cancelTitle = context.getString(resId);
        return this;
    }

    public ActionSheetDialog setOtherButtonTitles(String... titles) {
        // The array is stored as passed, not copied, and build hands the same array to the sheet.
        otherTitles = titles;
        return this;
    }

    public ActionSheetDialog setCancelableOnTouchOutside(boolean cancelable) {
        cancelableOnTouchOutside = cancelable;
        return this;
    }

    public ActionSheetDialog setListener(ActionSheetListener listener) {
        this.listener = listener;
        return this;
    }

    public ActionSheet build() {
        // Each build gives a fresh sheet, so one builder can make several.
        ActionSheet sheet = new ActionSheet();
        sheet.cancelTitle = cancelTitle;
        sheet.otherTitles = otherTitles;
        sheet.cancelableOnTouchOutside = cancelableOnTouchOutside;
        sheet.listener = listener;
        return sheet;
    }
}
