package com.jalvidor.base.service.download;

import com.jalvidor.base.api.ApiCallback;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.ApiUrls;
import com.jalvidor.base.service.download.entity.DownloadInfo;
import com.jalvidor.base.service.download.entity.DownloadRecordEn;
import com.jalvidor.base.service.download.entity.OfflineCourseEn;
import com.jalvidor.base.service.download.entity.DownloadEntity;
import com.jalvidor.base.service.download.storage.PracticeData;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.lib.util.FileUtil;
import com.jalvidor.lib.util.GsonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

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
    private final OkHttpClient client = new OkHttpClient();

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

    /** The download service takes the queued tasks: each pack is fetched and unpacked off the main thread. */
    public synchronized void startService() {
        for (DownloadTask task : tasks) {
            if (task.getEntity().downloadState == DownloadState.WAIT) {
                task.getEntity().downloadState = DownloadState.STARTED;
                DownloadEntity entity = task.getEntity();
                new Thread(() -> download(entity), "course-download").start();
            }
        }
    }

    /**
     * Fetches the entity's pack (its pack_url on the app's host) into its folder, keeping the
     * percent fetched; the state ends FINISHED, or STOPPED when the pack can't be had. The
     * observers hear it by the pack's url: respDownloadFinished, or respDownloadFailed with 2 when
     * the network failed and 1 otherwise.
     */
    private void download(DownloadEntity entity) {
        String url = ApiUrls.getElearningHost() + entity.packUrl;
        int errorType = 1;
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (response.isSuccessful()) {
                unpack(response.body().byteStream(), response.body().contentLength(), entity);
                saveCourse(entity);
                errorType = 0;
            }
        } catch (IOException e) {
            errorType = 2;
        } catch (IllegalArgumentException e) {
            errorType = 1;
        }
        final int failure = errorType;
        entity.downloadState = failure == 0 ? DownloadState.FINISHED : DownloadState.STOPPED;
        ElnApplication.getInstance().getAppRuntime().notify(ApiCallback.class, o -> {
            if (failure == 0) {
                o.respDownloadFinished(url);
            } else {
                o.respDownloadFailed(url, failure);
            }
        });
    }

    /** Keeps the course and its plan as downloaded, the record that RecordStore.queryRecord reads. */
    private static void saveCourse(DownloadEntity entity) throws IOException {
        CourseInfoEn course = new CourseInfoEn();
        course.setCourse_id(Long.parseLong(entity.courseId));
        course.setCourse_name(entity.courseName);
        course.course_version = entity.version;
        course.plan.setId(Long.parseLong(entity.planId));
        course.plan.setName(entity.planName);
        Files.write(new File(entity.path, "course.json").toPath(),
                GsonUtil.fromObject2Json(course).getBytes(StandardCharsets.UTF_8));
    }

    /** Writes each file of the pack (a zip) under the entity's folder. */
    private static void unpack(InputStream body, long total, DownloadEntity entity) throws IOException {
        long[] read = {0};
        InputStream counted = new FilterInputStream(body) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                int n = super.read(b, off, len);
                if (n > 0 && total > 0) {
                    read[0] += n;
                    entity.progress = (int) (100 * read[0] / total);
                }
                return n;
            }
        };
        byte[] buf = new byte[8192];
        try (ZipInputStream zip = new ZipInputStream(counted)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                File file = new File(entity.path, e.getName());
                if (e.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = zip.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                    }
                }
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
