/*
 * result is null until filled, so check it before reading study_status.
 */
package com.jalvidor.base.common.entity;

/** The learning rate an H5 course reported; study_status 2 when the node is studied. */
public class LearnRateResponse {
    public Result result;

    public static class Result {
        public int study_status;
    }
}
