/*
 * Extends the H5 node with its own factory and an account response method that takes a success
 * flag and an AccountInfo.
 */
package com.jalvidor.base.ui.fragment.browser;

import com.jalvidor.base.ui.entity.AccountInfo;

/** An H5 node made by Ketongyun; a fresh one is made for each such node. */
public class BrowserKetongyunFragment extends BrowserH5Fragment {

    public static BrowserKetongyunFragment newInstance(boolean recordTime) {
        return new BrowserKetongyunFragment();
    }

    /** The Ketongyun account for the page (the node's own url is shown). */
    public void respGetKetongyunUrl(boolean success, AccountInfo data) {
    }
}
