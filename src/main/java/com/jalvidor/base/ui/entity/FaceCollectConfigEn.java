package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A course's face collection settings in its plan task: collection on, and recognition without
 * the user's own check.
 */
public class FaceCollectConfigEn implements Parcelable {

    public boolean face_collect_enabled;
    public boolean face_collect_recognition_enabled;
    public long plan_task_id;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(face_collect_enabled ? 1 : 0);
        dest.writeInt(face_collect_recognition_enabled ? 1 : 0);
        dest.writeLong(plan_task_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FaceCollectConfigEn> CREATOR = new Creator<FaceCollectConfigEn>() {
        @Override
        public FaceCollectConfigEn createFromParcel(Parcel source) {
            FaceCollectConfigEn config = new FaceCollectConfigEn();
            config.face_collect_enabled = source.readInt() == 1;
            config.face_collect_recognition_enabled = source.readInt() == 1;
            config.plan_task_id = source.readLong();
            return config;
        }

        @Override
        public FaceCollectConfigEn[] newArray(int size) {
            return new FaceCollectConfigEn[size];
        }
    };
}
