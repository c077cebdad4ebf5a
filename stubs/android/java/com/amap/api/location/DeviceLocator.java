/*
 * Every result goes through the main handler and is dropped once stop has run, so a fix already
 * queued never reaches the callback afterwards. A missing permission, or no enabled provider and
 * no last fix, posts one error and listens for nothing; in continuous mode the last known fix is
 * posted and updates still follow at the interval.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.amap.api.services.core.PlaceData;

import java.util.List;

/**
 * Part of the AMap location and map stand-ins (not an SDK class): the device's position from
 * Android's LocationManager, as AMapLocation with the area of the nearest known place, delivered on
 * the main thread. The last known fix answers at once; otherwise the first fix that comes.
 */
public final class DeviceLocator {

    public interface Callback {
        void onLocation(AMapLocation location);
    }

    private final LocationManager manager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Callback callback;
    private LocationListener listener;
    private boolean stopped;

    private DeviceLocator(Context context, Callback callback) {
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.callback = callback;
    }

    public static DeviceLocator start(Context context, boolean once, long interval, Callback callback) {
        DeviceLocator locator = new DeviceLocator(context, callback);
        locator.begin(context, once, interval);
        return locator;
    }

    private void begin(Context context, boolean once, long interval) {
        if (!granted(context, Manifest.permission.ACCESS_FINE_LOCATION) && !granted(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            post(error(12, "缺少定位权限"));
            return;
        }
        List<String> providers = manager.getProviders(true);
        Location last = null;
        for (String provider : providers) {
            Location fix = manager.getLastKnownLocation(provider);
            if (fix != null && (last == null || fix.getTime() > last.getTime())) {
                last = fix;
            }
        }
        if (last != null) {
            post(withAddress(last));
            if (once) return;
        } else if (providers.isEmpty()) {
            post(error(13, "定位失败，定位服务未开启"));
            return;
        }
        listener = fix -> {
            if (once) manager.removeUpdates(listener);
            post(withAddress(fix));
        };
        for (String provider : providers) {
            manager.requestLocationUpdates(provider, interval, 0f, listener, Looper.getMainLooper());
        }
    }

    private static boolean granted(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    private static AMapLocation withAddress(Location fix) {
        AMapLocation location = new AMapLocation(fix);
        PlaceData.Place place = PlaceData.nearest(fix.getLatitude(), fix.getLongitude());
        location.setProvince(place.province);
        location.setCity(place.city);
        location.setDistrict(place.district);
        location.setAdCode(place.adCode);
        location.setAddress(PlaceData.address(fix.getLatitude(), fix.getLongitude(), 1000));
        return location;
    }

    private static AMapLocation error(int code, String info) {
        AMapLocation location = new AMapLocation("lbs");
        location.setErrorCode(code);
        location.setErrorInfo(info);
        return location;
    }

    private void post(AMapLocation location) {
        mainHandler.post(() -> {
            if (!stopped) {
                callback.onLocation(location);
            }
        });
    }

    public void stop() {
        stopped = true;
        if (listener != null) {
            manager.removeUpdates(listener);
        }
    }
}
