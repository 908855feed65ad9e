/*
 * Gives each download its user, plan and course ids, its course version and its state.
 */
package com.jalvidor.base.service.download.model;

import com.jalvidor.base.service.download.DownloadState;

/**
 * A course download of one user: which course of which plan, its version and state.
 */
public class DownloadInfo {
    public String userId;
    public String planId;
    public String courseId;
    public int version;
    /**
     * Starts at TOSTART and stays there until the task is queued with start(true).
     */
    public DownloadState downloadState = DownloadState.TOSTART;
}
