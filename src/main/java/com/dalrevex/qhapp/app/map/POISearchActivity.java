/*
 * Lets the user pick a place on a map and returns it to the caller. A fixed marker sits at the
 * screen centre. When the camera stops after a free move, the centre point is reverse geocoded and
 * a POI search within 10 km fills the list, 20 results per page. Picking an input tip from the
 * keyword box, or tapping a list row, moves the camera with a flag set so that the next camera
 * stop skips the automatic search. The title's right-hand text then returns the chosen POI as a
 * ChoosePoiInfo extra.
 */
package com.dalrevex.qhapp.app.map;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.dalrevex.amaputils.MapLocationInfo;
import com.dalrevex.lib.toolboxlibrary.AppViewUtils;
import com.dalrevex.lib.toolboxlibrary.ListUtils;
import com.dalrevex.lib.toolboxlibrary.LogUtil;
import com.dalrevex.lib.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.lib.view.ImageViewUtils;
import com.dalrevex.lib.view.SmartRefreshFooter;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.adapter.SearchResultAdapter;
import com.dalrevex.qhapp.base.AppBaseActivity;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.bean.ChoosePoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图选点
 */
public class POISearchActivity extends AppBaseActivity implements GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {

    private View appStatusBarView;
    private LinearLayout backLayout;
    private TextView topTitleCenterTv, topTitleRightTextTv;
    private MapView poiSearchMapView;

    private GeocodeSearch geocodeSearch;
    private AMap aMap;
    private MapLocationInfo mapLocationInfo;
    private Marker locationMarker;
    private MyLocationStyle myLocationStyle;

    private ListView showSearchResultLv;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Holds every page loaded so far. It is emptied when a tip is chosen or when page 0 arrives,
     * and later pages are appended.
     */
    private List<PoiItem> resultData;
    private SearchResultAdapter searchResultAdapter;
    /**
     * Set only by tapping a list row; while it is null, the confirm action shows a toast instead
     * of returning a result.
     */
    private PoiItem choosePoiItem;
    /**
     * Centre of both the reverse geocode and the POI search. It is written by each camera stop and
     * by a chosen tip; no request is sent while it is null.
     */
    private LatLonPoint searchLatLonPoint;

    /**
     * Tab titles; the reselected tab index picks the entry copied into searchType.
     */
    private String[] typeList = new String[]{"住宅区", "学校", "楼宇", "商场"};
    private ImageView topTitleLeftCloseIv;
    private SlidingTabLayout showSearchTypeLayout;
    private final int hideLoadingType = 0;
    /**
     * Kept so onPoiSearched can drop responses whose query does not equal the latest one sent.
     */
    private PoiSearch.Query query;
    /**
     * Zero-based page number. Load-more increments it, a new centre or tip resets it to 0, and a
     * failed response steps it back by one.
     */
    private int currentPage = 0;
    private PoiSearch poiSearch;
    private String searchType = "";
    /**
     * Set when a tip is chosen, so that the camera stop caused by its animation does not replace
     * the keyword search with a plain nearby search.
     */
    private boolean isInputKeySearch = false;
    private String inputSearchKey = "";
    private AutoCompleteTextView searchKeyWordView;
    private List<Tip> autoTips;
    /**
     * Same role as isInputKeySearch, but for the camera move triggered by tapping a list row.
     */
    private boolean isItemClickAction = false;
    /**
     * The tip drop-down is opened by code only after the first successful tip response.
     */
    private boolean isFirstInput = true;
    private ImageView loadingGifIv;
    private LinearLayout loadingLayout;
    /**
     * Runs on the main looper so it can touch the overlay; it hides the loading layout that
     * initView makes visible.
     */
    private Handler loadingHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == hideLoadingType) {
                //隐藏loading
                if (loadingLayout.getVisibility() == View.VISIBLE) {
                    loadingLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public void initBundleData() {
        isNeedSetDark = false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_poi_search_layout;
    }

    @Override
    public void initView() {
        resultData = new ArrayList<>();
        mapLocationInfo = new MapLocationInfo();
        appStatusBarView = findViewById(R.id.app_status_bar_view);
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        topTitleLeftCloseIv = (ImageView) findViewById(R.id.top_title_left_close_iv);
        topTitleCenterTv = (TextView) findViewById(R.id.top_title_center_tv);
        topTitleRightTextTv = (TextView) findViewById(R.id.top_title_right_text_tv);
        poiSearchMapView = (MapView) findViewById(R.id.poi_search_map_view);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        loadingGifIv = (ImageView) findViewById(R.id.loading_gif_iv);
        showSearchResultLv = (ListView) findViewById(R.id.show_search_result_lv);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        searchKeyWordView = (AutoCompleteTextView) findViewById(R.id.search_key_word_view);
        showSearchTypeLayout = (SlidingTabLayout) findViewById(R.id.show_search_type_layout);

        // Tabs and the load-more footer are set up before the adapter and map, which later calls
        // rely on.
        initShowType();
        initRefreshView();

        searchResultAdapter = new SearchResultAdapter(CTX);
        showSearchResultLv.setAdapter(searchResultAdapter);
        showSearchResultLv.setOnItemClickListener(onItemClickListener);

        topTitleCenterTv.setText("地图选点");
        // The map view gets its create call here, before initAMapConfig asks it for the map.
        poiSearchMapView.onCreate(onCreateBundle);
        topTitleLeftCloseIv.setVisibility(View.GONE);
        // The loading overlay stays up until the first camera stop posts hideLoadingType.
        loadingLayout.setVisibility(View.VISIBLE);
        topTitleRightTextTv.setText("选择此地址");
        backLayout.setOnClickListener(this);
        topTitleRightTextTv.setOnClickListener(this);
        topTitleRightTextTv.setVisibility(View.VISIBLE);
        AppViewUtils.initHeightPXSize(appStatusBarView, PhoneWindowsUtils.getStatusBarHeight(CTX));
        ImageViewUtils.getInstance().showGifFromAsset(CTX, "appLoading.gif", loadingGifIv);
        // Called last because it wires listeners to views and the adapter created above, and
        // starts the first camera move.
        initAMapConfig();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == backLayout) {
            finish();
        } else if (view == topTitleRightTextTv) {
            //点击此地址
            if (choosePoiItem != null) {
                ChoosePoiInfo choosePoiInfo = new ChoosePoiInfo();
                choosePoiInfo.setLocationName(choosePoiItem.getTitle());
                // City, the ad name and the snippet are joined with no separators. Coordinates are
                // stored as decimal strings through string concatenation.
                choosePoiInfo.setAddress(choosePoiItem.getCityName() + choosePoiItem.getAdName() + choosePoiItem.getSnippet());
                choosePoiInfo.setLatitude("" + choosePoiItem.getLatLonPoint().getLatitude());
                choosePoiInfo.setLongitude("" + choosePoiItem.getLatLonPoint().getLongitude());
                Intent intent = new Intent();
                intent.putExtra("chooseData", choosePoiInfo);
                // AppConfig.CHOOSE_POI_CODE is passed as the result code, with the POI under the
                // "chooseData" extra.
                setResult(AppConfig.CHOOSE_POI_CODE, intent);
                finish();
            } else {
                showToast("请先选择出发点地址");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Each lifecycle call is forwarded to the map view only when it exists.
        if (poiSearchMapView != null) {
            poiSearchMapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        if (poiSearchMapView != null) {
            poiSearchMapView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (poiSearchMapView != null) {
            poiSearchMapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view store its own state in the same bundle.
        poiSearchMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onGpsPermissionCallback(boolean isGrant) {
        super.onGpsPermissionCallback(isGrant);
    }

    private void initRefreshView() {
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(true);
        // Asks for the next page with the same keyword, type and centre. If that request fails,
        // onPoiSearched steps currentPage back so the page is asked for again.
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            currentPage++;
            doSearchQuery();
        });
        smartRefreshLayout.setRefreshFooter(new SmartRefreshFooter(CTX));
    }

    private void initShowType() {
        showSearchTypeLayout.setAllTitle(ListUtils.arrayStringToList(typeList));
        showSearchTypeLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int index) {

            }

            @Override
            public void onTabReselect(int index) {
                // Only a reselect changes the type. geoAddress clears the keyword; the new type
                // takes effect at the next POI search.
                searchType = typeList[index];
                geoAddress();
            }
        });
        showSearchTypeLayout.setVisibility(View.GONE);
    }

    private void initAMapConfig() {
        if (aMap == null) {
            aMap = poiSearchMapView.getMap();
            myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationType(0);
        }
        //设置蓝点标注配置
        myLocationStyle.interval(2000);//设置连续定位模式下的定位间隔,2000 毫秒
        // The style is applied on every call, not only when the map is first fetched.
        aMap.setMyLocationStyle(myLocationStyle);
        //地图工具栏
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);

        aMap.setOnMyLocationChangeListener(location -> {

        });
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // The location layer turned on at the end of setup is switched off at the first
                // camera stop. From then on, only user gestures and code move the centre.
                if (aMap.isMyLocationEnabled()) {
                    aMap.setMyLocationEnabled(false);
                }
                searchLatLonPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);

                // The automatic reverse geocode and page-0 search run only when neither a tip nor
                // a list tap caused this move.
                if (!isItemClickAction && !isInputKeySearch) {
                    mapLocationInfo.setLatitude(cameraPosition.target.latitude + "");
                    mapLocationInfo.setLongitude(cameraPosition.target.longitude + "");
                    geoAddress();

                    // Resetting to page 0 makes updateListViewData replace the list instead of
                    // appending to it.
                    currentPage = 0;
                    doSearchQuery();
                }

                // Both flags are cleared on every stop, so each one suppresses exactly one
                // automatic search.
                isInputKeySearch = false;
                isItemClickAction = false;
                loadingHandler.sendEmptyMessage(hideLoadingType);
            }
        });
        // The marker is placed after the map has loaded, because it needs the centre's screen
        // position from the projection.
        aMap.setOnMapLoadedListener(() -> {
            addMarkerInScreenCenter();
        });
        aMap.setMyLocationEnabled(true);
        try {
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        searchKeyWordView.addTextChangedListener(textWatcher);
        searchKeyWordView.setOnItemClickListener((parent, view, position, id) -> {
            // autoTips is rebuilt asynchronously, so the clicked position is checked against its
            // current size.
            if (autoTips != null && autoTips.size() > position) {
                currentPage = 0;
                searchChoosePoi(autoTips.get(position));
            }
        });

        // The first camera move goes to the coordinates that mapLocationInfo holds, parsed from
        // strings, at zoom 13. Its finish callback starts the first reverse geocode and search.
        LatLng latLng = new LatLng(new Double(mapLocationInfo.getLatitude()), new Double(mapLocationInfo.getLongitude()));
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
    }

    private void searchChoosePoi(Tip chooseTip) {
        // The flag is set before animateCamera, so the camera stop that follows keeps this keyword
        // search.
        isInputKeySearch = true;
        inputSearchKey = chooseTip.getName();
        searchLatLonPoint = chooseTip.getPoint();
        if (searchLatLonPoint != null) {
            // Results are cleared immediately, so old rows are not shown while the keyword search
            // runs.
            resultData.clear();
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(searchLatLonPoint.getLatitude(), searchLatLonPoint.getLongitude()), 16));
            hideSoftKey(searchKeyWordView);
            doSearchQuery();
        }
    }

    /**
     * 逆编码
     */
    private void geoAddress() {
        // The keyword box and the keyword it searched are cleared whenever the point is reverse
        // geocoded, so old text does not stay beside the new place or filter its nearby search.
        searchKeyWordView.setText("");
        inputSearchKey = "";
        if (searchLatLonPoint != null) {
            // The 200 here is the search range in metres around the point.
            RegeocodeQuery query = new RegeocodeQuery(searchLatLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
            geocodeSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
        }
    }

    /**
     * 开始进行poi搜索
     */
    private void doSearchQuery() {
        LogUtil.showLog("doSearchQuery inputSearchKey", inputSearchKey);
        LogUtil.showLog("doSearchQuery searchType", searchType);
        // The keyword and type come from the current fields, so load-more pages repeat the same
        // filters as page 0.
        query = new PoiSearch.Query(inputSearchKey, searchType, "");
        query.setCityLimit(false);// 是否限制在当前城市
        query.setPageSize(20);// 设置每页最多返回多少条poi item
        query.setPageNum(currentPage);// 设置查询页码

        if (searchLatLonPoint != null) {
            try {
                poiSearch = new PoiSearch(this, query);
                poiSearch.setOnPoiSearchListener(this);// 设置查询结果监听，要实现PoiSearch.OnPoiSearchListener类
                // The results are bounded to a 10,000-metre radius around searchLatLonPoint.
                poiSearch.setBound(new PoiSearch.SearchBound(searchLatLonPoint, 10000));//设置搜索的中心点以及半径
                poiSearch.searchPOIAsyn();// 调用异步查询
            } catch (AMapException e) {
                e.printStackTrace();
                LogUtil.showLog("e", e);
            }
        }
    }

    /**
     * 给地图加入marker在屏幕中间
     */
    private void addMarkerInScreenCenter() {
        // The current camera target is converted to pixels, so the marker is pinned to that screen
        // spot.
        LatLng latLng = aMap.getCameraPosition().target;
        Point screenPosition = aMap.getProjection().toScreenLocation(latLng);
        View markerView = View.inflate(CTX, R.layout.map_center_marker_layout, null);
        locationMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromView(markerView)));
        //设置Marker在屏幕上,不跟随地图移动
        locationMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
        // A z-index of 1.0 keeps the centre marker drawn above other map items.
        locationMarker.setZIndex(1.0f);
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Tapping the row that is already selected does nothing.
            if (position != searchResultAdapter.getSelectedPosition()) {
                choosePoiItem = (PoiItem) searchResultAdapter.getItem(position);
                // The flag is set before the camera animates, so that move does not start a nearby
                // search that would reload the list under the tap.
                isItemClickAction = true;
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(choosePoiItem.getLatLonPoint().getLatitude(), choosePoiItem.getLatLonPoint().getLongitude()), 16));
                searchResultAdapter.setSelectedPosition(position);
            }
        }
    };

    private void updateListViewData(List<PoiItem> listData) {
        // Example: page 0 returns 20 items and the list shows 20. Load-more then fetches page 1,
        // and 20 more are appended, giving 40.
        if (currentPage == 0)
            resultData.clear();
        resultData.addAll(listData);
        searchResultAdapter.setData(resultData);
        // A non-empty page always leaves load-more enabled; only an empty or missing result marks
        // the end.
        stopLoadMore(true);
    }

    private void stopLoadMore(boolean isHasMore) {
        // The footer's no-more state is updated even when no load-more gesture is running.
        if (smartRefreshLayout.isLoading()) {
            smartRefreshLayout.finishLoadMore();
        }
        if (smartRefreshLayout.getRefreshFooter() != null) {
            ((SmartRefreshFooter) smartRefreshLayout.getRefreshFooter()).setNoMoreData(!isHasMore);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Only rCode 1000 with a result counts as success; in that case just the city is copied
        // into mapLocationInfo.
        if (rCode == 1000 && regeocodeResult != null) {
            if (mapLocationInfo != null) {
                mapLocationInfo.setCity(regeocodeResult.getRegeocodeAddress().getCity());
            }
        }
    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {  // 搜索poi的结果
                // Responses for an older query, such as a load-more that arrives after a new
                // centre search, are ignored.
                if (result.getQuery().equals(query)) {  // 是否是同一条
                    ArrayList<PoiItem> poiItems = result.getPois();// 取得当前页的poiitem数据，页数从数字0开始
                    // An empty page shows a toast and disables further load-more.
                    if (ListUtils.backArrayListSize(poiItems) > 0) {
                        updateListViewData(poiItems);
                    } else {
                        showToast("无更多搜索结果");
                        stopLoadMore(false);
                    }
                }
            } else {
                showToast("无更多搜索结果");
                stopLoadMore(false);
            }
        } else {
            // 请求失败：页码退回，停止加载更多，再次上拉时重新请求这一页
            if (currentPage > 0) {
                currentPage--;
            }
            stopLoadMore(true);
        }

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }

    @Override
    public void onEdTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every text change, including when geoAddress clears the box. Each change sends a
        // new tip request with the trimmed text and no city limit.
        String newText = s.toString().trim();
        InputtipsQuery inputquery = new InputtipsQuery(newText, "");
        inputquery.setCityLimit(false);
        Inputtips inputTips = new Inputtips(CTX, inputquery);
        inputTips.setInputtipsListener(inputTipsListener);
        inputTips.requestInputtipsAsyn();
    }

    Inputtips.InputtipsListener inputTipsListener = new Inputtips.InputtipsListener() {
        @Override
        public void onGetInputtips(List<Tip> tipList, int rCode) {
            if (rCode == 1000) {
                // autoTips and the displayed names are filled in parallel, so a drop-down position
                // indexes the matching Tip.
                autoTips = new ArrayList<>();
                List<String> autoData = new ArrayList<>();
                for (int i = 0; i < tipList.size(); i++) {
                    // Only tips that carry a point are offered in the drop-down, and kept in the same order.
                    if (tipList.get(i).getPoint() != null) {
                        autoTips.add(tipList.get(i));
                        autoData.add(tipList.get(i).getName());
                    }
                }
                // A new adapter replaces the old one on every successful response.
                ArrayAdapter<String> tipsAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.item_search_key_layout, autoData);
                searchKeyWordView.setAdapter(tipsAdapter);
                tipsAdapter.notifyDataSetChanged();

                if (isFirstInput) {
                    isFirstInput = false;
                    searchKeyWordView.showDropDown();
                }
            }
        }
    };


}
