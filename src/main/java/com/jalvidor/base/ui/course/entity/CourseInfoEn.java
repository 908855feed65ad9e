/*
 * Holds one course's details (identity, description, rating, lecturer, study progress, resource
 * pack, plan links, labels) and passes them between Android components as a Parcelable.
 * writeToParcel and CREATOR.createFromParcel must handle the same fields in the same order,
 * because a Parcel is a flat stream read back by position, not by name. Equality and hashing rest
 * on course_id alone, so two instances of the same course match in sets and maps whatever their
 * other fields hold. The nested CourseHistoryVersion holds one earlier version's metadata and
 * chapter list and is kept in history_version.
 */
package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.base.ui.entity.FaceCollectConfigEn;
import com.jalvidor.base.ui.entity.Plan;
import com.jalvidor.base.ui.entity.ValidEn;

import java.util.ArrayList;
import java.util.List;

public class CourseInfoEn extends ValidEn implements Parcelable {

    public static final int COURSE_NOT_NEED_PACK = -1;
    public static final int COURSE_PACK = 1;
    /**
     * EVALUATE_NO_DO and EVALUATE_DONE are the two codes meant for evaluation_state, but no setter
     * checks the range, so any other int is stored and parceled unchanged.
     */
    public static final int EVALUATE_NO_DO = 0;
    public static final int EVALUATE_DONE = 1;

    private long course_id;
    private String course_name;
    private String course_info;
    /**
     * writeToParcel does not write this field, so a copy rebuilt by CREATOR has it null. The same
     * holds for is_arranged, is_elective and history_version, which come back as false, false and
     * null.
     */
    public String course_info_html;
    private float star_level;
    private String thumbnail_url;
    private int lecturer_id;
    private String lecturer_name;
    private String status;
    private boolean is_favor = false;
    private boolean is_like = false;
    private String lastStudyTime;
    private String lastStudyCourseWare;
    private long solution_id;

    public int course_version;
    public int evaluation_state;// 0 未评价 1，已评价
    public boolean is_arranged; // 是否是已安排
    public boolean is_elective;
    public long pack_size;
    public String pack_url;// 课程资源包的下载地址
    public int pack_status;
    public boolean is_download = false;
    public boolean is_order;
    public int evaluation_num;
    public long star_level_avg;

    /**
     * Null until setHistory_version is called. The getter returns the stored list itself, so a
     * caller's edits show up here.
     */
    private List<CourseHistoryVersion> history_version;

    /**
     * Starts as an empty Plan so getPlan on a fresh instance is not null; createFromParcel
     * replaces it with whatever was parceled.
     */
    public Plan plan = new Plan();

    public Plan completed_in_plan = new Plan();

    // 是否显示安排按钮
    public boolean is_need_arrange_button;

    public boolean need_update_complete_status;

    /**
     * Each write here must be matched in createFromParcel by a read of the same type at the same
     * position. Adding a field on one side only shifts every later read; for example, an extra
     * string written after course_name would be read back as course_info, and star_level would
     * then read the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeLong(course_id);
        dest.writeString(course_name);
        dest.writeString(course_info);
        dest.writeFloat(star_level);
        dest.writeString(thumbnail_url);
        dest.writeInt(lecturer_id);
        dest.writeString(lecturer_name);
        dest.writeString(lastStudyTime);
        dest.writeString(lastStudyCourseWare);
        // Booleans travel as an int 1 or 0, and the reading side treats only 1 as true.
        dest.writeInt(is_favor ? 1 : 0);
        dest.writeLong(pack_size);
        dest.writeString(pack_url);

        dest.writeInt(pack_status);
        dest.writeInt(course_version);
        dest.writeInt(is_like ? 1 : 0);
        dest.writeInt(evaluation_state);

        // writeList stores each label together with its class, which is why the reading side
        // passes CourseLabelEn's class loader to rebuild them.
        dest.writeList(labels);
        // writeParcelable accepts null, so an absent pass_way is read back as null rather than
        // failing.
        dest.writeParcelable(pass_way, 0);
        dest.writeInt(is_download ? 1 : 0);
        dest.writeInt(is_need_arrange_button ? 1 : 0);

        dest.writeInt(need_update_complete_status ? 1 : 0);
        dest.writeParcelable(plan, 0);
        dest.writeParcelable(completed_in_plan, 0);
        dest.writeInt(is_order ? 1 : 0);
        dest.writeLong(solution_id);
        dest.writeParcelable(face_collect, 0);
        dest.writeInt(evaluation_num);
        dest.writeLong(star_level_avg);
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild single instances and arrays
     * from a Parcel.
     */
    public static final Creator<CourseInfoEn> CREATOR = new Creator<CourseInfoEn>() {
        @Override
        public CourseInfoEn createFromParcel(Parcel source) {
            // Field initializers run first, so labels, plan, completed_in_plan and face_collect
            // already exist before the reads below fill or overwrite them.
            CourseInfoEn courseInfoEn = new CourseInfoEn();
            courseInfoEn.status = source.readString();
            courseInfoEn.course_id = source.readLong();
            courseInfoEn.course_name = source.readString();
            courseInfoEn.course_info = source.readString();

            courseInfoEn.star_level = source.readFloat();
            courseInfoEn.thumbnail_url = source.readString();
            courseInfoEn.lecturer_id = source.readInt();
            courseInfoEn.lecturer_name = source.readString();

            courseInfoEn.lastStudyTime = source.readString();
            courseInfoEn.lastStudyCourseWare = source.readString();
            courseInfoEn.is_favor = source.readInt() == 1;
            courseInfoEn.pack_size = source.readLong();
            courseInfoEn.pack_url = source.readString();

            courseInfoEn.pack_status = source.readInt();
            courseInfoEn.course_version = source.readInt();
            courseInfoEn.is_like = source.readInt() == 1;
            courseInfoEn.evaluation_state = source.readInt();

            // readList appends into the list it is given, so labels must already be non-null here;
            // the field initializer supplies an empty list.
            source.readList(courseInfoEn.labels, CourseLabelEn.class.getClassLoader());
            courseInfoEn.pass_way = source.readParcelable(PassWay.class.getClassLoader());
            courseInfoEn.is_download = source.readInt() == 1;
            courseInfoEn.is_need_arrange_button = source.readInt() == 1;

            courseInfoEn.need_update_complete_status = source.readInt() == 1;
            courseInfoEn.plan = source.readParcelable(Plan.class.getClassLoader());
            courseInfoEn.completed_in_plan = source.readParcelable(Plan.class.getClassLoader());
            courseInfoEn.is_order = source.readInt() == 1;
            courseInfoEn.solution_id = source.readLong();
            courseInfoEn.face_collect = source.readParcelable(FaceCollectConfigEn.class.getClassLoader());
            courseInfoEn.evaluation_num = source.readInt();
            courseInfoEn.star_level_avg = source.readLong();
            return courseInfoEn;
        }

        @Override
        public CourseInfoEn[] newArray(int size) {
            return new CourseInfoEn[size];
        }
    };

    /**
     * Zero declares that the parceled contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * getLabels returns this same list, so a caller that adds to it changes this course's labels.
     */
    public ArrayList<CourseLabelEn> labels = new ArrayList<CourseLabelEn>();
    
    public PassWay pass_way;
    public FaceCollectConfigEn face_collect = new FaceCollectConfigEn();

    public ArrayList<CourseLabelEn> getLabels() {
        return labels;
    }
    
    public boolean getIs_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public int getEvaluation_state() {
        return evaluation_state;
    }

    public void setEvaluation_state(int evaluation_state) {
        this.evaluation_state = evaluation_state;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getCourse_id() {
        return course_id;
    }

    public void setCourse_id(long course_id) {
        this.course_id = course_id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getCourse_info() {
        return course_info;
    }

    public float getStar_level() {
        return star_level;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    public int getLecturer_id() {
        return lecturer_id;
    }

    public void setLecturer_id(int lecturer_id) {
        this.lecturer_id = lecturer_id;
    }

    public String getLecturer_name() {
        return lecturer_name;
    }

    public void setLecturer_name(String lecturer_name) {
        this.lecturer_name = lecturer_name;
    }

    public String getLastStudyTime() {
        return lastStudyTime;
    }

    public void setLastStudyTime(String lastStudyTime) {
        this.lastStudyTime = lastStudyTime;
    }

    public String getLastStudyCourseWare() {
        return lastStudyCourseWare;
    }

    public void setLastStudyCourseWare(String lastStudyCourseWare) {
        this.lastStudyCourseWare = lastStudyCourseWare;
    }

    public Plan getPlan() {
        return plan;
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
    }

    public boolean getIs_favor() {
        return is_favor;
    }

    public void setIs_favor(boolean is_favor) {
        this.is_favor = is_favor;
    }

    public long getSolution_id() {
        return solution_id;
    }

    public void setSolution_id(long solution_id) {
        this.solution_id = solution_id;
    }

    /**
     * Two objects are equal only when their runtime classes match exactly and their course_id
     * values are the same; every other field is ignored. For example, two CourseInfoEn with
     * course_id 42 and different names are equal, while a subclass instance with id 42 is not
     * equal to a plain CourseInfoEn, because getClass differs.
     */
    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (this.getClass() == object.getClass()) {
            CourseInfoEn other = (CourseInfoEn) object;
            if (this.getCourse_id() == other.getCourse_id()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Derived from course_id alone, in step with equals, so equal courses share a hash bucket.
     * Long.hashCode folds the upper 32 bits into the lower 32.
     */
    @Override
    public int hashCode() {
        return Long.valueOf(getCourse_id()).hashCode();
    }

    public List<CourseHistoryVersion> getHistory_version() {
        return history_version;
    }

    public void setHistory_version(List<CourseHistoryVersion> history_version) {
        this.history_version = history_version;
    }

    /**
     * Plain holder for one earlier course version: its number, who created and last updated it and
     * when (times kept as strings, never parsed here), and its chapter list.
     */
    public static class CourseHistoryVersion extends BaseEntity {
        private int courseId;
        private int ver;
        private int createBy;
        private String createTime;
        private int updateBy;
        private String updateTime;
        private String createUserName;
        private String updateUserName;
        private List<CourseChapterDataEn> chapters;

        public int getCourseId() {
            return courseId;
        }

        public void setCourseId(int courseId) {
            this.courseId = courseId;
        }

        public int getVer() {
            return ver;
        }

        public void setVer(int ver) {
            this.ver = ver;
        }

        public int getCreateBy() {
            return createBy;
        }

        public void setCreateBy(int createBy) {
            this.createBy = createBy;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getUpdateBy() {
            return updateBy;
        }

        public void setUpdateBy(int updateBy) {
            this.updateBy = updateBy;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getCreateUserName() {
            return createUserName;
        }

        public void setCreateUserName(String createUserName) {
            this.createUserName = createUserName;
        }

        public String getUpdateUserName() {
            return updateUserName;
        }

        public void setUpdateUserName(String updateUserName) {
            this.updateUserName = updateUserName;
        }

        public List<CourseChapterDataEn> getChapters() {
            return chapters;
        }

        public void setChapters(List<CourseChapterDataEn> chapters) {
            this.chapters = chapters;
        }
    }

}
