package com.dalrevex.amaputils.cluster;

import com.amap.api.maps.model.LatLng;

/**
 * 可聚合到地图上的一个点
 */
public interface ClusterItem {
    /**
     * 点的位置
     */
    LatLng getPosition();
}
