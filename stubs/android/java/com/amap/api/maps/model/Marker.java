package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.AMap;

/**
 * Stand-in for the AMap map SDK's Marker: a point drawn on the map, kept by the map until removed,
 * that the user can tap. It is drawn at its position, or at fixed screen pixels once pinned there.
 */
public final class Marker {
    private final AMap map;
    private LatLng position;
    private final BitmapDescriptor icon;
    private final float anchorU, anchorV;
    private Object object;
    private float zIndex;
    private Point pinnedPixel;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
    }

    public LatLng getPosition() {
        if (pinnedPixel != null) {
            return map.getProjection().fromScreenLocation(pinnedPixel);
        }
        return position;
    }

    /**
     * 新的一份选项，带着本标记的位置、图标和锚点
     */
    public MarkerOptions getOptions() {
        return new MarkerOptions().position(position).icon(icon).anchor(anchorU, anchorV);
    }

    public void setPositionByPixels(int x, int y) {
        pinnedPixel = new Point(x, y);
        map.invalidate();
    }

    public Point getPinnedPixel() {
        return pinnedPixel;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        map.invalidate();
    }

    public void remove() {
        map.removeMarker(this);
    }
}
