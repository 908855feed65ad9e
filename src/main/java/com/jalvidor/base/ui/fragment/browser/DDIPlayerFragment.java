/*
 * Adds a BrowserH5Fragment subclass with a static factory that returns a new instance, plus an
 * empty callback interface a host can implement.
 */
package com.jalvidor.base.ui.fragment.browser;

/** An H5 node in the DDI player style: the player hides its lock and next buttons and its toasts. */
public class DDIPlayerFragment extends BrowserH5Fragment {

    /** The player as this fragment's host. */
    public interface DDIPlayerCallback {
    }

    public static DDIPlayerFragment newInstance(boolean recordTime) {
        return new DDIPlayerFragment();
    }
}
