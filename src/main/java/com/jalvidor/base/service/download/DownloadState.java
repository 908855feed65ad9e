package com.jalvidor.base.service.download;

/** Where a course download stands. */
public enum DownloadState {
    FINISHED
}
