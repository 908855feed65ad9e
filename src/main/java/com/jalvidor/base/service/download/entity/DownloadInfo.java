package com.jalvidor.base.service.download.entity;

import com.jalvidor.base.service.download.DownloadState;

/** A course package download: its state, the folder it unpacks to, whose it is, the course version. */
public class DownloadInfo {
    public DownloadState downloadState;
    public String path;
    public String userId;
    public int version;
}
