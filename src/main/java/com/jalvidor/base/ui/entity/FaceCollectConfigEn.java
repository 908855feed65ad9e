package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FaceCollectConfigEn implements Parcelable {

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FaceCollectConfigEn> CREATOR = new Creator<FaceCollectConfigEn>() {
        @Override
        public FaceCollectConfigEn createFromParcel(Parcel source) {
            return new FaceCollectConfigEn();
        }

        @Override
        public FaceCollectConfigEn[] newArray(int size) {
            return new FaceCollectConfigEn[size];
        }
    };
}
