package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How a course is passed and where the user stands: read_state 2 or more once every node has
 * been studied; pass_type -1 when no exam follows; chapter_count and chapter_read_count count the
 * nodes and the read ones; finish_learn_num counts the completed reviews.
 */
public class CourseChallengeEn implements Parcelable {
    public int learning_type;
    public int pass_type;
    public int pass_state;
    public int read_state;
    public int chapter_count;
    public int chapter_read_count;
    public int finish_learn_num;

    public void setLearning_type(int learning_type) {
        this.learning_type = learning_type;
    }

    public int getPass_type() {
        return pass_type;
    }

    public void setPass_type(int pass_type) {
        this.pass_type = pass_type;
    }

    public void setPass_state(int pass_state) {
        this.pass_state = pass_state;
    }

    public void setRead_state(int read_state) {
        this.read_state = read_state;
    }

    /** The whole course has been studied once. */
    public boolean hasFinishStudy() {
        return read_state >= 2;
    }

    public int getChapter_count() {
        return chapter_count;
    }

    public int getChapter_read_count() {
        return chapter_read_count;
    }

    public int getFinish_learn_num() {
        return finish_learn_num;
    }

    public void setFinish_learn_num(int finish_learn_num) {
        this.finish_learn_num = finish_learn_num;
    }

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
            int[] v = in.createIntArray();
            CourseChallengeEn c = new CourseChallengeEn();
            c.learning_type = v[0];
            c.pass_type = v[1];
            c.pass_state = v[2];
            c.read_state = v[3];
            c.chapter_count = v[4];
            c.chapter_read_count = v[5];
            c.finish_learn_num = v[6];
            return c;
        }

        @Override
        public CourseChallengeEn[] newArray(int size) {
            return new CourseChallengeEn[size];
        }
    };
}
