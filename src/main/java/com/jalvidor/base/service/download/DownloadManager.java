package com.jalvidor.base.service.download;

import com.jalvidor.base.service.download.entity.DownloadInfo;
import com.jalvidor.base.service.download.entity.DownloadRecordEn;
import com.jalvidor.base.service.download.entity.OfflineCourseEn;
import com.jalvidor.base.service.download.entity.DownloadEntity;
import com.jalvidor.base.service.download.storage.PracticeData;
import com.jalvidor.lib.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The course downloads of this run of the app: one task for each course pack added, found by
 * plan and course (and user). startService hands the queued tasks to the download service. A
 * course pack unpacks into the task's folder: the course as course.json, its catalogue as
 * catalog.json, the node files under .data and each video's break exercises as
 * practice/<chapter node id>.json.
 */
public class DownloadManager {

    private static final DownloadManager instance = new DownloadManager();
    private final List<DownloadTask> tasks = new ArrayList<>();
    private final TaskDao taskDao = new TaskDao();
    private final EntityManager entityManager = new EntityManager();
    private final RecordStore recordStore = new RecordStore();
    private final PracticeDao practiceDao = new PracticeDao();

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
        if (entity.path == null) {
            entity.path = FileUtil.getExternalFilesDir() + File.separator + "courses" + File.separator + entity.userId
                    + File.separator + entity.planId + "_" + entity.courseId;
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

    public PracticeDao getPracticeDao() {
        return practiceDao;
    }

    /** A file of a finished download, or null. */
    private static String read(DownloadInfo info, String name) {
        if (info == null || info.downloadState != DownloadState.FINISHED) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(new File(info.path, name).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** The records of the downloaded courses, kept in their packs. */
    public class RecordStore {

        /** The course as it was downloaded, or null. */
        public OfflineCourseEn queryRecord(DownloadInfo info) {
            String json = read(info, "course.json");
            if (json == null) {
                return null;
            }
            OfflineCourseEn course = new OfflineCourseEn();
            course.offlineJson = json;
            return course;
        }

        /** The downloaded catalogue (the chapters with their nodes) as JSON, or null. */
        public String queryCatalogJson(DownloadInfo info) {
            return read(info, "catalog.json");
        }

        /** Keeps the catalogue (with the nodes read offline) in the course's pack. */
        public void saveRecord(DownloadRecordEn record) {
            DownloadTask task = getTask(record.planId, record.solutionId, record.courseId);
            if (task == null || !String.valueOf(task.getInfo().userId).equals(record.userId)) {
                return;
            }
            try {
                Files.write(new File(task.getInfo().path, "catalog.json").toPath(),
                        record.catalogJson.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** The break exercises of the downloaded courses. */
    public class PracticeDao {

        /** The break exercises of a video node of the user's downloaded course of that version, or null. */
        public PracticeData getPractice(String planId, String courseId, String eventId, String userId, int version) {
            DownloadTask task = getTask(planId, courseId);
            if (task == null || !String.valueOf(task.getInfo().userId).equals(userId) || task.getInfo().version != version) {
                return null;
            }
            String json = read(task.getInfo(), "practice" + File.separator + eventId + ".json");
            if (json == null) {
                return null;
            }
            PracticeData data = new PracticeData();
            data.jsonString = json;
            return data;
        }
    }
}
