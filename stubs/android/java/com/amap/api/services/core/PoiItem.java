package com.amap.api.services.core;

/**
 * Stand-in for the AMap search SDK's PoiItem: one place found by a search.
 */
public class PoiItem {
    private final PlaceData.Place place;

    public PoiItem(PlaceData.Place place) {
        this.place = place;
    }

    public String getTitle() {
        return place.name;
    }

    public String getSnippet() {
        return place.road;
    }

    public String getCityName() {
        return place.city;
    }

    public String getAdName() {
        return place.district;
    }

    public LatLonPoint getLatLonPoint() {
        return new LatLonPoint(place.latitude, place.longitude);
    }

    @Override
    public String toString() {
        return place.name;
    }
}
