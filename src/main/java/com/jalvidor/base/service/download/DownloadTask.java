package com.jalvidor.base.service.download;

import com.jalvidor.base.service.download.entity.DownloadInfo;

/** The download of one course package. */
public class DownloadTask {
    private final DownloadInfo info;

    public DownloadTask(DownloadInfo info) {
        this.info = info;
    }

    public DownloadInfo getInfo() {
        return info;
    }
}
