/*
 * Adds the unpack folder to the model's download info; every file the manager reads or writes for
 * a task is resolved against path.
 */
package com.jalvidor.base.service.download.entity;

/**
 * A course package download as the player reads it: the model's download with the folder it
 * unpacks to.
 */
public class DownloadInfo extends com.jalvidor.base.service.download.model.DownloadInfo {
    public String path;
}
