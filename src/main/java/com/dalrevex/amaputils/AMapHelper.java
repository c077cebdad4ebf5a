/*
 * Gets the device position once with the AMap location client, turns coordinates into an address
 * with an asynchronous reverse-geocode search, and builds links that open the AMap, Tencent or
 * Baidu map apps for route planning. Both lookups report through AppLocationInfo, where code 0
 * means success and any other code carries an SDK status or -1 for local failures. startLocation
 * answers the listener passed to it, while gpsToAddress answers only the listener given to the
 * constructor. A helper built with the no-argument constructor therefore drops every
 * reverse-geocode result.
 */
package com.dalrevex.amaputils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * 高德定位、逆地理编码和导航跳转
 */
public class AMapHelper {

    /**
     * 定位或地址查询的结果，在主线程回调
     */
    public interface AMapAddressListen {
        void addressResult(AppLocationInfo info);
    }

    /**
     * Receives gpsToAddress results only, and is null after the no-argument constructor.
     */
    private AMapAddressListen aMapAddressListen;

    public AMapHelper() {
    }

    public AMapHelper(AMapAddressListen aMapAddressListen) {
        this.aMapAddressListen = aMapAddressListen;
    }

    /**
     * 单次定位；失败时 code 为定位错误码
     */
    public void startLocation(Context context, AMapAddressListen listen) {
        AMapLocationClient locationClient;
        try {
            // Client creation can throw, so the failure goes to the listener with code -1 and the
            // exception message rather than propagating.
            locationClient = new AMapLocationClient(context.getApplicationContext());
        } catch (Exception e) {
            AppLocationInfo info = new AppLocationInfo();
            info.setCode(-1);
            info.setErrorMsg(e.getMessage());
            listen.addressResult(info);
            return;
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        // In single-shot mode the client delivers one fix, and the listener below then tears it
        // down.
        option.setOnceLocation(true);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(location -> {
            // The client is destroyed before the result is passed on, so the client this call
            // created is released after its one result.
            locationClient.onDestroy();
            listen.addressResult(backLocationInfo(location));
        });
        locationClient.startLocation();
    }

    /**
     * The error code and text are always copied, but the place fields are copied only when the
     * code is 0 and otherwise keep their empty defaults.
     */
    private static AppLocationInfo backLocationInfo(AMapLocation location) {
        AppLocationInfo info = new AppLocationInfo();
        info.setCode(location.getErrorCode());
        info.setErrorMsg(location.getErrorInfo());
        if (location.getErrorCode() == 0) {
            info.setLatitude(location.getLatitude() + "");
            info.setLongitude(location.getLongitude() + "");
            info.setProvince(location.getProvince());
            info.setCity(location.getCity());
            info.setDistrict(location.getDistrict());
            info.setAdcode(location.getAdCode());
            info.setLocationInfo(location.getAddress());
        }
        return info;
    }

    /**
     * 经纬度转地址（逆地理编码），结果交给构造时的监听
     */
    public void gpsToAddress(Context context, String lat, String lng) {
        // The input coordinates are stored before parsing, so every result, success or failure,
        // echoes what the caller passed.
        AppLocationInfo info = new AppLocationInfo();
        info.setLatitude(lat);
        info.setLongitude(lng);
        try {
            LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(lat), Double.parseDouble(lng));
            GeocodeSearch geocodeSearch = new GeocodeSearch(context);
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                    // The search reports success as 1000, and a null result or address counts as
                    // failure. On success the code is never set and stays at its default 0.
                    if (rCode == 1000 && regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                        RegeocodeAddress address = regeocodeResult.getRegeocodeAddress();
                        info.setProvince(address.getProvince());
                        info.setCity(address.getCity());
                        info.setDistrict(address.getDistrict());
                        info.setAdcode(address.getAdCode());
                        info.setLocationInfo(address.getFormatAddress());
                    } else {
                        info.setCode(rCode);
                        info.setErrorMsg("地址查询失败");
                    }
                    backAddressResult(info);
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

                }
            });
            // 200 米范围内查询，坐标为高德坐标
            geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP));
        } catch (AMapException | NullPointerException | NumberFormatException e) {
            // This failure is reported synchronously, before gpsToAddress returns, unlike the
            // search result, which comes later through the listener.
            info.setCode(-1);
            info.setErrorMsg("经纬度无效");
            backAddressResult(info);
        }
    }

    private void backAddressResult(AppLocationInfo info) {
        if (aMapAddressListen != null) {
            aMapAddressListen.addressResult(info);
        }
    }

    /**
     * 打开地图 App 规划路线的链接
     *
     * @param appKey amap 高德、qqmap 腾讯、baidumap 百度；其他或终点没有经纬度时为 ""
     */
    public static String backOpenAMapAppUrl(Context context, String startName, String startLat, String startLng,
                                            String endName, String endLat, String endLng, String appKey) {
        // Only the destination is required; empty start coordinates are still concatenated as they
        // are.
        if (TextUtils.isEmpty(endLat) || TextUtils.isEmpty(endLng)) {
            return "";
        }
        // The app's own display label, URI-encoded, identifies the caller to the target map app.
        String appName = encode(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        // 坐标都是高德（GCJ-02）坐标
        if ("amap".equals(appKey)) {
            // Coordinates go into the link unencoded, while names pass through encode.
            return "amapuri://route/plan/?sourceApplication=" + appName
                    + "&slat=" + startLat + "&slon=" + startLng + "&sname=" + encode(startName)
                    + "&dlat=" + endLat + "&dlon=" + endLng + "&dname=" + encode(endName) + "&dev=0&t=0";
        } else if ("qqmap".equals(appKey)) {
            return "qqmap://map/routeplan?type=drive&from=" + encode(startName) + "&fromcoord=" + startLat + "," + startLng
                    + "&to=" + encode(endName) + "&tocoord=" + endLat + "," + endLng + "&referer=" + appName;
        } else if ("baidumap".equals(appKey)) {
            return "baidumap://map/direction?origin=name:" + encode(startName) + "|latlng:" + startLat + "," + startLng
                    + "&destination=name:" + encode(endName) + "|latlng:" + endLat + "," + endLng
                    + "&coord_type=gcj02&mode=driving&src=" + appName;
        }
        // Any other appKey, including null, yields an empty string.
        return "";
    }

    private static String encode(String text) {
        // Null names become empty text, so the link never contains the word null.
        return text == null ? "" : Uri.encode(text);
    }
}
