package com.jalvidor.base.service.download.entity;

import com.jalvidor.base.service.download.entity.DownloadInfo;

/**
 * A course download as the download list keeps it: the course's pack and what the list shows.
 */
public class DownloadEntity extends DownloadInfo {
    public String planName;
    public String courseName;
    public String packUrl;
    public long packSize;
    public String thumbnailUrl;
    /** Percent of the pack fetched. */
    public int progress;

    public DownloadEntity(String userId, String planId, String planName, String courseId, String courseName,
                          String packUrl, long packSize, int version, String thumbnailUrl) {
        this.userId = userId;
        this.planId = planId;
        this.planName = planName;
        this.courseId = courseId;
        this.courseName = courseName;
        this.packUrl = packUrl;
        this.packSize = packSize;
        this.version = version;
        this.thumbnailUrl = thumbnailUrl;
    }
}
