/*
 * Carries a picked map point between screens: its name, address and coordinates, all as strings.
 * Being Serializable, it can travel as an Intent extra or in a Bundle.
 */
package com.dalrevex.qhapp.bean;

import java.io.Serializable;

/**
 * The point picked on the POI search screen.
 */
public class ChoosePoiInfo implements Serializable {

    private String locationName;
    private String address;
    /**
     * The coordinates are text; parsing them with Double.parseDouble throws on null or malformed
     * input, so check before converting.
     */
    private String latitude;
    private String longitude;

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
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
