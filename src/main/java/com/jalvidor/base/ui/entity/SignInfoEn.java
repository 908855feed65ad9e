/*
 * Carries the values of one check-in request as plain strings with getters and setters: the
 * check-in and course ids, an end time, and the user's location split into province, city,
 * district and address plus coordinates. Nothing is checked or converted here, and any field that
 * is never set stays null.
 */
package com.jalvidor.base.ui.entity;

/** A node check-in to send: which node, its end, and where the user is. */
public class SignInfoEn {
    private String signId;
    private String courseId;
    private String endTime;
    private String province;
    private String city;
    private String district;
    private String address;
    /**
     * Latitude and longitude are kept as text, not numbers, so their precision and format are
     * exactly what the setter was given.
     */
    private String latitude;
    private String longitude;

    public String getSignId() {
        return signId;
    }

    public void setSignId(String signId) {
        this.signId = signId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
