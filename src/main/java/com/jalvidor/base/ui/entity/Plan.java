/*
 * Holds a plan's id and name with getters and setters, and writes them to a Parcel so a plan can
 * be passed between Android components.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The study plan a course, exam or task belongs to.
 */
public class Plan implements Parcelable {

    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters: the id is written first, then the name, and CREATOR reads them back in
        // that order.
        dest.writeLong(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds a Plan by setting its fields directly, without the setters.
     */
    public static final Creator<Plan> CREATOR = new Creator<Plan>() {
        @Override
        public Plan createFromParcel(Parcel source) {
            Plan plan = new Plan();
            plan.id = source.readLong();
            plan.name = source.readString();
            return plan;
        }

        @Override
        public Plan[] newArray(int size) {
            return new Plan[size];
        }
    };
}
