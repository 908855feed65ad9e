package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A course's chapters with the user's read state of each node, and its pass way.
 */
public class CourseTrainAndChapterEn implements Parcelable {

    public CourseChallengeEn pass_way;
    private ArrayList<CourseChapterDataEn> chapters;

    public CourseChallengeEn getPass_way() {
        return pass_way;
    }

    public ArrayList<CourseChapterDataEn> getChapters() {
        return chapters;
    }

    public void setChapters(ArrayList<CourseChapterDataEn> chapters) {
        this.chapters = chapters;
    }

    /** Every node of the course in chapter order. */
    private ArrayList<CourseChapterNodeEn> nodes() {
        ArrayList<CourseChapterNodeEn> nodes = new ArrayList<>();
        if (chapters != null) {
            for (CourseChapterDataEn chapter : chapters) {
                if (chapter.getChapter_nodes() != null) {
                    nodes.addAll(chapter.getChapter_nodes());
                }
            }
        }
        return nodes;
    }

    /** The node where study stands: the last node read, or null before any is read. */
    public CourseChapterNodeEn getPlayNote() {
        CourseChapterNodeEn last = null;
        for (CourseChapterNodeEn node : nodes()) {
            if (node.getHas_read() == 1) {
                last = node;
            }
        }
        return last;
    }

    /**
     * The node to read after the given one: the next in order, the first for null, and the given
     * node itself when it is the last. Null only for a course without nodes.
     */
    public CourseChapterNodeEn getNextReadNode(CourseChapterNodeEn node) {
        ArrayList<CourseChapterNodeEn> nodes = nodes();
        if (nodes.isEmpty()) {
            return null;
        }
        int i = node == null ? -1 : nodes.indexOf(node);
        return nodes.get(Math.min(i + 1, nodes.size() - 1));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(pass_way);
        dest.writeSerializable(chapters);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CourseTrainAndChapterEn> CREATOR = new Creator<CourseTrainAndChapterEn>() {
        @Override
        @SuppressWarnings("unchecked")
        public CourseTrainAndChapterEn createFromParcel(Parcel source) {
            CourseTrainAndChapterEn res = new CourseTrainAndChapterEn();
            res.pass_way = (CourseChallengeEn) source.readSerializable();
            res.chapters = (ArrayList<CourseChapterDataEn>) source.readSerializable();
            return res;
        }

        @Override
        public CourseTrainAndChapterEn[] newArray(int size) {
            return new CourseTrainAndChapterEn[size];
        }
    };
}
