package com.amap.api.services.geocoder;

import com.amap.api.services.core.PlaceData;

/**
 * Stand-in for the AMap search SDK's RegeocodeAddress: the area and address found for a point.
 */
public class RegeocodeAddress {
    private final PlaceData.Place place;
    private final String formatAddress;

    RegeocodeAddress(PlaceData.Place place, String formatAddress) {
        this.place = place;
        this.formatAddress = formatAddress;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getProvince() {
        return place.province;
    }

    public String getCity() {
        return place.city;
    }

    public String getDistrict() {
        return place.district;
    }

    public String getAdCode() {
        return place.adCode;
    }
}
