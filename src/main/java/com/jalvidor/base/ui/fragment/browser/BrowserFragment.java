/*
 * Base for the player's node fragments. It hooks the title bar to the player's menu and declares
 * hooks with neutral defaults that the web-based subclasses override. The defaults do nothing,
 * report no hardware acceleration need and no progress, so a subclass that leaves them alone shows
 * no recommended time and reports 0 ms.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.x.R;

/**
 * A node fragment of the course player. A tap on the title opens the course menu.
 */
public abstract class BrowserFragment extends BaseBrowserFragment<BrowserDelegate> {

    /** The player as the fragments' host (BrowserDelegate under another name). */
    public interface BrowserFragmentCallback extends BrowserDelegate {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // mTitleBar must exist once the superclass has built the view, because the listener is
        // attached right after that call.
        mTitleBar.findViewById(R.id.title).setOnClickListener(v -> mDelegate.onOpenMenu());
        return view;
    }

    public boolean needHardwareAcceleration() {
        return false;
    }

    /** Shows (or hides) the time still recommended for the node, in seconds. */
    public void displayRecommendTime(boolean show, int seconds) {
    }

    /** Shows the recommended time again as it now stands. */
    public void updateRecommendTime() {
    }

    /** The seconds of the node the user has already studied. */
    public void updateAlreadyReadTime(int seconds) {
    }

    /** Where the user is in the node, in milliseconds. */
    public long getCurrentProgress() {
        // Zero is the default for fragments that do not track progress.
        return 0;
    }
}
