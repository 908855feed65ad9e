/*
 * Keeps one process-wide list of course-pack downloads and runs them. addEntity adds a task,
 * start(true) on the task marks it WAIT, and startService starts a thread for each waiting task.
 * That thread fetches the zip, unpacks it into the task's folder, writes course.json and
 * pass_way.json, and tells every ApiCallback whether it worked. The list is filled from disk by
 * load() on first use, and the lookups, RecordStore and PracticeDao all read that same list,
 * serving files only for FINISHED tasks. Access to the list is synchronized on the manager, while
 * the download threads write only the entity's state and progress.
 */
package com.jalvidor.base.service.download;

import com.jalvidor.base.api.ApiCallback;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.ApiUrls;
import com.jalvidor.base.service.download.entity.DownloadInfo;
import com.jalvidor.base.service.download.entity.DownloadRecordEn;
import com.jalvidor.base.service.download.entity.OfflineCourseEn;
import com.jalvidor.base.service.download.entity.DownloadEntity;
import com.jalvidor.base.service.download.storage.PracticeData;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseChapterDataEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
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
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The course downloads: one task for each course pack added, found by plan and course (and user).
 * startService hands the queued tasks to the download service. A course pack unpacks into the
 * task's folder (courses/<user>/<plan>_<course>): the course as course.json and its pass way as
 * pass_way.json (as the detail showed them), its catalogue as catalog.json, the node files under
 * .data and each video's break exercises as practice/<chapter node id>.json. The finished
 * downloads of earlier runs are found by their course.json when the downloads are first used.
 */
public class DownloadManager {

    private static final DownloadManager instance = new DownloadManager();
    /**
     * Every task of every user, in the order each was added or found on disk; guarded by this
     * manager's monitor.
     */
    private final List<DownloadTask> tasks = new ArrayList<>();
    private final TaskDao taskDao = new TaskDao();
    private final EntityManager entityManager = new EntityManager();
    private final RecordStore recordStore = new RecordStore();
    private final PracticeDao practiceDao = new PracticeDao();
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Set once load() has scanned the disk, so later calls don't add the same folders again.
     */
    private boolean loaded;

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
            // Locks the manager itself and not the EntityManager, so it shares one lock with
            // getTask, addEntity and startService.
            synchronized (DownloadManager.this) {
                load();
                for (DownloadTask task : tasks) {
                    DownloadEntity e = task.getEntity();
                    // String.valueOf turns a null userId into the text "null", so an entity
                    // without a user never matches a real id.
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
        // load() runs first so that downloads found on disk are there for the very first lookup.
        load();
        for (DownloadTask task : tasks) {
            // Matches by plan and course only and not by user, so when two users hold the same
            // course, the one added first is returned.
            if (task.getEntity().planId.equals(planId) && task.getEntity().courseId.equals(courseId)) {
                return task;
            }
        }
        return null;
    }

    /** The user's downloads, in the order they were added. */
    public synchronized List<DownloadTask> getTasks(String userId) {
        load();
        List<DownloadTask> mine = new ArrayList<>();
        for (DownloadTask task : tasks) {
            if (String.valueOf(task.getEntity().userId).equals(userId)) {
                mine.add(task);
            }
        }
        return mine;
    }

    /** Takes up the finished downloads kept in the course folders, once. */
    private void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        // listFiles returns null when the folder is missing or unreadable, which is why both loops
        // fall back to an empty array.
        File[] users = new File(FileUtil.getExternalFilesDir(), "courses").listFiles();
        for (File user : users == null ? new File[0] : users) {
            File[] courses = user.listFiles();
            for (File folder : courses == null ? new File[0] : courses) {
                // A name like "12_345" splits into plan 12 and course 345; a name that doesn't
                // split into exactly two parts is skipped below.
                String[] ids = folder.getName().split("_");
                CourseInfoEn course = GsonUtil.fromJson(readFile(new File(folder, "course.json")), CourseInfoEn.class);
                // A folder is skipped when no course comes out of its course.json or its name
                // isn't two ids.
                if (course == null || ids.length != 2) {
                    continue;
                }
                // The folder names give the user, plan and course ids, and the rest is read from
                // the saved course, whose plan must not be null.
                DownloadEntity entity = new DownloadEntity(user.getName(), ids[0], course.plan.getName(), ids[1],
                        course.getCourse_name(), course.pack_url, course.pack_size, course.course_version,
                        course.getThumbnail_url());
                entity.path = folder.getPath();
                entity.course = course;
                // course.json is written only after a pack has unpacked, so a task rebuilt from it
                // is marked finished at 100 percent; its passWay stays unset.
                entity.progress = 100;
                entity.downloadState = DownloadState.FINISHED;
                tasks.add(new DownloadTask(entity));
            }
        }
    }

    /** Adds a task for the entity, in place of the course's earlier one (an older version). */
    public synchronized void addEntity(DownloadEntity entity) {
        // Only one task per plan and course is kept. The earlier one leaves the list, but this
        // method deletes none of its files.
        DownloadTask old = getTask(entity.planId, entity.courseId);
        if (old != null) {
            tasks.remove(old);
        }
        if (entity.path == null) {
            // The default folder is, for example, <external files>/courses/7/12_345 for user 7,
            // plan 12 and course 345, the same layout that load() parses back.
            entity.path = FileUtil.getExternalFilesDir() + File.separator + "courses" + File.separator + entity.userId
                    + File.separator + entity.planId + "_" + entity.courseId;
        }
        tasks.add(new DownloadTask(entity));
    }

    /** The download service takes the queued tasks: each pack is fetched and unpacked off the main thread. */
    public synchronized void startService() {
        for (DownloadTask task : tasks) {
            // Only WAIT tasks start, and they move to STARTED under the lock before their thread
            // runs, so a second startService call can't start them twice.
            if (task.getEntity().downloadState == DownloadState.WAIT) {
                task.getEntity().downloadState = DownloadState.STARTED;
                DownloadEntity entity = task.getEntity();
                // One thread per task; it writes the entity's state and progress without taking
                // the manager's lock.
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
        // 0 is success, 1 any other failure and 2 a network error. It starts at 1, so an
        // unsuccessful HTTP status counts as a failure that isn't a network one.
        int errorType = 1;
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (response.isSuccessful()) {
                // The zip is read straight from the network stream, so progress follows the bytes
                // received; there is no temporary zip file.
                unpack(response.body().byteStream(), response.body().contentLength(), entity);
                // course.json is written only after every entry has unpacked, and load() takes
                // that file as the sign of a finished download.
                saveCourse(entity);
                errorType = 0;
            }
        } catch (IOException e) {
            errorType = 2;
        } catch (IllegalArgumentException e) {
            errorType = 1;
        }
        final int failure = errorType;
        // A failed or partly unpacked pack ends STOPPED, with whatever files were already written
        // left in place.
        entity.downloadState = failure == 0 ? DownloadState.FINISHED : DownloadState.STOPPED;
        ElnApplication.getInstance().getAppRuntime().notify(ApiCallback.class, o -> {
            if (failure == 0) {
                o.respDownloadFinished(url);
            } else {
                o.respDownloadFailed(url, failure);
            }
        });
    }

    /**
     * Keeps the course with its plan and its pass way as the detail showed them, the record that
     * RecordStore.queryRecord and the offline replies read.
     */
    private static void saveCourse(DownloadEntity entity) throws IOException {
        Files.write(new File(entity.path, "course.json").toPath(),
                GsonUtil.fromObject2Json(entity.course).getBytes(StandardCharsets.UTF_8));
        Files.write(new File(entity.path, "pass_way.json").toPath(),
                GsonUtil.fromObject2Json(entity.passWay).getBytes(StandardCharsets.UTF_8));
    }

    /** Writes each file of the pack (a zip) under the entity's folder. */
    private static void unpack(InputStream body, long total, DownloadEntity entity) throws IOException {
        // A one-element array lets the anonymous stream update the count. Progress is the bytes
        // read over the total: 512 KB of 2 MB gives 100 * 524288 / 2097152 = 25.
        long[] read = {0};
        InputStream counted = new FilterInputStream(body) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                int n = super.read(b, off, len);
                // contentLength is -1 when the server doesn't give it, and then progress stays
                // where it was.
                if (n > 0 && total > 0) {
                    read[0] += n;
                    entity.progress = (int) (100 * read[0] / total);
                }
                return n;
            }
        };
        byte[] buf = new byte[8192];
        try (ZipInputStream zip = new ZipInputStream(counted)) {
            // Each entry name is taken under the entity's folder, so "practice/9.json" becomes
            // <folder>/practice/9.json.
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                File file = new File(entity.path, e.getName());
                if (e.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Entries may come without entries for their folders, so the parent folders are
                // made first.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // zip.read returns -1 at the end of the current entry, not of the whole pack.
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
        // Files of a task that isn't FINISHED are never served, so a pack that is still
        // downloading or has stopped reads as missing.
        if (info == null || info.downloadState != DownloadState.FINISHED) {
            return null;
        }
        return readFile(new File(info.path, name));
    }

    /**
     * A missing or unreadable file gives null rather than an exception, and callers treat null as
     * not downloaded.
     */
    private static String readFile(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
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
            // The JSON is passed on unparsed; each reader parses it as it needs.
            OfflineCourseEn course = new OfflineCourseEn();
            course.offlineJson = json;
            return course;
        }

        /**
         * The user's downloaded course as the detail reads it offline: the record, with one version
         * holding the downloaded chapters; null without a finished download.
         */
        public CourseInfoEn queryCourse(long planId, long solutionId, long courseId, String userId) {
            // Goes through TaskDao, which matches plan, course and user; solutionId plays no part
            // in the lookup.
            DownloadInfo info = taskDao.queryTask(String.valueOf(planId), String.valueOf(solutionId), String.valueOf(courseId), userId);
            OfflineCourseEn record = queryRecord(info);
            String catalog = queryCatalogJson(info);
            if (record == null || catalog == null) {
                return null;
            }
            // The course is rebuilt from course.json and given one history version, its own
            // course_version, whose chapters are those of catalog.json.
            CourseInfoEn course = GsonUtil.fromJson(record.offlineJson, CourseInfoEn.class);
            CourseInfoEn.CourseHistoryVersion version = new CourseInfoEn.CourseHistoryVersion();
            version.setCourseId((int) courseId);
            version.setVer(course.course_version);
            version.setChapters(GsonUtil.fromJson2List(catalog, CourseChapterDataEn.class));
            course.setHistory_version(new ArrayList<>(Collections.singletonList(version)));
            return course;
        }

        /** The user's downloaded chapters (with the nodes read offline) and pass way, or null. */
        public CourseTrainAndChapterEn queryChapters(long planId, long solutionId, long courseId, String userId) {
            DownloadInfo info = taskDao.queryTask(String.valueOf(planId), String.valueOf(solutionId), String.valueOf(courseId), userId);
            String catalog = queryCatalogJson(info);
            String passWay = read(info, "pass_way.json");
            // Either file being missing, or the download not being finished, gives null.
            if (catalog == null || passWay == null) {
                return null;
            }
            CourseTrainAndChapterEn chapters = new CourseTrainAndChapterEn();
            chapters.setChapters(new ArrayList<>(GsonUtil.fromJson2List(catalog, CourseChapterDataEn.class)));
            chapters.pass_way = GsonUtil.fromJson(passWay, CourseChallengeEn.class);
            return chapters;
        }

        /** The downloaded catalogue (the chapters with their nodes) as JSON, or null. */
        public String queryCatalogJson(DownloadInfo info) {
            return read(info, "catalog.json");
        }

        /** Keeps the catalogue (with the nodes read offline) in the course's pack. */
        public void saveRecord(DownloadRecordEn record) {
            // The task is found by plan and course and then checked against the user, so a record
            // for a course another user downloaded is dropped without a word.
            DownloadTask task = getTask(record.planId, record.solutionId, record.courseId);
            if (task == null || !String.valueOf(task.getInfo().userId).equals(record.userId)) {
                return;
            }
            try {
                // Overwrites any earlier catalog.json; a failed write is only printed, and later
                // queries read the old file or none.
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
            // The version must equal the downloaded one, so exercises asked for under another
            // course version read as absent.
            if (task == null || !String.valueOf(task.getInfo().userId).equals(userId) || task.getInfo().version != version) {
                return null;
            }
            // For example, eventId 42 reads practice/42.json in the pack's folder.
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
