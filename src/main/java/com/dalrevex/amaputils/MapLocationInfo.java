/*
 * Turns the text from a location callback's toString into a MapLocationInfo, accepting either the
 * Android Location format or a '#'-separated key=value list. backLocationInfo returns null instead
 * of a partly filled object, and new instances start at fixed default coordinates with an empty
 * city.
 */
package com.dalrevex.amaputils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 地图上的位置；默认是西宁（36.6, 101.8）
 */
public class MapLocationInfo {
    /**
     * Android Location.toString(): "Location[gps 36.600000,101.800000 ..."
     */
    private static final Pattern ANDROID_LOCATION = Pattern.compile("^Location\\[\\S+ (-?[\\d.]+),(-?[\\d.]+)");

    private String latitude = "36.600000";
    private String longitude = "101.800000";
    private String city = "";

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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * 解析定位回调里 location.toString() 的文字：高德的 "latitude=..#longitude=..#city=.." 或 Android 的
     * "Location[gps lat,lng ...]"
     *
     * @return 解析不出经纬度或定位失败（errorCode 不为 0）时为 null
     */
    public static MapLocationInfo backLocationInfo(String locationStr) {
        if (locationStr == null) {
            return null;
        }
        MapLocationInfo info = new MapLocationInfo();
        String lat = null, lng = null;
        Matcher matcher = ANDROID_LOCATION.matcher(locationStr);
        // For example, "Location[gps 36.600000,101.800000 hAcc=5" gives group 1 "36.600000" and
        // group 2 "101.800000". This branch checks no error code and leaves the city empty.
        if (matcher.find()) {
            lat = matcher.group(1);
            lng = matcher.group(2);
        } else {
            for (String item : locationStr.split("#")) {
                // The limit of 2 keeps any '=' inside a value, pieces without '=' are skipped, and
                // unknown keys are ignored.
                String[] keyValue = item.split("=", 2);
                if (keyValue.length < 2) continue;
                switch (keyValue[0].trim()) {
                    case "latitude":
                        lat = keyValue[1].trim();
                        break;
                    case "longitude":
                        lng = keyValue[1].trim();
                        break;
                    case "city":
                        info.setCity(keyValue[1].trim());
                        break;
                    case "errorCode":
                        // Any errorCode other than "0" rejects the whole string at once, while an
                        // absent errorCode key means no check happens.
                        if (!"0".equals(keyValue[1].trim())) return null;
                        break;
                }
            }
        }
        try {
            // The values are only validated here, not converted. A missing key makes parseDouble
            // throw NullPointerException, and text like "1.2.3", which the pattern accepts, throws
            // NumberFormatException.
            Double.parseDouble(lat);
            Double.parseDouble(lng);
        } catch (NullPointerException | NumberFormatException e) {
            return null;
        }
        info.setLatitude(lat);
        info.setLongitude(lng);
        return info;
    }
}
