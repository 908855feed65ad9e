/*
 * Lists the states a download moves through, from TOSTART to FINISHED or STOPPED.
 */
package com.jalvidor.base.service.download;

/**
 * Where a course download stands.
 */
public enum DownloadState {
    TOSTART, WAIT, STARTED, PAUSED, STOPPED, FINISHED
}
