/*
 * A Parcelable with no fields. writeToParcel writes nothing and CREATOR builds a fresh, empty
 * instance, so a parcel round trip always yields a new object with no state.
 */
package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PassWay implements Parcelable {

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PassWay> CREATOR = new Creator<PassWay>() {
        @Override
        public PassWay createFromParcel(Parcel source) {
            return new PassWay();
        }

        @Override
        public PassWay[] newArray(int size) {
            return new PassWay[size];
        }
    };
}
