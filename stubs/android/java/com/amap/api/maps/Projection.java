package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

/**
 * Stand-in for the AMap map SDK's Projection: Web Mercator with 256-pixel tiles, the camera target
 * at the centre of the map view.
 */
public final class Projection {
    private final LatLng target;
    private final double worldPx;
    private final int width, height;

    Projection(LatLng target, float zoom, int width, int height) {
        this.target = target;
        this.worldPx = 256 * Math.pow(2, zoom);
        this.width = width;
        this.height = height;
    }

    /**
     * 一米对应多少像素的倒数：当前缩放级别下每个屏幕像素代表的米数
     */
    static float scalePerPixel(LatLng target, float zoom) {
        return (float) (156543.03392 * Math.cos(Math.toRadians(target.latitude)) / Math.pow(2, zoom));
    }

    private double worldX(double lng) {
        return (lng + 180) / 360 * worldPx;
    }

    private double worldY(double lat) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, lat))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldPx;
    }

    public Point toScreenLocation(LatLng point) {
        double dx = worldX(point.longitude) - worldX(target.longitude);
        // 经度差超过半个世界时取较近的一边
        if (dx > worldPx / 2) dx -= worldPx;
        if (dx < -worldPx / 2) dx += worldPx;
        double dy = worldY(point.latitude) - worldY(target.latitude);
        return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = worldX(target.longitude) + point.x - width / 2.0;
        double y = worldY(target.latitude) + point.y - height / 2.0;
        double lng = x / worldPx * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldPx))));
        return new LatLng(lat, lng);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng southwest = fromScreenLocation(new Point(0, height));
        LatLng northeast = fromScreenLocation(new Point(width, 0));
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }
}
