/*
 * Unlike the AMap SDK, whose searches go to AMap's online service, this stub never leaves the
 * device: each search runs over the fixed PlaceData list in memory, and results keep that list's
 * order unless a bound sorts them by distance.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the AMap search SDK's PoiSearch: keyword, category and nearby search over the place
 * list in PlaceData, paged (pages from 0), answered on the main thread with code 1000; with no
 * network it answers with no result and 1804, the SDK's unknown-host error.
 */
public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String queryString;
        private final String category;
        private final String city;
        private boolean cityLimit;
        private int pageSize = 20;
        private int pageNum = 0;

        public Query(String queryString, String category, String city) {
            this.queryString = queryString == null ? "" : queryString;
            this.category = category == null ? "" : category;
            this.city = city == null ? "" : city;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }

    private final Context context;
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws AMapException {
        if (context == null || query == null) {
            throw new AMapException("无效的参数 - IllegalArgumentException");
        }
        this.context = context;
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        SearchBound searchBound = bound;
        new Handler(Looper.getMainLooper()).post(() -> {
            ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
            NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
            if (listener != null && (network == null || !network.isConnected())) {
                listener.onPoiSearched(null, 1804);
            } else if (listener != null) {
                listener.onPoiSearched(new PoiResult(query, search(query, searchBound)), 1000);
            }
        });
    }

    private static ArrayList<PoiItem> search(Query query, SearchBound bound) {
        List<PlaceData.Place> found = new ArrayList<>();
        for (PlaceData.Place place : PlaceData.all()) {
            // Matching here is plain substring containment in the concatenated name, road and
            // type, with no ranking, so an empty keyword or category matches every place.
            boolean keyOk = (place.name + place.road + place.type).contains(query.queryString);
            boolean typeOk = place.type.contains(query.category);
            boolean cityOk = !query.cityLimit || query.city.isEmpty()
                    || place.city.contains(query.city) || place.adCode.equals(query.city);
            boolean inBound = bound == null
                    || place.distanceTo(bound.center.getLatitude(), bound.center.getLongitude()) <= bound.radiusInMeters;
            if (keyOk && typeOk && cityOk && inBound) {
                found.add(place);
            }
        }
        // 周边搜索按离中心的远近排列
        if (bound != null) {
            found.sort(Comparator.comparingDouble(p -> p.distanceTo(bound.center.getLatitude(), bound.center.getLongitude())));
        }
        ArrayList<PoiItem> page = new ArrayList<>();
        int from = query.pageNum * query.pageSize;
        for (int i = Math.max(0, from); i < Math.min(found.size(), from + query.pageSize); i++) {
            page.add(new PoiItem(found.get(i)));
        }
        return page;
    }
}
