/*
 * One chapter of a course with its nodes in study order, passed between screens as a Parcelable.
 * CourseTrainAndChapterEn walks these chapters and their node lists to find, order and count
 * nodes. It also rebuilds them from a parcel through this class's CREATOR.
 */
package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/** One chapter of a course with its nodes in order. */
public class CourseChapterDataEn extends BaseEntity implements Parcelable {
    public String chapter_id;
    public String chapter_name;
    public List<CourseChapterNodeEn> chapter_nodes;
    public boolean has_face_recognition;
    /** Whether progress may be dragged forward on a first study. */
    public boolean first_learn_allow_drag;

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    public List<CourseChapterNodeEn> getChapter_nodes() {
        return chapter_nodes;
    }

    public void setChapter_nodes(List<CourseChapterNodeEn> chapter_nodes) {
        this.chapter_nodes = chapter_nodes;
    }

    public boolean isFirst_learn_allow_drag() {
        return first_learn_allow_drag;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(chapter_id);
        dest.writeString(chapter_name);
        // A null node list is written as a marker that reads back as null, so code that walks the
        // nodes still has to check for null.
        dest.writeTypedList(chapter_nodes);
        dest.writeInt(has_face_recognition ? 1 : 0);
        dest.writeInt(first_learn_allow_drag ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CourseChapterDataEn> CREATOR = new Creator<CourseChapterDataEn>() {
        @Override
        public CourseChapterDataEn createFromParcel(Parcel in) {
            CourseChapterDataEn c = new CourseChapterDataEn();
            c.chapter_id = in.readString();
            c.chapter_name = in.readString();
            // Each node is rebuilt through CourseChapterNodeEn.CREATOR into a new ArrayList.
            c.chapter_nodes = in.createTypedArrayList(CourseChapterNodeEn.CREATOR);
            // Any value other than 1 reads as false.
            c.has_face_recognition = in.readInt() == 1;
            c.first_learn_allow_drag = in.readInt() == 1;
            return c;
        }

        @Override
        public CourseChapterDataEn[] newArray(int size) {
            return new CourseChapterDataEn[size];
        }
    };
}
