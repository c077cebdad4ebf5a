package com.amap.api.maps.model;

/**
 * Stand-in for the AMap map SDK's MyLocationStyle: how the my-location layer locates.
 * Type 0 (show) locates once; the other types keep locating at the interval.
 */
public final class MyLocationStyle {
    private int myLocationType = 0;
    private long interval = 1000;

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public int getMyLocationType() {
        return myLocationType;
    }

    public long getInterval() {
        return interval;
    }
}
