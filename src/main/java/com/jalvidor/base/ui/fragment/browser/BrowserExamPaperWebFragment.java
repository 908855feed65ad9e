/*
 * Adds only a factory. The page, timing and finish behaviour all come unchanged from
 * BrowserWebFragment.
 */
package com.jalvidor.base.ui.fragment.browser;

/** A practice (exam paper) node (type 3), shown in portrait without the player's buttons. */
public class BrowserExamPaperWebFragment extends BrowserWebFragment {

    public static BrowserExamPaperWebFragment newInstance(boolean recordTime) {
        return new BrowserExamPaperWebFragment();
    }
}
