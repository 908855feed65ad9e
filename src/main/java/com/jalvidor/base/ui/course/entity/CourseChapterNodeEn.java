/*
 * Holds one piece of course content together with the user's progress on it, and is matched by its
 * chapter node id alone. Lookups such as indexOf in CourseTrainAndChapterEn rely on that equality,
 * so a node rebuilt from a parcel still finds its place in the course. The three maker checks
 * compare make_method with fixed strings. readEnd is set during a visit and travels through
 * parcels with the other fields.
 */
package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

/**
 * A chapter node of a course: one piece of content (node_type 1 video, 2 document, 3 practice,
 * 4 audio, 5 pictures, 7 H5, 9 survey) with the user's read state. Two nodes are equal when their
 * chapter node ids match.
 */
public class CourseChapterNodeEn extends BaseEntity implements Parcelable {
    /**
     * This id is the node's identity. equals and hashCode use only this, so two nodes with the
     * same id but different names or read states count as the same node.
     */
    public int chapter_node_id;
    /**
     * A separate id from chapter_node_id that plays no part in equality.
     */
    public long node_id;
    public int node_type;
    public String node_name;
    public String node_url;
    /** 1: the user has read it. */
    public int has_read;
    /** The recommended study time, in seconds (0: none). */
    public int pass_time;
    public int already_read_time;
    /** The H5 content submits its result itself. */
    public boolean pass_state_submit;
    /** Who made the content: "ddi", "zhongou", "ketongyun" or another maker. */
    public String make_method;
    public boolean is_share;
    /** The node's file in a downloaded course package. */
    public String node_zip_name;
    /** Read to the end in this visit, so the next node may open. */
    public boolean readEnd;

    public String getNode_name() {
        return node_name;
    }

    public int getChapter_node_id() {
        return chapter_node_id;
    }

    public int getNode_type() {
        return node_type;
    }

    public long getNode_id() {
        return node_id;
    }

    public String getNode_url() {
        return node_url;
    }

    public void setNode_url(String node_url) {
        this.node_url = node_url;
    }

    public int getHas_read() {
        return has_read;
    }

    public void setHas_read(int has_read) {
        this.has_read = has_read;
    }

    public void setReadEnd(boolean readEnd) {
        this.readEnd = readEnd;
    }

    public boolean getPassStateSubmit() {
        return pass_state_submit;
    }

    public void setPass_state_submit(boolean pass_state_submit) {
        this.pass_state_submit = pass_state_submit;
    }

    public int getPass_time() {
        return pass_time;
    }

    public int getAlready_read_time() {
        return already_read_time;
    }

    public void setAlready_read_time(int already_read_time) {
        this.already_read_time = already_read_time;
    }

    public String getMake_method() {
        return make_method;
    }

    public boolean isShareable() {
        return is_share;
    }

    /**
     * The literal comes first, so a null make_method gives false instead of throwing; the two
     * checks below work the same way.
     */
    public boolean isDDIPlayerStyle() {
        return "ddi".equals(make_method);
    }

    public boolean isZhongouCourse() {
        return "zhongou".equals(make_method);
    }

    public boolean isKetongyunCourse() {
        return "ketongyun".equals(make_method);
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, so equals(null) returns false.
        return o instanceof CourseChapterNodeEn && ((CourseChapterNodeEn) o).chapter_node_id == chapter_node_id;
    }

    @Override
    public int hashCode() {
        // Returning the id keeps hashCode in line with equals, so nodes work as keys in hash sets
        // and maps.
        return chapter_node_id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(chapter_node_id);
        dest.writeLong(node_id);
        dest.writeInt(node_type);
        dest.writeString(node_name);
        dest.writeString(node_url);
        dest.writeInt(has_read);
        dest.writeInt(pass_time);
        dest.writeInt(already_read_time);
        dest.writeInt(pass_state_submit ? 1 : 0);
        dest.writeString(make_method);
        dest.writeInt(is_share ? 1 : 0);
        dest.writeString(node_zip_name);
        dest.writeInt(readEnd ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CourseChapterNodeEn> CREATOR = new Creator<CourseChapterNodeEn>() {
        @Override
        public CourseChapterNodeEn createFromParcel(Parcel in) {
            // Fields are read back in write order, and for the three flags any int other than 1
            // becomes false.
            CourseChapterNodeEn n = new CourseChapterNodeEn();
            n.chapter_node_id = in.readInt();
            n.node_id = in.readLong();
            n.node_type = in.readInt();
            n.node_name = in.readString();
            n.node_url = in.readString();
            n.has_read = in.readInt();
            n.pass_time = in.readInt();
            n.already_read_time = in.readInt();
            n.pass_state_submit = in.readInt() == 1;
            n.make_method = in.readString();
            n.is_share = in.readInt() == 1;
            n.node_zip_name = in.readString();
            n.readEnd = in.readInt() == 1;
            return n;
        }

        @Override
        public CourseChapterNodeEn[] newArray(int size) {
            return new CourseChapterNodeEn[size];
        }
    };
}
