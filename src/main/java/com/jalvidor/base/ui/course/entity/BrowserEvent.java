/*
 * Carries everything a node screen needs in one Parcelable object. Each public constructor fills
 * only the fields for its kind of node and fixes nodeType: 3, 9, 7, 2, 5 or 11, while video and
 * audio take the node's own type. Every other field stays at its default. writeToParcel and
 * CREATOR move the whole object as an int array, a boolean array, a string array, the image list
 * and the node, in that order, so it survives being put into an intent or bundle.
 */
package com.jalvidor.base.ui.course.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * What the player hands to the fragment of the node it shows: the node's ids, name, url or local
 * file, read state and times. parentId is the plan and eventId the chapter node (for a break
 * practice: the video node and the practice node).
 */
public class BrowserEvent implements Parcelable {
    /**
     * Every constructor sets this, and the parcel carries it first.
     */
    public int nodeType;
    /**
     * The meaning depends on nodeType. For video and audio, 1 marks a url and 2 a local file. For
     * a break practice, it is what opened it.
     */
    public int type;
    public int version;
    public int passTime;
    public int alreadyReadTime;
    /** The node is read. */
    public boolean finished;
    public boolean shareable;
    public boolean passStateSubmit;
    public boolean isScorm;
    public boolean allowDrag;
    public boolean faceRecognition;
    public boolean audioState;
    /**
     * title is always set together with name by setReadAndName, so after construction both hold
     * the same text.
     */
    public String title;
    public String name;
    public String courseName;
    public String url;
    public String fileKey;
    public String path;
    public String parentId;
    public String solutionId;
    public String courseId;
    public String chapterId;
    public String eventId;
    public String nodeId;
    public String scoId;
    public String makeMethod;
    /**
     * A File is not parcelable, so it travels as its absolute path and is rebuilt as a new File on
     * the other side.
     */
    public File decodedFile;
    public List<Uri> imageUris;
    public CourseChapterNodeEn nodeInfo;

    /**
     * Left empty for CREATOR, which fills every field straight from the parcel.
     */
    private BrowserEvent() {
    }

    /**
     * Every constructor ends here, so finished and name are always set, and title always starts
     * out equal to name.
     */
    private void setReadAndName(boolean read, String name) {
        this.finished = read;
        this.name = name;
        this.title = name;
    }

    /** A practice (exam paper) node. */
    public BrowserEvent(int planId, int solutionId, int chapterNodeId, String name, long courseId, boolean hasRead) {
        // The numeric ids become decimal strings, so planId 42 gives parentId "42". chapterId,
        // nodeId and url stay null for a practice.
        this.nodeType = 3;
        this.parentId = String.valueOf(planId);
        this.solutionId = String.valueOf(solutionId);
        this.eventId = String.valueOf(chapterNodeId);
        this.courseId = String.valueOf(courseId);
        setReadAndName(hasRead, name);
    }

    /** A survey node. */
    public BrowserEvent(String name, String planId, String solutionId, String courseId, String chapterId,
                        String chapterNodeId, String nodeId) {
        // This is the only constructor that sets chapterId and nodeId, and a survey always starts
        // out unread.
        this.nodeType = 9;
        this.parentId = planId;
        this.solutionId = solutionId;
        this.courseId = courseId;
        this.chapterId = chapterId;
        this.eventId = chapterNodeId;
        this.nodeId = nodeId;
        setReadAndName(false, name);
    }

    /** An H5 node. */
    public BrowserEvent(String url, String name, boolean hasRead, boolean shareable, int passTime, long planId,
                        long solutionId, long courseId, int chapterNodeId, int alreadyReadTime,
                        boolean passStateSubmit, String makeMethod, CourseChapterNodeEn node) {
        // This is the only constructor that keeps shareable, makeMethod and the pass state
        // submission flag; the long and int ids are turned into strings.
        this.nodeType = 7;
        this.url = url;
        this.shareable = shareable;
        this.passTime = passTime;
        this.parentId = String.valueOf(planId);
        this.solutionId = String.valueOf(solutionId);
        this.courseId = String.valueOf(courseId);
        this.eventId = String.valueOf(chapterNodeId);
        this.alreadyReadTime = alreadyReadTime;
        this.passStateSubmit = passStateSubmit;
        this.makeMethod = makeMethod;
        this.nodeInfo = node;
        setReadAndName(hasRead, name);
    }

    /** A document node: its file in the downloaded pack (or null), to be decoded, and its url. */
    public BrowserEvent(File file, long planId, long solutionId, String courseId, String name, String chapterNodeId,
                        String url, boolean hasRead, String fileKey, CourseChapterNodeEn node, boolean audioState,
                        int passTime, int alreadyReadTime) {
        // path and decodedFile point at the same file, and both stay null when the file is null.
        // The ids arrive partly as longs and partly as strings.
        this.nodeType = 2;
        this.path = file == null ? null : file.getAbsolutePath();
        this.decodedFile = file;
        this.parentId = String.valueOf(planId);
        this.solutionId = String.valueOf(solutionId);
        this.courseId = courseId;
        this.eventId = chapterNodeId;
        this.url = url;
        this.fileKey = fileKey;
        this.nodeInfo = node;
        this.audioState = audioState;
        this.passTime = passTime;
        this.alreadyReadTime = alreadyReadTime;
        setReadAndName(hasRead, name);
    }

    /** A picture node: its images. */
    public BrowserEvent(ArrayList<Uri> images, long planId, long solutionId, int chapterNodeId, boolean hasRead,
                        String name, String courseId, CourseChapterNodeEn node, boolean audioState, int passTime,
                        int alreadyReadTime, boolean faceRecognition) {
        // The image list is stored as the same object the caller passed, so later changes to it
        // show here.
        this.nodeType = 5;
        this.imageUris = images;
        this.parentId = String.valueOf(planId);
        this.solutionId = String.valueOf(solutionId);
        this.eventId = String.valueOf(chapterNodeId);
        this.courseId = courseId;
        this.nodeInfo = node;
        this.audioState = audioState;
        this.passTime = passTime;
        this.alreadyReadTime = alreadyReadTime;
        this.faceRecognition = faceRecognition;
        setReadAndName(hasRead, name);
    }

    /** A video or audio node (scorm or not): its path or url; type 2 for a local file, 1 for a url. */
    public BrowserEvent(String path, String chapterNodeId, String name, int type, String scoId, String planId,
                        String solutionId, String courseId, String courseName, boolean isScorm, boolean hasRead,
                        CourseChapterNodeEn node, int version, boolean allowDrag, boolean audioState,
                        int alreadyReadTime, boolean faceRecognition) {
        // nodeType comes from the node and falls back to 1 when no node is given, so an audio node
        // keeps its own type 4.
        this.nodeType = node == null ? 1 : node.getNode_type();
        this.path = path;
        this.eventId = chapterNodeId;
        this.type = type;
        this.scoId = scoId;
        this.parentId = planId;
        this.solutionId = solutionId;
        this.courseId = courseId;
        this.courseName = courseName;
        this.isScorm = isScorm;
        this.nodeInfo = node;
        this.version = version;
        this.allowDrag = allowDrag;
        this.audioState = audioState;
        this.alreadyReadTime = alreadyReadTime;
        this.faceRecognition = faceRecognition;
        setReadAndName(hasRead, name);
    }

    /** A break practice (type 11 node) inside a video node; type says what opened it. */
    public BrowserEvent(int type, String videoNodeId, String title, String practiceNodeId, String courseId) {
        // A break practice starts out unread, and its solution id, url and path stay null.
        this.nodeType = 11;
        this.type = type;
        this.parentId = videoNodeId;
        this.eventId = practiceNodeId;
        this.courseId = courseId;
        setReadAndName(false, title);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // nodeType sits at index 0 and alreadyReadTime at index 4.
        dest.writeIntArray(new int[] {nodeType, type, version, passTime, alreadyReadTime});
        dest.writeBooleanArray(new boolean[] {finished, shareable, passStateSubmit, isScorm, allowDrag,
                faceRecognition, audioState});
        // Null strings are allowed in the array. decodedFile goes last, as its path or as null, in
        // slot 14.
        dest.writeStringArray(new String[] {title, name, courseName, url, fileKey, path, parentId, solutionId,
                courseId, chapterId, eventId, nodeId, scoId, makeMethod,
                decodedFile == null ? null : decodedFile.getAbsolutePath()});
        // A null image list is written as a marker, and createTypedArrayList reads that back as
        // null.
        dest.writeTypedList(imageUris);
        // writeParcelable also accepts a null node, which readParcelable returns as null.
        dest.writeParcelable(nodeInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BrowserEvent> CREATOR = new Creator<BrowserEvent>() {
        @Override
        public BrowserEvent createFromParcel(Parcel in) {
            // The arrays come back with the lengths they were written with, so the indexes below
            // match the write order above.
            BrowserEvent e = new BrowserEvent();
            int[] ints = in.createIntArray();
            e.nodeType = ints[0];
            e.type = ints[1];
            e.version = ints[2];
            e.passTime = ints[3];
            e.alreadyReadTime = ints[4];
            boolean[] booleans = in.createBooleanArray();
            e.finished = booleans[0];
            e.shareable = booleans[1];
            e.passStateSubmit = booleans[2];
            e.isScorm = booleans[3];
            e.allowDrag = booleans[4];
            e.faceRecognition = booleans[5];
            e.audioState = booleans[6];
            String[] strings = in.createStringArray();
            e.title = strings[0];
            e.name = strings[1];
            e.courseName = strings[2];
            e.url = strings[3];
            e.fileKey = strings[4];
            e.path = strings[5];
            e.parentId = strings[6];
            e.solutionId = strings[7];
            e.courseId = strings[8];
            e.chapterId = strings[9];
            e.eventId = strings[10];
            e.nodeId = strings[11];
            e.scoId = strings[12];
            e.makeMethod = strings[13];
            // An empty slot gives a null file; any other value gives a File rebuilt from the
            // stored path.
            e.decodedFile = strings[14] == null ? null : new File(strings[14]);
            e.imageUris = in.createTypedArrayList(Uri.CREATOR);
            // The class loader of CourseChapterNodeEn lets readParcelable find that class when
            // rebuilding the node.
            e.nodeInfo = in.readParcelable(CourseChapterNodeEn.class.getClassLoader());
            return e;
        }

        @Override
        public BrowserEvent[] newArray(int size) {
            return new BrowserEvent[size];
        }
    };
}
