/*
 * Reports whether either the GPS or the network location provider is switched on.
 */
package com.dalrevex.amaputils;

import android.content.Context;
import android.location.LocationManager;

/**
 * 定位服务开关
 */
public class GpsUtil {

    /**
     * 定位服务（GPS 或网络定位）是否已打开
     */
    public static boolean isOpenGPS(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without a location service the answer is false rather than a crash.
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
