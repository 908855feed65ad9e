/*
 * Wraps one DownloadEntity so that the manager's list can hold it. start changes the entity's
 * state, and getInfo and getCourse hand out the same entity under its DownloadInfo type.
 */
package com.jalvidor.base.service.download;

import com.jalvidor.base.service.download.entity.DownloadEntity;
import com.jalvidor.base.service.download.entity.DownloadInfo;

/**
 * The download of one course pack.
 */
public class DownloadTask {

    private final DownloadEntity entity;

    public DownloadTask(DownloadEntity entity) {
        this.entity = entity;
    }

    public DownloadEntity getEntity() {
        return entity;
    }

    /** Queues the download for the download service (true), or pauses it (false). */
    public void start(boolean start) {
        // WAIT only queues the download; nothing runs until DownloadManager.startService takes the
        // WAIT tasks.
        entity.downloadState = start ? DownloadState.WAIT : DownloadState.PAUSED;
    }

    public DownloadInfo getInfo() {
        return entity;
    }

    public DownloadInfo getCourse() {
        return entity;
    }
}
