package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for the AMap map SDK's CameraUpdate: a camera move to a target, with or without a zoom.
 */
public final class CameraUpdate {
    final LatLng target;
    /** NaN: the zoom stays as it is */
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
