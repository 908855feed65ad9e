/*
 * Only adds a factory. Everything it shows and times comes from BrowserWebFragment.
 */
package com.jalvidor.base.ui.fragment.browser;

/** A survey node (type 9), shown in portrait without the player's buttons. */
public class BrowserSurveyWebFragment extends BrowserWebFragment {

    public static BrowserSurveyWebFragment newInstance(boolean recordTime) {
        return new BrowserSurveyWebFragment();
    }
}
