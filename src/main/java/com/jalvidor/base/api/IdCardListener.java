/*
 * Callback base for the interest-label and id card replies: a screen subclasses it, overrides only
 * the methods it needs, and gets each call with a success flag and the reply.
 */
package com.jalvidor.base.api;

import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.ui.entity.RecommendCourseData;

/**
 * Receives the interest-label results on the main thread. Every callback does nothing until a
 * screen overrides it.
 */
public class IdCardListener {

    /** The labels offered to the user. */
    public void respGetRecommendLabels(boolean success, DataResult<RecommendCourseData> result) {
    }

    /** The labels after the user's choice was saved. */
    public void respSaveUserLabels(boolean success, DataResult<RecommendCourseData> result) {
    }

    /** The user's id card number kept by the supervision service. */
    public void respGetIdCard(boolean success, com.jalvidor.base.common.entity.IdCardResponse data) {
    }

    /**
     * Told after an id card update, with the reply's code rather than a data object.
     */
    public void respUpdateIdCard(boolean success, int code) {
    }
}
