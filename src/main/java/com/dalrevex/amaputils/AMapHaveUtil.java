/*
 * Computes the straight-line distance in meters between two points whose coordinates arrive as
 * strings, and returns 0 instead of throwing when a value cannot be parsed.
 */
package com.dalrevex.amaputils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

/**
 * 高德地图计算工具
 */
public class AMapHaveUtil {

    /**
     * 两个经纬度之间的直线距离（米）
     *
     * @return 经纬度为空或不是数字时为 0
     */
    public static float calculateDistance(String startLat, String startLng, String endLat, String endLng) {
        try {
            LatLng start = new LatLng(Double.parseDouble(startLat), Double.parseDouble(startLng));
            LatLng end = new LatLng(Double.parseDouble(endLat), Double.parseDouble(endLng));
            return AMapUtils.calculateLineDistance(start, end);
        } catch (NullPointerException | NumberFormatException e) {
            // A 0 here cannot be told apart from the real distance between two identical points.
            return 0;
        }
    }
}
