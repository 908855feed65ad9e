/*
 * A no-op callback base; a screen overrides respPostLearnRate to receive the reported rate.
 */
package com.jalvidor.base.api;

import com.jalvidor.base.common.entity.LearnRateResponse;

/** Receives the learning rate an H5 course reported, on the main thread. */
public class LearnRateListener {

    public void respPostLearnRate(boolean success, LearnRateResponse data) {
    }
}
