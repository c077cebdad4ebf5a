package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's AMapLocationClientOption: locate once, or keep locating at
 * the interval.
 */
public class AMapLocationClientOption {
    private boolean onceLocation;
    /**
     * Always 2000 ms, because this stub has no setInterval, unlike the SDK.
     */
    private long interval = 2000;

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    public long getInterval() {
        return interval;
    }
}
