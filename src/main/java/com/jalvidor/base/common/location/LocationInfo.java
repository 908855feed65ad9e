/*
 * Filled only by classes in this package, since its fields are package-private; others read it
 * through the getters.
 */
package com.jalvidor.base.common.location;

/** Where the device is: its coordinates and, where the geocoder knows them, the place's names. */
public class LocationInfo {
    /**
     * Degrees, as Location.getLatitude gives them.
     */
    double latitude;
    double longitude;
    /**
     * The names start as "" and stay so when the geocoder fails or finds no address.
     */
    String province = "";
    String city = "";
    String district = "";
    String address = "";

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }
}
