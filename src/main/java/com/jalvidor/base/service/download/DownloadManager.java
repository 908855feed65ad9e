package com.jalvidor.base.service.download;

import com.jalvidor.base.service.download.entity.DownloadInfo;
import com.jalvidor.base.service.download.entity.DownloadRecordEn;
import com.jalvidor.base.service.download.entity.OfflineCourseEn;

/**
 * The course package downloads and their records. Downloading comes with part 2 of the player
 * (offline nodes), so no course has a task yet.
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    private final RecordStore recordStore = new RecordStore();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /** The download of a course of a plan, or null. */
    public DownloadTask getTask(String planId, String solutionId, String courseId) {
        return null;
    }

    public RecordStore getRecordStore() {
        return recordStore;
    }

    /** The records of the downloaded courses (none yet). */
    public static class RecordStore {

        public OfflineCourseEn queryRecord(DownloadInfo info) {
            return null;
        }

        public String queryCatalogJson(DownloadInfo info) {
            return null;
        }

        public void saveRecord(DownloadRecordEn record) {
        }
    }
}
