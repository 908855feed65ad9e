/*
 * Holds one live's fields privately behind read-only getters, except begin_time, which is public
 * and has no getter.
 */
package com.jalvidor.base.ui.entity;

/**
 * One live (a class, a meeting, an open class or an inspection) as the live lists show it.
 */
public class LiveCourse {
    /**
     * No private field has a setter, so values arrive only by reflection, such as from a JSON
     * parser, or stay at their defaults.
     */
    private long id;
    private String name;
    /** live, meeting, open or inspection. */
    private String type;
    private String lecture;
    private String img;
    /**
     * status is a free string, and no values are checked here.
     */
    private String status;
    /** Day of month and month of the begin time. */
    private int day;
    private int month;
    private int rest_count;
    private boolean has_study;
    /**
     * The only public field; it is read directly, since no getter exists.
     */
    public long begin_time;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getLecture() {
        return lecture;
    }

    public String getImg() {
        return img;
    }

    public String getStatus() {
        return status;
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getRest_count() {
        return rest_count;
    }

    public boolean isHas_study() {
        return has_study;
    }
}
