package com.jalvidor.base.api;

import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.manager.BaseManager;

/**
 * Slot 3: questions, answers, exams, homework and tasks.
 */
public class CommentManager extends BaseManager {

    public CommentManager(AppRuntime appRuntime) {
        super(appRuntime);
    }

    /** One page (from 1) of the signed-in user's past lives. */
    public void getLiveHistory(int index, int size) {
        request(api().listLiveHistory(index, size), ApiCallback.class, ApiCallback::respGetLiveHistory);
    }

    /** The tenant's watermark configuration. */
    public void getWaterMark() {
        request(api().getWatermark(), ApiCallback.class, ApiCallback::respGetWaterMark);
    }
}
