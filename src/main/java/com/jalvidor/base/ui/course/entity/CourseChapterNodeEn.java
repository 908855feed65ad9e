package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

/**
 * One node (video, document, practice...) of a course chapter, with the user's read state. Two
 * nodes are equal when their chapter node ids match.
 */
public class CourseChapterNodeEn extends BaseEntity implements Parcelable {

    private int chapter_node_id;
    private long node_id;
    private String node_name;
    /** 1 video, 2 file, 3 practice, 4 audio, 5 picture, 7 h5, 9 survey. */
    private int node_type;
    /** 1 read, 0 not yet. */
    private int has_read;

    public int getChapter_node_id() {
        return chapter_node_id;
    }

    public long getNode_id() {
        return node_id;
    }

    public String getNode_name() {
        return node_name;
    }

    public int getNode_type() {
        return node_type;
    }

    public int getHas_read() {
        return has_read;
    }

    public void setHas_read(int has_read) {
        this.has_read = has_read;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CourseChapterNodeEn && ((CourseChapterNodeEn) o).chapter_node_id == chapter_node_id;
    }

    @Override
    public int hashCode() {
        return chapter_node_id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(chapter_node_id);
        dest.writeLong(node_id);
        dest.writeString(node_name);
        dest.writeInt(node_type);
        dest.writeInt(has_read);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CourseChapterNodeEn> CREATOR = new Creator<CourseChapterNodeEn>() {
        @Override
        public CourseChapterNodeEn createFromParcel(Parcel source) {
            CourseChapterNodeEn node = new CourseChapterNodeEn();
            node.chapter_node_id = source.readInt();
            node.node_id = source.readLong();
            node.node_name = source.readString();
            node.node_type = source.readInt();
            node.has_read = source.readInt();
            return node;
        }

        @Override
        public CourseChapterNodeEn[] newArray(int size) {
            return new CourseChapterNodeEn[size];
        }
    };
}
