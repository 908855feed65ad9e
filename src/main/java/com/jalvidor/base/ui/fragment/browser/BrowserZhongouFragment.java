/*
 * Adds a BrowserH5Fragment subclass with a static factory that returns a new instance, and an
 * entry point that receives the page's learning-rate reply as a success flag plus a
 * LearnRateResponse.
 */
package com.jalvidor.base.ui.fragment.browser;

import com.jalvidor.base.common.entity.LearnRateResponse;

/** An H5 node made by Zhongou; its page reports its learning rate itself. */
public class BrowserZhongouFragment extends BrowserH5Fragment {

    public static BrowserZhongouFragment newInstance(boolean recordTime) {
        return new BrowserZhongouFragment();
    }

    /** The learning rate the page reported (the player finishes the node at study status 2). */
    public void respPostLearnRate(boolean success, LearnRateResponse data) {
    }
}
