/*
 * Groups map points around a center fixed at construction, and links the group to its map marker
 * and a hide flag.
 */
package com.dalrevex.amaputils.cluster;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * 聚合点：以第一个点的位置为中心，收拢附近的点，对应地图上的一个标记
 */
public class Cluster {
    private final LatLng centerLatLng;
    /**
     * getClusterItemList returns this list itself, so changes made through it also change
     * getClusterCount.
     */
    private final List<ClusterItem> clusterItemList = new ArrayList<>();
    private Marker marker;
    /**
     * 被选中的标记附近的点隐藏时为 true
     */
    private boolean markerHide = false;

    /**
     * The center never moves, whatever items are added later.
     */
    public Cluster(LatLng centerLatLng) {
        this.centerLatLng = centerLatLng;
    }

    public void addClusterItem(ClusterItem clusterItem) {
        clusterItemList.add(clusterItem);
    }

    public int getClusterCount() {
        return clusterItemList.size();
    }

    public LatLng getCenterLatLng() {
        return centerLatLng;
    }

    public List<ClusterItem> getClusterItemList() {
        return clusterItemList;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public boolean getMarkerHide() {
        return markerHide;
    }

    public void setMarkerHide(boolean markerHide) {
        this.markerHide = markerHide;
    }

    @Override
    public String toString() {
        return "Cluster{center=" + centerLatLng + ", count=" + clusterItemList.size() + ", hide=" + markerHide + "}";
    }
}
