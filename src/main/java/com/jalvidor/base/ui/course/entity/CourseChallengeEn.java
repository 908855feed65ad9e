/*
 * Describes how one course in a plan is studied and passed, together with the user's progress, and
 * can travel in a parcel. The three has- methods turn the raw state numbers into yes or no
 * answers. The setters let screens write new states and countdown values back. A parcel carries
 * only the seven progress numbers, while the rewards, quiz, dates, last point and countdowns are
 * left out of it.
 */
package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/**
 * A course's pass way in a plan: how it is studied and passed (pass_type 0 none, 1 review, 2
 * practice, 3 scene, 4 memory), the user's read and pass states, rewards, the exam (quiz) that
 * closes it, and the memory training's countdown.
 */
public class CourseChallengeEn extends BaseEntity implements Parcelable {

    private int mode;
    /** 0 not started, 1 studying, 2 study finished; 7 once the practice is passed too. */
    public int read_state;
    public int pass_type;
    /** 2 passed, 4 expired. */
    public int pass_state;
    public int learning_type;
    private int reward_coin;
    private int reward_exp;
    public int finish_learn_num;
    /**
     * The total number of nodes and the number of read nodes.
     * CourseTrainAndChapterEn.calculateReadCount fills both from the node list.
     */
    public int chapter_count;
    public int chapter_read_count;
    private int total_learn_num;
    private String exam_type;
    public boolean is_finished;
    private Quiz quiz;
    private List<String> finish_learn_date;
    private List<String> fail_learn_date;
    private String last_point;
    /** Seconds until the memory training begins, and then until it expires. */
    private long to_begin;
    private long to_expire;

    /** The exam of the course. */
    public static class Quiz extends BaseEntity {
        public long id;
        public String name;
    }

    /**
     * True for any read state of 2 or more, so 7 (studied and passed) also counts as finished.
     */
    public boolean hasFinishStudy() {
        return read_state >= 2;
    }

    /**
     * Only pass state 2 counts; 4 (expired) and every other value give false.
     */
    public boolean hasFinishTrain() {
        return pass_state == 2;
    }

    /**
     * Any pass type other than 0 means the course has a pass step, so 2 (practice) gives true.
     */
    public boolean hasPassConfig() {
        return pass_type != 0;
    }

    public int getMode() {
        return mode;
    }

    public int getRead_state() {
        return read_state;
    }

    public void setRead_state(int read_state) {
        this.read_state = read_state;
    }

    public int getPass_type() {
        return pass_type;
    }

    public int getPass_state() {
        return pass_state;
    }

    public void setPass_state(int pass_state) {
        this.pass_state = pass_state;
    }

    public int getLearning_type() {
        return learning_type;
    }

    public int getReward_coin() {
        return reward_coin;
    }

    public int getReward_exp() {
        return reward_exp;
    }

    public int getFinish_learn_num() {
        return finish_learn_num;
    }

    public int getTotal_learn_num() {
        return total_learn_num;
    }

    public String getExam_type() {
        return exam_type;
    }

    public Quiz getQuiz() {
        return quiz;
    }

    public List<String> getFinish_learn_date() {
        return finish_learn_date;
    }

    public List<String> getFail_learn_date() {
        return fail_learn_date;
    }

    public String getLast_point() {
        return last_point;
    }

    public long getTo_begin() {
        return to_begin;
    }

    public void setTo_begin(long to_begin) {
        this.to_begin = to_begin;
    }

    public long getTo_expire() {
        return to_expire;
    }

    public void setTo_expire(long to_expire) {
        this.to_expire = to_expire;
    }

    public void setLearning_type(int learning_type) {
        this.learning_type = learning_type;
    }

    public void setPass_type(int pass_type) {
        this.pass_type = pass_type;
    }

    public int getChapter_count() {
        return chapter_count;
    }

    public int getChapter_read_count() {
        return chapter_read_count;
    }

    public void setFinish_learn_num(int finish_learn_num) {
        this.finish_learn_num = finish_learn_num;
    }

    /**
     * Writes seven ints in one array. CREATOR reads them back by the same indexes, so the two
     * lists must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray(new int[] {learning_type, pass_type, pass_state, read_state, chapter_count,
                chapter_read_count, finish_learn_num});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CourseChallengeEn> CREATOR = new Creator<CourseChallengeEn>() {
        @Override
        public CourseChallengeEn createFromParcel(Parcel in) {
            // The array has the seven entries that were written, so ints[6] is the last valid
            // index.
            int[] ints = in.createIntArray();
            // Fields that are not in the array keep their defaults of 0, null or false.
            CourseChallengeEn c = new CourseChallengeEn();
            c.learning_type = ints[0];
            c.pass_type = ints[1];
            c.pass_state = ints[2];
            c.read_state = ints[3];
            c.chapter_count = ints[4];
            c.chapter_read_count = ints[5];
            c.finish_learn_num = ints[6];
            return c;
        }

        @Override
        public CourseChallengeEn[] newArray(int size) {
            return new CourseChallengeEn[size];
        }
    };
}
