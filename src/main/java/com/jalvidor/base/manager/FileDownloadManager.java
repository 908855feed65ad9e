package com.jalvidor.base.manager;

import com.jalvidor.base.base.AppRuntime;

/**
 * Slot 7: plain file downloads.
 */
public class FileDownloadManager extends BaseManager {

    public FileDownloadManager(AppRuntime appRuntime) {
        super(appRuntime);
    }
}
