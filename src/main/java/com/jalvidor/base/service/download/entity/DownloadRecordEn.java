/*
 * Carries a course's catalogue JSON with the ids needed to find its download.
 * RecordStore.saveRecord matches plan, solution, course and user, and does not compare version.
 */
package com.jalvidor.base.service.download.entity;

/** The catalogue of a downloaded course (JSON) kept for a user and course version. */
public class DownloadRecordEn {
    public String planId;
    public String solutionId;
    public String courseId;
    /**
     * Written as it is into catalog.json in the pack's folder.
     */
    public String catalogJson;
    public String userId;
    public int version;

    public DownloadRecordEn(String planId, String solutionId, String courseId, String catalogJson, String userId,
                            int version) {
        this.planId = planId;
        this.solutionId = solutionId;
        this.courseId = courseId;
        this.catalogJson = catalogJson;
        this.userId = userId;
        this.version = version;
    }
}
