/*
 * Holds a mutable result shared by the location and reverse-geocode paths, and serializes it to
 * JSON for the web page. Every field starts filled, with code 0 and empty strings, so a result
 * that sets only some fields still carries the others as empty text.
 */
package com.dalrevex.amaputils;

import com.alibaba.fastjson.JSON;

/**
 * 定位或逆地理编码的结果；code 为 0 表示成功
 */
public class AppLocationInfo {
    /**
     * Success is the default: the reverse-geocode success path never sets code and relies on this
     * 0.
     */
    private int code = 0;
    private String errorMsg = "";
    /**
     * Coordinates are kept as text, the same string form in which callers pass and receive them.
     */
    private String latitude = "";
    private String longitude = "";
    private String province = "";
    private String city = "";
    private String district = "";
    private String adcode = "";
    /**
     * 地址文字
     */
    private String locationInfo = "";

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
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

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getLocationInfo() {
        return locationInfo;
    }

    public void setLocationInfo(String locationInfo) {
        this.locationInfo = locationInfo;
    }

    /**
     * 交给 H5 的定位结果（JSON）
     */
    @Override
    public String toString() {
        // fastjson serializes through the getters, so the JSON keys follow the property names,
        // such as code, errorMsg and locationInfo.
        return JSON.toJSONString(this);
    }
}
