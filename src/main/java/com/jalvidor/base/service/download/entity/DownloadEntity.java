/*
 * Adds a download's display fields and pack details to the ids and state it inherits. It also
 * holds the course and pass way that the manager writes as course.json and pass_way.json once the
 * pack has unpacked.
 */
package com.jalvidor.base.service.download.entity;

import com.jalvidor.base.service.download.entity.DownloadInfo;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;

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
    /** The course and its pass way as the detail showed them, kept with the pack for offline use. */
    public CourseInfoEn course;
    /**
     * Written as pass_way.json after the pack unpacks; entities that load() rebuilds from disk
     * don't have it.
     */
    public CourseChallengeEn passWay;

    public DownloadEntity(String userId, String planId, String planName, String courseId, String courseName,
                          String packUrl, long packSize, int version, String thumbnailUrl) {
        this.userId = userId;
        this.planId = planId;
        this.planName = planName;
        this.courseId = courseId;
        this.courseName = courseName;
        this.packUrl = packUrl;
        this.packSize = packSize;
        // The course version, which PracticeDao must find equal to the version asked for before it
        // serves exercises.
        this.version = version;
        this.thumbnailUrl = thumbnailUrl;
    }
}
