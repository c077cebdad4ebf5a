package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceData;

/**
 * Stand-in for the AMap search SDK's GeocodeSearch: reverse geocoding over the place list in
 * PlaceData, answered on the main thread with code 1000.
 */
public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException {
        if (context == null) {
            throw new AMapException("无效的参数 - IllegalArgumentException");
        }
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            LatLonPoint point = query.getPoint();
            PlaceData.Place place = PlaceData.nearest(point.getLatitude(), point.getLongitude());
            // The query's coordinate type is never read, so every point is taken as GCJ-02,
            // whereas the AMap service first converts GPS points.
            String formatAddress = PlaceData.address(point.getLatitude(), point.getLongitude(), query.getRadius());
            listener.onRegeocodeSearched(new RegeocodeResult(query, new RegeocodeAddress(place, formatAddress)), 1000);
        });
    }
}
