package com.jalvidor.base.service.download;

import com.jalvidor.base.service.download.entity.DownloadInfo;
import com.jalvidor.base.service.download.entity.DownloadRecordEn;
import com.jalvidor.base.service.download.entity.OfflineCourseEn;
import com.jalvidor.base.service.download.entity.DownloadEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The course downloads of this run of the app: one task for each course pack added, found by
 * plan and course (and user). startService hands the queued tasks to the download service.
 */
public class DownloadManager {

    private static final DownloadManager instance = new DownloadManager();
    private final List<DownloadTask> tasks = new ArrayList<>();
    private final TaskDao taskDao = new TaskDao();
    private final EntityManager entityManager = new EntityManager();
    private final RecordStore recordStore = new RecordStore();

    public static DownloadManager getInstance() {
        return instance;
    }

    /** The tasks by user. */
    public class TaskDao {
        /** The user's download of the course, or null. The plan's solution is not kept apart. */
        public synchronized DownloadInfo queryTask(String planId, String solutionId, String courseId, String userId) {
            return entityManager.getEntity(planId, courseId, userId);
        }
    }

    /** The downloaded or downloading courses' entities. */
    public class EntityManager {
        public DownloadEntity getEntity(String planId, String courseId, String userId) {
            synchronized (DownloadManager.this) {
                for (DownloadTask task : tasks) {
                    DownloadEntity e = task.getEntity();
                    if (e.planId.equals(planId) && e.courseId.equals(courseId) && String.valueOf(e.userId).equals(userId)) {
                        return e;
                    }
                }
                return null;
            }
        }
    }

    public TaskDao getTaskDao() {
        return taskDao;
    }

    public EntityManager getEntityManager() {
        return entityManager;
    }

    /** The task of the course, or null. */
    public synchronized DownloadTask getTask(String planId, String courseId) {
        for (DownloadTask task : tasks) {
            if (task.getEntity().planId.equals(planId) && task.getEntity().courseId.equals(courseId)) {
                return task;
            }
        }
        return null;
    }

    /** Adds a task for the entity, in place of the course's earlier one (an older version). */
    public synchronized void addEntity(DownloadEntity entity) {
        DownloadTask old = getTask(entity.planId, entity.courseId);
        if (old != null) {
            tasks.remove(old);
        }
        tasks.add(new DownloadTask(entity));
    }

    /** The download service takes the queued tasks. */
    public synchronized void startService() {
        for (DownloadTask task : tasks) {
            if (task.getEntity().downloadState == DownloadState.WAIT) {
                task.getEntity().downloadState = DownloadState.STARTED;
            }
        }
    }

    /** The download of a course of a plan (one per course, whatever the solution), or null. */
    public DownloadTask getTask(String planId, String solutionId, String courseId) {
        return getTask(planId, courseId);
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
