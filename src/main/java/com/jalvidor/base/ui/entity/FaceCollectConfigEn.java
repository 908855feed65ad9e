/*
 * Moves a course's face collection settings across a Parcel. writeToParcel and createFromParcel
 * use one order: enabled, frequency, recognition, then plan task id.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** A course's face collection settings: on or off, every how many minutes, with recognition, for which plan task. */
public class FaceCollectConfigEn implements Parcelable {
    public boolean face_collect_enabled;
    public int face_collect_frequency;
    public boolean face_collect_recognition_enabled;
    public String plan_task_id;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans travel as the ints 1 or 0, and the reader treats only 1 as true.
        dest.writeInt(face_collect_enabled ? 1 : 0);
        dest.writeInt(face_collect_frequency);
        dest.writeInt(face_collect_recognition_enabled ? 1 : 0);
        dest.writeString(plan_task_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding a field means
     * changing both methods in step, or the values after it are read wrongly.
     */
    public static final Creator<FaceCollectConfigEn> CREATOR = new Creator<FaceCollectConfigEn>() {
        @Override
        public FaceCollectConfigEn createFromParcel(Parcel source) {
            FaceCollectConfigEn c = new FaceCollectConfigEn();
            c.face_collect_enabled = source.readInt() == 1;
            c.face_collect_frequency = source.readInt();
            c.face_collect_recognition_enabled = source.readInt() == 1;
            c.plan_task_id = source.readString();
            return c;
        }

        @Override
        public FaceCollectConfigEn[] newArray(int size) {
            return new FaceCollectConfigEn[size];
        }
    };
}
