/*
 * Static helpers for a map screen's list of sites: they set each site's distance from a point and
 * sort by it, merge a saved site list with added and removed items, filter sites by keyword and
 * type into display and cluster lists, and download a start-up advertising image when needed.
 * Reverse address lookup runs as a chain over the static localList and startIndex fields, where
 * each lookup's callback advances the index and starts the next. Because that state is shared, a
 * new call to getAddressFormLatLon restarts the chain on the new list. filterShowList reuses
 * calculateShowMargin for sorting, then overwrites the distances.
 */
package com.dalrevex.qhapp.base;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.dalrevex.amaputils.AMapHaveUtil;
import com.dalrevex.amaputils.AMapHelper;
import com.dalrevex.amaputils.AppLocationInfo;
import com.dalrevex.amaputils.cluster.ClusterItem;
import com.dalrevex.amaputils.cluster.RegionItem;
import com.dalrevex.lib.toolboxlibrary.AppFileDownload;
import com.dalrevex.lib.toolboxlibrary.FileUtils;
import com.dalrevex.lib.toolboxlibrary.ListUtils;
import com.dalrevex.lib.toolboxlibrary.LogUtil;
import com.dalrevex.lib.toolboxlibrary.PreferenceUtil;
import com.dalrevex.lib.toolboxlibrary.StringUtils;
import com.dalrevex.qhapp.bean.SiteInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 活动帮助类
 */

public class ActivityHelper {


    /**
     * 设置 距离中心 距离
     *
     * @param allMarkerDatas
     * @param startLat
     * @param startLng
     */
    public static void calculateShowMargin(List<SiteInfo.SiteItemInfo> allMarkerDatas, String startLat, String startLng) {

        // An empty or missing list is left untouched and unsorted.
        if (ListUtils.listIsHasData(allMarkerDatas)) {
            for (SiteInfo.SiteItemInfo info : allMarkerDatas) {

                float meters = AMapHaveUtil.calculateDistance(info.getMapLat(), info.getMapLng(), startLat, startLng);
                // The cast applies to meters before the multiply, so this and the next line yield
                // the truncated whole meters, e.g. 1234.7 gives 1234, then 123400, then 1234.
                int wholeMeters = (int) meters * 100;
                wholeMeters = wholeMeters / 100;
                info.setDistance(wholeMeters);

                // Kilometers rounded to two decimals: 1234.7 m gives 123.47, rounds to 123, then
                // 1.23.
                double kilometers = Math.round(meters * 0.1) / 100.0;
                info.setDistance2(kilometers);
            }

            // Sorts the caller's list in place, ascending by the whole-meter distance just set.
            Collections.sort(allMarkerDatas, (o1, o2) -> {

                return (o1.getDistance() - o2.getDistance());
            });
        }
    }


    /**
     * 将上一次保存在本地的 地图数据 和现在刷新回来的数据合并
     *
     * @param localHasData
     * @param addDatas
     * @param eliDatas
     */
    public static void handlerServiceMapLocalData(List<SiteInfo.SiteItemInfo> localHasData, List<SiteInfo.SiteItemInfo> addDatas, List<SiteInfo.SiteItemInfo> eliDatas) {

        // A null local list skips the merge; added items are then dropped.
        if (localHasData != null) {
            // Keyed by id, so a duplicate id in the local list keeps only its last item.
            Map<String, SiteInfo.SiteItemInfo> map = new HashMap<>();
            for (SiteInfo.SiteItemInfo info : localHasData) {
                map.put(info.getId(), info);
            }

            if (ListUtils.listIsHasData(eliDatas)) {
                for (SiteInfo.SiteItemInfo eliInfo : eliDatas) {
                    // Removals run before additions, so an id that is both removed and added ends
                    // up present with the added item.
                    map.remove(eliInfo.getId());
                }
            }

            if (ListUtils.listIsHasData(addDatas)) {
                for (SiteInfo.SiteItemInfo addInfo : addDatas) {
                    // An added item replaces any local item with the same id.
                    map.put(addInfo.getId(), addInfo);
                }
            }

            // The list is rebuilt from HashMap keys, so the previous order is not kept. An empty
            // localHasData, as on a first load, simply takes the added items.
            localHasData.clear();
            Set<String> keys = map.keySet();
            for (String key : keys) {
                localHasData.add(map.get(key));
            }
        }
    }

    /**
     * 反向地址解析 坐标 转 地址
     *
     * @param context
     * @param siteItemInfo
     */
    static void queryAddress(Context context, SiteInfo.SiteItemInfo siteItemInfo) {
        // Only a site with both coordinates non-empty is looked up; otherwise the else branch
        // moves on so the chain does not stall.
        if (!StringUtils.isStringToNUll(siteItemInfo.getMapLat()) && !StringUtils.isStringToNUll(siteItemInfo.getMapLng())) {


            AMapHelper.AMapAddressListen aMapAddressListen = new AMapHelper.AMapAddressListen() {
                @Override
                public void addressResult(AppLocationInfo appLocationInfo) {
                    // The address is only logged; the site item is not updated.
                    LogUtil.showLog("queryAddress 查询id: " + siteItemInfo.getId() + "; 反查地址 :" + appLocationInfo.getLocationInfo());
                    // The index advances inside the callback, so the next lookup starts only after
                    // this one reports back.
                    startIndex++;
                    startQuery(context, startIndex);
                }
            };
            AMapHelper aMapHelper = new AMapHelper(aMapAddressListen);
            aMapHelper.gpsToAddress(context, siteItemInfo.getMapLat(), siteItemInfo.getMapLng());


        } else {
            LogUtil.showLog("queryAddress 站点数据经纬度为空 :" + siteItemInfo.getId());
            startIndex++;
            startQuery(context, startIndex);
        }
    }

    /**
     * Shared position and list for the lookup chain, written by getAddressFormLatLon and read by
     * startQuery.
     */
    static int startIndex = 0;
    static List<SiteInfo.SiteItemInfo> localList = new ArrayList<>();

    static void startQuery(Context context, int startIndex) {
        // The chain stops once the index reaches the list size.
        if (startIndex < localList.size()) {

            SiteInfo.SiteItemInfo siteItemInfo = localList.get(startIndex);
            queryAddress(context, siteItemInfo);
        }
    }

    /**
     * 依次对列表中的站点做反向地址解析
     *
     * @param context
     * @param localList
     */
    public static void getAddressFormLatLon(Context context, List<SiteInfo.SiteItemInfo> localList) {
        if (ListUtils.listIsHasData(localList)) {
            // Keeps the caller's list reference, not a copy, for the chain to walk.
            ActivityHelper.localList = localList;
            // A new list is looked up from its first item.
            startIndex = 0;
            startQuery(context, startIndex);
        }
    }

    /**
     * 搜索关键字 本地搜索
     *
     * @param localAllData
     * @param localshowDatas
     * @param aMapClusterItems
     * @param key
     * @param type
     */
    public static void doLocalSearch(List<SiteInfo.SiteItemInfo> localAllData, List<SiteInfo.SiteItemInfo> localshowDatas, List<ClusterItem> aMapClusterItems, String key, String type) {
        // Matches are appended to localshowDatas and aMapClusterItems without clearing them first,
        // so callers pass them empty for a fresh result.
        for (SiteInfo.SiteItemInfo siteItemInfo : localAllData) {
            boolean isHasKey = true;
            boolean isHasType = true;
            // An empty key matches every name; otherwise a plain substring test is used.
            if (!StringUtils.isStringToNUll(key)) {
                isHasKey = siteItemInfo.getName().contains(key);
            }

            if (!StringUtils.isStringToNUll(type)) {
                // typeId holds comma-separated ids; the site matches if any part equals type
                // exactly, e.g. "2,5" matches "5" but not "55".
                String []typeId=siteItemInfo.getTypeId().split(",");
                isHasType=false;
                for(String typestr:typeId)
                {
                    if(!isHasType)
                    {
                        isHasType=typestr.equals(type);
                    }
                }
            }

            if (isHasKey && isHasType) {
                // Sites without coordinates still join the display list but get no map cluster
                // item.
                if (!StringUtils.isStringToNUll(siteItemInfo.getMapLat()) && !StringUtils.isStringToNUll(siteItemInfo.getMapLng())) {

                    // parseDouble throws on non-numeric coordinates, which would stop the whole
                    // search.
                    LatLng latLng = new LatLng(Double.parseDouble(siteItemInfo.getMapLat()), Double.parseDouble(siteItemInfo.getMapLng()));
                    RegionItem regionItem = new RegionItem(latLng, siteItemInfo.getName());
                    regionItem.setOtherData(siteItemInfo);
                    aMapClusterItems.add(regionItem);

                }
                localshowDatas.add(siteItemInfo);
            }

        }
    }

    /**
     * 下载启动页广告图片
     */
    public static void downloadAdvertisingImage(Context context) {
        try {
            // The stored advert URL and the path of the last downloaded file, both read from
            // preferences.
            String coverUrl = PreferenceUtil.getInstance().getString(AppConfig.appCoopenSaveKey, "");
            String localFilePath = PreferenceUtil.getInstance().getString(AppConfig.appLocalCoopenFileSaveKey, "");


            LogUtil.showLog("initShowAppStartAd coverUrl", coverUrl);
            LogUtil.showLog("initShowAppStartAd localFilePath", localFilePath);

            boolean isNeedDownload = false;

            // Only URLs starting with "http" are downloaded; an empty URL does nothing.
            if (!StringUtils.isStringToNUll(coverUrl) && coverUrl.startsWith("http")) {

                isNeedDownload = true;
                // With no saved path, or a path whose file is missing, the download stays needed.
                if (!StringUtils.isStringToNUll(localFilePath)) {
                    if (FileUtils.isFile(localFilePath)) {
                        isNeedDownload = false;

                        String fileName = localFilePath.substring(localFilePath.lastIndexOf("/") + 1);
                        // Compares only the text after the last '/', e.g. URL ".../ad1.jpg"
                        // against a cached ".../ad1.jpg" skips the download, while ".../ad2.jpg"
                        // fetches it again.
                        String coverName = coverUrl.substring(coverUrl.lastIndexOf("/") + 1);


                        LogUtil.showLog("initShowAppStartAd fileName", fileName);
                        LogUtil.showLog("initShowAppStartAd coverName", coverName);

                        if (!coverName.equals(fileName)) {
                            isNeedDownload = true;
                        }
                    }
                }

                if (isNeedDownload) {

                    AppFileDownload appFileDownload = new AppFileDownload(context);
                    appFileDownload.downFile(coverUrl, "");
                    // The finish callback saves the new file path, so the next start compares
                    // against this download.
                    appFileDownload.setOnDownloadFinish(() -> {
                        String downLoadFilePath = appFileDownload.getDownLoadFilePath();
                        PreferenceUtil.getInstance().saveString(AppConfig.appLocalCoopenFileSaveKey, downLoadFilePath);
                    });
                }
            }

        } catch (Exception e) {
            // Any failure is only printed; the app start is not interrupted.
            e.printStackTrace();
        }



    }

    /**
     * 过滤出展示的数据
     *
     * @param sourceList
     * @param userCenterMargin
     * @param centerLat
     * @param centerLng
     * @param userLat
     * @param userLng
     * @return 过滤后的数据
     */
    public static List<SiteInfo.SiteItemInfo> filterShowList(List<SiteInfo.SiteItemInfo> sourceList, String userCenterMargin, String centerLat, String centerLng, String userLat, String userLng) {
        List<SiteInfo.SiteItemInfo> filterList = new ArrayList<>();

        if (ListUtils.listIsHasData(sourceList)) {
            List<SiteInfo.SiteItemInfo> currentCenterList = new ArrayList<>();
            List<SiteInfo.SiteItemInfo> currentNoCenterList = new ArrayList<>();

            for (SiteInfo.SiteItemInfo item : sourceList) {
                // Sites whose area contains userCenterMargin are placed first; the rest keep
                // source order and their old distances.
                if (item.getArea().contains(userCenterMargin)) {
                    currentCenterList.add(item);
                } else {
                    currentNoCenterList.add(item);
                }
            }

            // 先按与中心点的距离排序，再把这些点的距离改为与用户当前位置的距离
            calculateShowMargin(currentCenterList, centerLat, centerLng);

            // Same rounding as calculateShowMargin, now measured from the user's position, so
            // shown distances need not be in ascending order.
            for (SiteInfo.SiteItemInfo info : currentCenterList) {
                float meters = AMapHaveUtil.calculateDistance(info.getMapLat(), info.getMapLng(), userLat, userLng);
                int wholeMeters = (int) meters * 100;
                wholeMeters = wholeMeters / 100;
                info.setDistance(wholeMeters);

                double kilometers = Math.round(meters * 0.1) / 100.0;
                info.setDistance2(kilometers);
            }
            // The result lists center-area sites first, then all others.
            filterList.addAll(currentCenterList);
            filterList.addAll(currentNoCenterList);
        }
        return filterList;
    }

}
