/*
 * A ClusterItem carrying a fixed position and title, plus an untyped payload that callers set
 * later and cast back themselves.
 */
package com.dalrevex.amaputils.cluster;

import com.amap.api.maps.model.LatLng;

/**
 * 地图上的一个站点：位置、标题和站点数据
 */
public class RegionItem implements ClusterItem {
    private final LatLng latLng;
    private final String title;
    /**
     * The only field that can change after construction; it is null until setOtherData is called.
     */
    private Object otherData;

    public RegionItem(LatLng latLng, String title) {
        this.latLng = latLng;
        this.title = title;
    }

    @Override
    public LatLng getPosition() {
        return latLng;
    }

    public String getTitle() {
        return title;
    }

    public Object getOtherData() {
        return otherData;
    }

    public void setOtherData(Object otherData) {
        this.otherData = otherData;
    }
}
