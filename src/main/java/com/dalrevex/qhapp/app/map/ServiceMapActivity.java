/*
 * Shows service sites on an AMap map, with a filterable site list in one bottom sheet and a
 * per-site pager in another. initView asks for GPS permission, and the callback sets up the map.
 * Either the first location fix or a fallback point then sets the center, looks up its address and
 * loads sites. Sites are read first from a file cache on a worker thread, then updated over the
 * network; the merged list is saved again. toShowSiteMarker filters that list into localList and
 * clusterItemList, then posts to serviceMapHandler, which clusters the visible items, reconciles
 * markerList against the new clusters and redraws markers. Marker taps, pager page changes and the
 * sheet toggle all share clickCluster, siteVicinityList, markerList and bottomShowType (0 for list
 * mode, 1 for pager mode).
 */
package com.dalrevex.qhapp.app.map;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.dalrevex.amaputils.AMapHelper;
import com.dalrevex.amaputils.GpsUtil;
import com.dalrevex.amaputils.MapLocationInfo;
import com.dalrevex.amaputils.ShowMapResUtils;
import com.dalrevex.amaputils.cluster.Cluster;
import com.dalrevex.amaputils.cluster.ClusterItem;
import com.dalrevex.amaputils.cluster.RegionItem;
import com.dalrevex.lib.myrecycleview.MyRecycleView;
import com.dalrevex.lib.myrecycleview.OnBaseItemClick;
import com.dalrevex.lib.toolboxlibrary.AppViewUtils;
import com.dalrevex.lib.toolboxlibrary.FastJsonUtils;
import com.dalrevex.lib.toolboxlibrary.ListUtils;
import com.dalrevex.lib.toolboxlibrary.LogUtil;
import com.dalrevex.lib.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.lib.toolboxlibrary.PreferenceUtil;
import com.dalrevex.lib.toolboxlibrary.StringUtils;
import com.dalrevex.lib.view.AppEmptyView;
import com.dalrevex.lib.view.ImageViewUtils;
import com.dalrevex.lib.view.StrokeTextView;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.adapter.AdapterCallBack;
import com.dalrevex.qhapp.adapter.AdapterEnum;
import com.dalrevex.qhapp.adapter.AppRecycleAdapter;
import com.dalrevex.qhapp.adapter.ServiceBottomViewPageAdapter;
import com.dalrevex.qhapp.app.WebViewActivity;
import com.dalrevex.qhapp.base.ActivityHelper;
import com.dalrevex.qhapp.base.AppBaseActivity;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.bean.ChoosePoiInfo;
import com.dalrevex.qhapp.bean.ServiceMapV2Data;
import com.dalrevex.qhapp.bean.ServiceTabViewInfo;
import com.dalrevex.qhapp.bean.SiteInfo;
import com.dalrevex.qhapp.bean.SiteTypeInfo;
import com.dalrevex.qhapp.network.AllRequestApplication;
import com.dalrevex.qhapp.network.AppH5Config;
import com.dalrevex.qhapp.network.HttpCacheUtil;
import com.dalrevex.qhapp.network.MessageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Activity keeps all map, list and sheet state in fields that the network, camera, marker and
 * pager callbacks below read and write on the main thread.
 */
public class ServiceMapActivity extends AppBaseActivity {
    /**
     * 站点类型列表
     */
    List<SiteTypeInfo> allSiteTypeList;
    /**
     * Maps a type's dict value to its dict name; setShowSiteTypeView fills it only for type
     * entries whose id is non-empty.
     */
    Map<String, String> idToNameMap;

    /**
     * 返回
     */
    private LinearLayout backLayout;
    /**
     * 标题栏布局
     **/
    private View appStatusBarView;
    /**
     * 关闭本页面
     **/
    private ImageView topTitleLeftCloseIv;
    /**
     * 标题
     **/
    private TextView topTitleCenterTv;

    /**
     * 地图
     **/
    private MapView serviceMapMapView;
    /**
     * 加载动画布局
     **/
    private LinearLayout loadingLayout;
    /**
     * 加载动画
     **/
    private ImageView loadingGifIv;
    /**
     * 选择地址
     **/
    private TextView serviceMapChooseAddressTv;
    /**
     * 显示服务类型布局
     **/
    private LinearLayout serviceTypeLayout;
    /**
     * 显示站点列表
     **/
    private MyRecycleView showServiceMapSiteLv;
    /**
     * 目标位置
     **/
    private EditText destinationEt;
    /**
     * 跳转到选择地址页面
     **/
    private LinearLayout toChooseAddressLayout;
    /**
     * 底部试图动画
     **/
    private RelativeLayout serviceMapBehaviorLayout;
    /**
     * 底部动画滑动type
     **/
    private RelativeLayout serviceMapBehaviorVpLayout, serviceMapActivityVpLayout;
    /**
     * 底部试图动画ViewPager
     **/
    private ViewPager serviceMapBehaviorVp;
    /**
     * 查询当前可视区域站点
     **/
    private TextView showSearchMapTv;
    /**
     * 显示切换列表定位还是定位功能
     **/
    private ImageView serviceMapListLocationIv, serviceMapShowMapIv;
    /**
     * 地图底部弹框
     **/
    private BottomSheetBehavior serviceMapBehavior;

    /**
     * 顶部按钮布局
     **/
    private View showServiceActionView;
    /**
     * 显示活动布局
     **/
    private LinearLayout serviceTabActivityView;
    /**
     * 活动数量
     **/
    private TextView serviceTabActivityNumView;
    /**
     * 周边站点布局
     **/
    private LinearLayout serviceTabSiteView;
    /**
     * 周边站点数量
     **/
    private TextView serviceTabSiteNumView;
    /**
     * 我的布局
     **/
    private LinearLayout serviceTabMyView;
    /**
     * 我的数量
     **/
    private TextView serviceTabMyNumView;
    /**
     * 活动列表数据
     **/
    private MyRecycleView showActivityListView;
    /**
     * 我的列表数据
     **/
    private MyRecycleView showMyListView;
    /**
     * 站点服务类型list
     **/
    private LinearLayout serviceTypeView;
    /**
     * 活动展示viewPager
     **/
    private ViewPager serviceMapActivityVp;
    /**
     * 空内容view
     **/
    private AppEmptyView appEmptyView;

    /**
     * 选中服务站点数据
     **/
    private String chooseLatitude = "36.600000";
    /**
     * The point used as the search center, the reverse-geocode input, the detail-page origin and
     * the navigation start. It is kept as strings and parsed with Double.parseDouble, so it must
     * always hold a numeric text. The location fix, a POI pick, a camera pan and the address
     * fallback all overwrite it.
     */
    private String chooseLongitude = "101.800000";

    /**
     * 当前位置经纬度
     **/
    private String realLat = "36.600000";
    /**
     * The device position. Only the location callback and the address fallback set it; the locate
     * button animates back to it.
     */
    private String realLng = "101.800000";

    /**
     * Filled by the reverse-geocode callback or by a POI pick, and passed into the detail URL and
     * the navigation URL.
     */
    private String chooseAddressName = "";
    /**
     * 选中站点类型id
     **/
    private String chooseSiteTypeId = "";
    /**
     * 选中的站点
     **/
    private SiteInfo.SiteItemInfo chooseSiteItemInfo;
    /**
     * 当前页面高德地图
     **/
    private AMap aMap;
    /**
     * 地址相关操作
     **/
    private AMapHelper aMapHelper;

    /**
     * 定位标识
     **/
    private MapLocationInfo mapLocationInfo;

    /**
     * The text typed in destinationEt, which toShowSiteMarker passes to
     * ActivityHelper.doLocalSearch.
     */
    private String localSearchKey = "";
    /**
     * The what codes handled by serviceMapHandler.
     */
    private final int hideLoadingType = 0, calculateClusterType = 1, addClusterType = 2;
    /**
     * Rebuilt by doLocalSearch on each toShowSiteMarker call; calculateClusters groups only these
     * items.
     */
    private List<ClusterItem> clusterItemList = new ArrayList<>();
    /**
     * Rebuilt from scratch on every calculateClusters call.
     */
    private List<Cluster> clusterList = new ArrayList<>();
    /**
     * The cluster markers currently on the map. Each one carries its Cluster through setObject,
     * and each Cluster points back to its marker.
     */
    private List<Marker> markerList = new ArrayList<>();
    /**
     * The full site list, loaded from cache or network and merged with incremental updates.
     */
    private List<SiteInfo.SiteItemInfo> siteItemInfoList = new ArrayList<>();


    /**
     * The integer zoom last clustered for. It starts at 0, so the first finished camera move
     * inside the zoom range always re-clusters.
     */
    private int mapZoom = 0;
    /**
     * A zoom change re-clusters only while the integer zoom stays within 10..19 inclusive.
     */
    private final int maxCalculateZoom = 19, minCalculateZoom = 10;

    /**
     * The zoom that setMapCenter animates to.
     */
    private final float showDefaultZoom = 14;
    ///////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////点击marker
    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 点击过的cluster
     **/
    private Cluster clickCluster = null;
    /**
     * 是否点击了marker
     **/
    private boolean isClickMarker = false;
    /**
     * 点击点附近site数据
     **/
    private List<RegionItem> siteVicinityList = new ArrayList<>();
    /**
     * 底部显示到哪种状态
     **/
    private int bottomShowType = 0;

    ///////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////搜索地址
    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 当前屏幕中心经纬度
     **/
    private LatLng currentScreenLatLng = null;
    /**
     * 是否显示本区域搜索按钮
     **/
    private boolean isShowSearchThisCenter = false;
    /**
     * 是否在viewPage滑动
     **/
    private boolean isOnVpScroll = false;
    /**
     * 是刚刚选择地址后隐藏mark
     **/
    private boolean isAfterChooseAddress = false;
    /**
     * 是刚切换过类型
     **/
    private boolean isChooseSiteType = false;
    /**
     * 是点击搜索按钮
     **/
    private boolean isClickSearch = false;


    ///////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////设备高宽
    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    private int windowsWidth = 0;
    /**
     * Filled in initBundleData and used to place the floating action view.
     */
    private int windowsHeight = 0;

    /**
     * The resting vertical offset of showServiceActionView, computed in initView and shifted by
     * the sheet callbacks.
     */
    private float yMargin = 0;

    /**
     * Index into serviceTabViewInfoList, where 0 is activity, 1 is site and 2 is my. It starts at
     * 1 because initTabList gives the site tab the selected status.
     */
    private int tabChooseIndex = 1;

    /**
     * Sent as the distance parameter of the per-type site request.
     */
    private final int defaultDistance = 10000;
    /**
     * The filtered sites shown in the list. doLocalSearch refills it and the list adapter is built
     * from it.
     */
    private List<SiteInfo.SiteItemInfo> localList = new ArrayList<>();

    @Override
    public void initBundleData() {
        // Screen size is read once here; initView uses it for yMargin and the action view's
        // horizontal offset.
        windowsWidth = PhoneWindowsUtils.getWindowsWidth(CTX);
        windowsHeight = PhoneWindowsUtils.getWindowsHeight(CTX);

        allSiteTypeList = new ArrayList<>();
        idToNameMap = new HashMap<>();
        isNeedSetDark = false;
        // The long loading flag is cleared only when a request fails or the full site request
        // returns.
        isNeedLongLoading = true;
    }

    private int showMarkerViewSize = 0;
    /**
     * The marker count-bubble size and the normal and selected type-icon sizes, in pixels, set in
     * initView from dp values.
     */
    private int defaultSiteTypeImageViewSize = 0, selectSiteTypeImageViewSize = 0;

    @Override
    public void initView() {

        // Views are looked up first, because the positioning, listener setup and tab setup below
        // all use them.
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        appStatusBarView = findViewById(R.id.app_status_bar_view);
        topTitleLeftCloseIv = (ImageView) findViewById(R.id.top_title_left_close_iv);
        topTitleCenterTv = (TextView) findViewById(R.id.top_title_center_tv);
        serviceMapMapView = (MapView) findViewById(R.id.service_map_map_view);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        loadingGifIv = (ImageView) findViewById(R.id.loading_gif_iv);
        serviceMapChooseAddressTv = (TextView) findViewById(R.id.service_map_choose_address_tv);
        serviceTypeLayout = (LinearLayout) findViewById(R.id.service_type_layout);
        showServiceMapSiteLv = (MyRecycleView) findViewById(R.id.show_search_result_lv);
        destinationEt = (EditText) findViewById(R.id.destination_et);
        toChooseAddressLayout = (LinearLayout) findViewById(R.id.to_choose_address_layout);


        serviceMapBehaviorLayout = (RelativeLayout) findViewById(R.id.service_map_behavior_layout);
        serviceMapBehaviorVpLayout = (RelativeLayout) findViewById(R.id.service_map_behavior_vp_layout);
        serviceMapBehaviorVp = (ViewPager) findViewById(R.id.service_map_behavior_vp);
        showSearchMapTv = (TextView) findViewById(R.id.show_search_map_tv);
        serviceMapListLocationIv = (ImageView) findViewById(R.id.service_map_list_location_iv);
        serviceMapShowMapIv = (ImageView) findViewById(R.id.service_map_show_map_iv);
        serviceMapBehavior = BottomSheetBehavior.from(serviceMapBehaviorLayout);


        showServiceActionView = findViewById(R.id.show_service_action_view);
        serviceTabActivityView = (LinearLayout) findViewById(R.id.service_tab_activity_view);
        serviceTabActivityNumView = (TextView) findViewById(R.id.service_tab_activity_num_view);
        serviceTabSiteView = (LinearLayout) findViewById(R.id.service_tab_site_view);
        serviceTabSiteNumView = (TextView) findViewById(R.id.service_tab_site_num_view);
        serviceTabMyView = (LinearLayout) findViewById(R.id.service_tab_my_view);
        serviceTabMyNumView = (TextView) findViewById(R.id.service_tab_my_num_view);
        showActivityListView = (MyRecycleView) findViewById(R.id.show_activity_list_view);
        showMyListView = (MyRecycleView) findViewById(R.id.show_my_list_view);
        serviceTypeView = (LinearLayout) findViewById(R.id.service_type_view);
        serviceMapActivityVpLayout = (RelativeLayout) findViewById(R.id.service_map_activity_vp_layout);
        serviceMapActivityVp = (ViewPager) findViewById(R.id.service_map_activity_vp);
        appEmptyView = (AppEmptyView) findViewById(R.id.app_empty_view);


        // Places the action view 310dp above the window bottom, minus the status bar. Example: a
        // 2000px window, 310dp = 930px at 3x density and a 75px status bar give 995px.
        yMargin = (float) windowsHeight - AppViewUtils.dp2Px(CTX, 310) - PhoneWindowsUtils.getStatusBarHeight(CTX);//底部弹框顶部距离
        // Keeps the action view 60dp from the right edge.
        showServiceActionView.setTranslationX(windowsWidth - AppViewUtils.dp2Px(CTX, 60));
        showServiceActionView.setTranslationY(yMargin);
        // The list sheet's slide callback fades and moves the action view while list mode is
        // active.
        serviceMapBehavior.addBottomSheetCallback(bottomSheetCallback);


        serviceTabActivityView.setOnClickListener(this);
        serviceTabSiteView.setOnClickListener(this);
        serviceTabMyView.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        showSearchMapTv.setOnClickListener(this);
        toChooseAddressLayout.setOnClickListener(this);
        serviceMapShowMapIv.setOnClickListener(this);
        serviceMapListLocationIv.setOnClickListener(this);
        appEmptyView.setOnClickListener(this);

        destinationEt.addTextChangedListener(textWatcher);

        topTitleCenterTv.setText("服务地图");
        // MapView must receive onCreate with the saved state before getMap is used in
        // initAMapConfig; the other lifecycle methods below forward to it as well.
        serviceMapMapView.onCreate(onCreateBundle);
        topTitleLeftCloseIv.setVisibility(View.GONE);
        // The loading overlay stays visible until the first finished camera move posts
        // hideLoadingType.
        loadingLayout.setVisibility(View.VISIBLE);

        ImageViewUtils.getInstance().showGifFromAsset(CTX, "appLoading.gif", loadingGifIv);

        // The answer arrives in onGpsPermissionCallback, which sets up the map and starts the
        // first load.
        checkGpsPermission();

        //视图高宽设置
        AppViewUtils.initHeightPXSize(appStatusBarView, PhoneWindowsUtils.getStatusBarHeight(CTX));

        // Pixel sizes are converted once here so that marker and type views can be resized without
        // recomputing.
        showMarkerViewSize = AppViewUtils.dp2Px(CTX, 30);
        defaultSiteTypeImageViewSize = AppViewUtils.dp2Px(CTX, 50);
        selectSiteTypeImageViewSize = AppViewUtils.dp2Px(CTX, 60);


        // The tabs must exist before any marker tap or filterSiteClusters call, because both index
        // serviceTabViewInfoList.
        initTabList();
        // The type row is built when this request returns, in setShowSiteTypeView.
        getTypeList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView lifecycle calls are forwarded only when the view was found, which keeps the
        // map's own state in step with the Activity.
        if (serviceMapMapView != null) {
            serviceMapMapView.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        // The map resumes before the base Activity does, and pauses before it below.
        if (serviceMapMapView != null) {
            serviceMapMapView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (serviceMapMapView != null) {
            serviceMapMapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (serviceMapMapView != null) {
            // The map saves its state into the same bundle that onCreate later passes back.
            serviceMapMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);

        if (v == toChooseAddressLayout) {
            // The picked place returns through onActivityResult.
            appStartActivityForResult(new Intent(this, POISearchActivity.class), AppConfig.RequestCode);
        } else if (v == serviceMapShowMapIv) {
            // In pager mode this returns to list mode; in list mode it opens the pager for the
            // visible sites.
            onCloseChangeUI();
        } else if (v == serviceMapListLocationIv) {
            // Recenters on the device position at the last clustered zoom; aMap must already be
            // set by initAMapConfig.
            LatLng latLng = new LatLng(Double.parseDouble(realLat), Double.parseDouble(realLng));
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, mapZoom));
        } else if (v == showSearchMapTv) {
            // isClickSearch blocks repeat taps until calculateClusters, or a non-empty per-type
            // response, clears it. While it is set, the next clustering pass first removes every
            // marker.
            if (!isClickSearch) {
                isClickSearch = true;
                toShowSiteMarker();
            }
        } else if (v == serviceTabActivityView || v == serviceTabSiteView || v == serviceTabMyView) {
            // Maps the tapped tab view to its index: activity 0, site 1, my 2.
            onChangeShowTabView(v == serviceTabActivityView ? 0 : v == serviceTabSiteView ? 1 : 2);
        } else if (v == backLayout) {
            finish();
        } else if (v == appEmptyView) {
            // Retry from the empty view. Setting isChooseSiteType lets a per-type response redraw
            // even after a pan, and getSiteList reloads from the cache and then the network.
            appEmptyView.showLoading();
            isChooseSiteType = true;
            getSiteList();
        }
    }

    @Override
    public void onGpsPermissionCallback(boolean hasPermission) {
        super.onGpsPermissionCallback(hasPermission);
        // Location tracking needs both the permission and GPS switched on.
        boolean isOpen = GpsUtil.isOpenGPS(CTX);

        if (hasPermission && isOpen) {
            // With tracking on, the first location fix drives the center, the address and the site
            // load.
            initAMapConfig(true);
        } else {
            // Without tracking, the map is set up and everything loads around the current choose
            // point instead.
            initAMapConfig(false);
            setMapCenter();
            getSiteList();
            getChooseLatLonAddress();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only a POI pick with the expected request code, the expected result code and non-null
        // data is handled.
        if (AppConfig.RequestCode == requestCode && resultCode == AppConfig.CHOOSE_POI_CODE && data != null) {
            ChoosePoiInfo chooseData = (ChoosePoiInfo) data.getSerializableExtra("chooseData");
            chooseLatitude = chooseData.getLatitude();
            chooseLongitude = chooseData.getLongitude();
            chooseAddressName = chooseData.getLocationName();
            serviceMapChooseAddressTv.setText(chooseData.getLocationName());


            // This flag lets the next per-type response redraw markers even while a pan flag is
            // set; that response handler clears it.
            isAfterChooseAddress = true;
            // Moving the camera triggers onCameraChangeFinish, which re-clusters around the new
            // center.
            setMapCenter();
        }
    }


    /**
     * 初始化定位配置
     **/
    private MyLocationStyle myLocationStyle;

    private void initAMapConfig(boolean isOpenLocationPermission) {

        // The map and the location style are created once; later calls reuse them and only refresh
        // the settings and listeners.
        if (aMap == null) {
            aMap = serviceMapMapView.getMap();
            myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationType(0);
        }

        // Location updates are requested every 2000 ms.
        myLocationStyle.interval(2000);
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示，非必需设置。
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);

        aMap.setOnCameraChangeListener(onCameraChangeListener);
        // Users cannot zoom out below level 5.
        aMap.setMinZoomLevel(5f);
        aMap.setOnMarkerClickListener(onMarkerClickListener);

        // The location listener and the blue-dot layer are attached only when tracking is allowed;
        // otherwise location is switched off explicitly.
        if (isOpenLocationPermission) {
            aMap.setMyLocationStyle(myLocationStyle);
            aMap.setOnMyLocationChangeListener(onMyLocationChangeListener);
            aMap.setMyLocationEnabled(true);
        } else {
            aMap.setMyLocationEnabled(false);
        }

    }

    private void getTypeList() {

        // The response is handled in the querySiteTypeList branch of doAfterRequestSuccess.
        noNeedLoadingRequest(AllRequestApplication.querySiteTypeList,
                new MessageInfo("dictType", "mapType"),
                new MessageInfo("pid", "1136114012359897090"),
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
    }

    /**
     * 查询站点
     **/
    private void getSiteList() {
        // Every site reload goes through the cached full-list path.
        queryAllSiteList();
    }

    /**
     * 根据类型选择数据
     **/
    private void queryOneTypeSiteList() {
        // Requests up to 1000 sites on page 1 within defaultDistance of the choose point, filtered
        // by the typed name and the selected type; the querySiteList branch handles the result.
        noNeedLoadingRequest(AllRequestApplication.querySiteList,
                new MessageInfo("limit", 1000),
                new MessageInfo("page", 1),
                new MessageInfo("distance", defaultDistance),
                new MessageInfo("lat", chooseLatitude),
                new MessageInfo("lng", chooseLongitude),
                new MessageInfo("name", destinationEt.getText().toString()),
                new MessageInfo("typeId", chooseSiteTypeId),
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
    }

    /**
     * 查询全部数据
     **/
    private String cacheFileName = AllRequestApplication.querySiteAllV2.replaceAll("/", "_");

    private void queryAllSiteList() {
        // The cache file is read off the main thread, then control returns to the UI thread, so
        // that siteItemInfoList and the views change only on the main thread.
        new Thread(() -> {
            String cacheData = HttpCacheUtil.getHttpCacheUtil().readCacheData(CTX, cacheFileName);
            runOnUiThread(() -> readCacheSuccess(cacheFileName, cacheData));
        }).start();
    }


    //是否有缓存数据
    private boolean isHasCacheData = false;

    private void readCacheSuccess(String fileName, String data) {

        LogUtil.showLog("readCacheSuccess fileName:", fileName);
        LogUtil.showLog("readCacheSuccess cacheData:", data);

        // A cache that parses to sites is the base list. getNetData then asks only for changes
        // since the saved update time. If the cache is missing or unreadable, the time stays empty
        // and the full list is requested.
        if (!StringUtils.isStringToNUll(data)) {
            try {
                // If parsing throws, neither siteItemInfoList nor isHasCacheData is assigned, so
                // both keep their earlier values.
                siteItemInfoList = FastJsonUtils.backList(data, SiteInfo.SiteItemInfo.class);
                isHasCacheData = ListUtils.listIsHasData(siteItemInfoList);
            } catch (Exception e) {
                LogUtil.showLog("queryAllSiteList readCache e:", e.getMessage());
            }
        }

        // The network request runs whether or not a usable cache was found.
        getNetData();
    }

    /**
     * 请求网络
     **/
    private void getNetData() {
        String time = "";
        String preferenceTime = PreferenceUtil.getInstance().getString(AppConfig.serviceMapUpDateTime, "");
        // An update time is sent only when a cache with sites exists and a time was saved.
        // Example: 50 cached sites and a saved time T send updateTime=T, so the reply lists only
        // sites added or removed since T.
        if (isHasCacheData && !StringUtils.isStringToNUll(preferenceTime)) {
            time = preferenceTime;
        }

        // The reply is handled in the querySiteAllV2 branch of doAfterRequestSuccess.
        needLoadingRequest(AllRequestApplication.querySiteAllV2,
                new MessageInfo("updateTime", time),
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
    }


    @Override
    public void doAfterRequestFail(String requestTag, Object result, String message) {
        super.doAfterRequestFail(requestTag, result, message);

        // Any failed request, whatever its tag, ends the long loading state and closes the dialog.
        isNeedLongLoading = false;
        dismissProgressDialog();
    }

    @Override
    public void doAfterRequestSuccess(String requestTag, String resultsMsg) {
        super.doAfterRequestSuccess(requestTag, resultsMsg);
        // Responses are dispatched by request tag. A parse exception is only logged, so state
        // assigned before the throw is kept.
        try {
            if (requestTag.equals(AllRequestApplication.querySiteTypeList)) {

                // Replaces the type list, then rebuilds the type row from it.
                allSiteTypeList = FastJsonUtils.backList(resultsMsg, SiteTypeInfo.class);
                setShowSiteTypeView();
            } else if (requestTag.equals(AllRequestApplication.querySiteList)) {
                SiteInfo siteInfo = FastJsonUtils.jsonToBean(resultsMsg, SiteInfo.class);
                // Replaces the full list with this type-filtered page.
                siteItemInfoList = siteInfo.getList();


                if (ListUtils.listIsHasData(siteItemInfoList)) {

                    // Markers are redrawn unless a pan is waiting for a manual search. An address
                    // pick or a type switch still forces the redraw, and each flag is consumed
                    // here. Example: after a pan sets isShowSearchThisCenter, a plain reply
                    // updates the list field but leaves the map as it was.
                    if (!isShowSearchThisCenter || isAfterChooseAddress || isChooseSiteType) {
                        if (isAfterChooseAddress) {
                            isAfterChooseAddress = false;
                        }
                        if (isChooseSiteType) {
                            isChooseSiteType = false;
                        }

                        toShowSiteMarker();
                    }

                    // isClickSearch is reset only when the reply holds at least one site.
                    isClickSearch = false;
                }

            } else if (AllRequestApplication.querySiteAllV2.equals(requestTag)) {
                ServiceMapV2Data serviceMapData = FastJsonUtils.jsonToBean(resultsMsg, ServiceMapV2Data.class);

                if (serviceMapData != null) {
                    // With no cache, the add list becomes the whole list. With a cache,
                    // ActivityHelper.handlerServiceMapLocalData receives the cached list with the
                    // add and remove lists.
                    if (!isHasCacheData) {
                        siteItemInfoList = serviceMapData.getAddList();
                    } else {
                        ActivityHelper.handlerServiceMapLocalData(siteItemInfoList, serviceMapData.getAddList(), serviceMapData.getRemoveList());
                    }

                    // The map is redrawn from the merged list before anything is saved.
                    toShowSiteMarker();

                    //保存时间
                    PreferenceUtil.getInstance().saveString(AppConfig.serviceMapUpDateTime, serviceMapData.getUpdateTime());
                    // The new update time and the merged list are stored together, so the next
                    // launch asks only for changes since this reply.
                    HttpCacheUtil.getHttpCacheUtil().saveCacheData(CTX, cacheFileName, FastJsonUtils.listToJSONString(siteItemInfoList));
                }

                // Loading ends for this request even when the reply parsed to null.
                isNeedLongLoading = false;
                dismissProgressDialog();
            }
        } catch (Exception e) {
            LogUtil.showLog("doAfterRequestSuccess 异常:", e.getMessage());
        }
    }

    /**
     * 显示站点服务类型view
     **/
    private void setShowSiteTypeView() {
        // Nothing is rebuilt when the type list is empty, so the old row and selection stay.
        if (ListUtils.listIsHasData(allSiteTypeList)) {
            serviceTypeLayout.removeAllViews();
            // A new SiteTypeInfo is put at index 0, so each child view's index equals its list
            // index and the first child is the initial selection. The list itself grows by one on
            // each call.
            allSiteTypeList.add(0, new SiteTypeInfo());
            for (int i = 0; i < allSiteTypeList.size(); i++) {
                SiteTypeInfo siteTypeInfo = allSiteTypeList.get(i);


                // One row item is inflated per type entry. Logo and name are set only when attr1
                // is non-empty; otherwise the item keeps its inflated look.
                View view = View.inflate(CTX, R.layout.item_site_type_layout, null);
                ImageView item_site_type_logo_iv = (ImageView) view.findViewById(R.id.item_site_type_logo_iv);
                TextView item_site_type_name_tv = (TextView) view.findViewById(R.id.item_site_type_name_tv);

                if (!StringUtils.isStringToNUll(siteTypeInfo.getAttr1())) {

                    ImageViewUtils.getInstance().showUrlImg(CTX, siteTypeInfo.getAttr1(),
                            item_site_type_logo_iv);
                    item_site_type_name_tv.setText(siteTypeInfo.getDictName());
                }

                // The loop index is copied to a local so that the click lambda can capture it.
                int typeIndex = i;
                view.setOnClickListener(v -> {
                    // A tap on the selected type does nothing. Any other tap switches
                    // chooseSiteTypeId, restyles the row and refilters the loaded list locally,
                    // with no network call.
                    if (chooseSiteTypeIndex != typeIndex) {
                        isChooseSiteType = true;
                        chooseSiteTypeId = siteTypeInfo.getDictValue();
                        chooseViewAddBg(typeIndex);
                        toShowSiteMarker();
                    }
                });
                serviceTypeLayout.addView(view);

                if (!StringUtils.isStringToNUll(siteTypeInfo.getId()))
                    idToNameMap.put(siteTypeInfo.getDictValue(), siteTypeInfo.getDictName());
            }

            // The first entry starts selected, and its dict value becomes the type filter.
            chooseSiteTypeId = allSiteTypeList.get(0).getDictValue();
            chooseViewAddBg(0);
        }
    }

    /**
     * 设置view状态
     **/
    int chooseSiteTypeIndex = -1;
    /**
     * Colors for unselected and selected type names.
     */
    private int defaultColor = R.color.color_333333, selectColor = R.color.color_007aff;

    /**
     * Moves the highlight. Example: going from 0 to 2 resets child 0 to the default color and
     * 50dp, then gives child 2 the select color and 60dp.
     */
    private void chooseViewAddBg(int chooseSiteIndex) {

        // On the first call the index is -1, so there is nothing to reset.
        if (chooseSiteTypeIndex > -1) {
            setViewStyle(chooseSiteTypeIndex, defaultColor, defaultSiteTypeImageViewSize);
        }
        setViewStyle(chooseSiteIndex, selectColor, selectSiteTypeImageViewSize);

        // The new index is stored last, so the next call knows which child to reset.
        chooseSiteTypeIndex = chooseSiteIndex;
    }

    private void setViewStyle(int chooseSiteIndex, int colorId, int size) {
        // The index must be a valid child of serviceTypeLayout, which holds true while the row
        // matches allSiteTypeList.
        View view = serviceTypeLayout.getChildAt(chooseSiteIndex);
        TextView item_site_type_name_tv = (TextView) view.findViewById(R.id.item_site_type_name_tv);
        item_site_type_name_tv.setTextColor(CTX.getResources().getColor(colorId));

        ImageView item_site_type_logo_iv = (ImageView) view.findViewById(R.id.item_site_type_logo_iv);
        AppViewUtils.initViewSize(item_site_type_logo_iv, size, size);
    }

    /**
     * 显示站点标记
     **/
    private void toShowSiteMarker() {


        // With no sites loaded, the list, the empty view and the markers all stay as they were.
        if (ListUtils.listIsHasData(siteItemInfoList)) {

            //计算服务marker显示范围
            ActivityHelper.calculateShowMargin(siteItemInfoList, chooseLatitude, chooseLongitude);

            // Both output lists are cleared before doLocalSearch refills them, so entries from
            // earlier filters do not pile up.
            localList.clear();
            clusterItemList.clear();

            // doLocalSearch is given the full list, the typed key and the type id, and fills the
            // two output lists; the rest of this method reads only those lists.
            ActivityHelper.doLocalSearch(siteItemInfoList, localList, clusterItemList, localSearchKey, chooseSiteTypeId);

            if (ListUtils.listIsHasData(localList)) {
                showServiceMapSiteLv.setVisibility(View.VISIBLE);
                appEmptyView.setVisibility(View.GONE);
                // The adapter is built once, on the first non-empty result; later results go
                // through setAdapterNewListData.
                if (tabSiteListReAdapter == null) {
                    tabSiteListReAdapter = new AppRecycleAdapter(CTX, localList, AdapterEnum.Service_Site_List);
                    tabSiteListReAdapter.setOnBaseItemClick(onBaseItemClick);

                    showServiceMapSiteLv.setLayoutManager(new LinearLayoutManager(CTX));
                    showServiceMapSiteLv.setAdapter(tabSiteListReAdapter);
                } else {
                    tabSiteListReAdapter.setAdapterNewListData(localList, false);
                }
            } else {
                // When no site matches, the list is hidden and the empty view is shown. Tapping
                // the empty view reloads the data.
                showServiceMapSiteLv.setVisibility(View.GONE);
                appEmptyView.setVisibility(View.VISIBLE);
                appEmptyView.showEmpty();
            }
            // Clustering is posted rather than called, so it runs on a later main-loop turn, after
            // this method returns.
            serviceMapHandler.sendEmptyMessage(calculateClusterType);
        }
    }


    /**
     * 设置中心
     **/
    private void setMapCenter() {
        // Throws NumberFormatException if the choose strings are not numeric.
        LatLng latLng = new LatLng(Double.parseDouble(chooseLatitude), Double.parseDouble(chooseLongitude));
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, showDefaultZoom));

        CameraPosition cameraPosition = aMap.getCameraPosition();
        // mapZoom takes the integer part of the zoom that the camera reports right after the
        // animation starts.
        mapZoom = (int) cameraPosition.zoom;
    }

    /**
     * 添加中心标记
     **/
    private Marker centerMarker;

    private void setCenterMarker() {
        // Marks the current choose point.
        final LatLng mapCenterLatlng = new LatLng(new Double(chooseLatitude).doubleValue(), new Double(chooseLongitude).doubleValue());
        // The previous center marker is removed first, so at most one is tracked.
        if (centerMarker != null) {
            centerMarker.remove();
        }
        if (aMap != null) {

            View markerView = View.inflate(CTX, R.layout.map_center_marker_layout, null);

            MarkerOptions markerOption = new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromView(markerView)) //设置marker图标
                    .position(mapCenterLatlng);
            centerMarker = aMap.addMarker(markerOption);
            // Z index 1 keeps it level with normal cluster markers and below a tapped marker,
            // which gets 2.
            centerMarker.setZIndex(1.0f);
        }
    }


    /**
     * 地图消息处理：隐藏加载、计算聚合、添加聚合点
     **/
    private final Handler serviceMapHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each case runs on the main looper, one message at a time.
            switch (msg.what) {
                case hideLoadingType:
                    loadingLayout.setVisibility(View.GONE);
                    break;
                case calculateClusterType:
                    // calculateClusters posts addClusterType when it finishes, so drawing happens
                    // on the next turn.
                    calculateClusters();
                    break;
                case addClusterType:
                    // The center marker is redrawn first, then each cluster from the last
                    // calculation is added or updated.
                    setCenterMarker();
                    for (Cluster cluster : clusterList) {
                        addSingleClusterToMap(cluster, false);
                    }
                    // In pager mode, siteVicinityList and the pager are refreshed from the new
                    // markers.
                    if (bottomShowType == 1) {
                        filterSiteClusters();
                    }

                    break;
            }
        }
    };

    /**
     * 定位回调
     **/
    private AMap.OnMyLocationChangeListener onMyLocationChangeListener = new AMap.OnMyLocationChangeListener() {
        @Override
        public void onMyLocationChange(Location location) {

            // The Location is turned into a string and parsed by MapLocationInfo.backLocationInfo.
            String backLocationData = location.toString();
            LogUtil.showLog("backLocationData", backLocationData);


            mapLocationInfo = MapLocationInfo.backLocationInfo(backLocationData);
            // If parsing fails, the previous choose point is kept, but the map still recenters and
            // reloads.
            if (mapLocationInfo != null) {

                chooseLatitude = mapLocationInfo.getLatitude();
                chooseLongitude = mapLocationInfo.getLongitude();
                realLat = chooseLatitude;
                realLng = chooseLongitude;
            }

            // A fix fires this on every interval until the first finished camera move during
            // loading turns tracking off, so in practice the first fix drives the initial load.
            setMapCenter();
            getChooseLatLonAddress();
            getSiteList();
        }
    };

    /**
     * 首次打开本页面
     **/
    boolean isFirstOpenThisActivity = true;

    private void getChooseLatLonAddress() {

        // The helper and its callback are built once; each later call only issues a new lookup.
        if (aMapHelper == null) {
            aMapHelper = new AMapHelper(info -> {

                chooseAddressName = info.getLocationInfo();

                // A first result whose address starts with the fixed prefix is shown as is. After
                // the first result, every address is accepted.
                if (chooseAddressName.startsWith("青海") || !isFirstOpenThisActivity) {
                    serviceMapChooseAddressTv.setText(chooseAddressName);
                    isFirstOpenThisActivity = false;


                    // The list adapter is given the result of ActivityHelper.filterShowList for
                    // the returned city and the two positions.
                    if (tabSiteListReAdapter != null) {
                        String city = info.getCity();
                        List<SiteInfo.SiteItemInfo> itemInfoList = ActivityHelper.filterShowList(localList, city, chooseLatitude, chooseLongitude, realLat, realLng);
                        tabSiteListReAdapter.setAdapterNewListData(itemInfoList, false);
                    }
                } else {
                    // A first result without the prefix still shows its address, but both the
                    // choose point and the real point fall back to fixed default coordinates, and
                    // the map recenters there.
                    serviceMapChooseAddressTv.setText(chooseAddressName);
                    isFirstOpenThisActivity = false;
                    //默认值
                    chooseLatitude = "36.600000";
                    chooseLongitude = "101.800000";
                    realLat = "36.600000";
                    realLng = "101.800000";
                    setMapCenter();
                }
            });
        }
        // Looks up the address of the current choose point; the result arrives in the callback
        // above.
        aMapHelper.gpsToAddress(CTX, chooseLatitude, chooseLongitude);
    }


    ///////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////地图状态变化回调
    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    private AMap.OnCameraChangeListener onCameraChangeListener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {

            // Only logged: the finish callback records the zoom it clusters for.
            LogUtil.showLog("onCameraChangeListener onCameraChange", "cameraPosition : " + cameraPosition.zoom);
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {


            // Ignored in pager mode, so camera moves made by setMarkerToChange do not re-cluster
            // or move the choose point.
            if (isOnVpScroll) return;

            int mapZoomLocal = (int) cameraPosition.zoom;

            // The first finish only records the target. A later finish at a different target marks
            // a pan; a finish at the same target clears the mark.
            if (currentScreenLatLng == null) {
                isShowSearchThisCenter = false;
                currentScreenLatLng = cameraPosition.target;
            } else if (!currentScreenLatLng.equals(cameraPosition.target)) {
                isShowSearchThisCenter = true;
                currentScreenLatLng = cameraPosition.target;
            } else {
                isShowSearchThisCenter = false;
            }
            LogUtil.showLog("onCameraChangeListener onCameraChangeFinish", "isShowSearchThisCenter : " + isShowSearchThisCenter);

            // After a pan, the choose point becomes the screen center, its address is looked up
            // and the visible area is re-clustered. Example: dragging the map east moves
            // chooseLongitude to the new center longitude.
            if (isShowSearchThisCenter) {

                chooseLongitude = currentScreenLatLng.longitude + "";
                chooseLatitude = currentScreenLatLng.latitude + "";

                getChooseLatLonAddress();
                serviceMapHandler.sendEmptyMessage(calculateClusterType);
            }

            // Once loading is hidden, only a whole-level zoom change inside 10..19 re-clusters and
            // updates mapZoom. Example: a zoom from 14.2 to 14.8 stays at 14 and is skipped; 14 to
            // 9 is skipped and mapZoom stays 14.
            if (loadingLayout.getVisibility() == View.GONE) {

                if (mapZoomLocal != mapZoom) {
                    if (mapZoomLocal <= maxCalculateZoom && mapZoomLocal >= minCalculateZoom) {
                        serviceMapHandler.sendEmptyMessage(calculateClusterType);
                        mapZoom = mapZoomLocal;
                    }
                }
            } else {
                // The first finished move during loading hides the overlay, clusters the markers
                // and turns location tracking off, so later fixes no longer recenter the map.
                serviceMapHandler.sendEmptyMessage(hideLoadingType);
                serviceMapHandler.sendEmptyMessage(calculateClusterType);
                if (aMap.isMyLocationEnabled())
                    aMap.setMyLocationEnabled(false);
            }

        }
    };

    private void calculateClusters() {

        // After a search-area tap, every existing marker is removed and the list emptied, so the
        // redraw starts fresh.
        if (isClickSearch) {
            if (ListUtils.listIsHasData(markerList)) {
                for (Marker marker : markerList) {

                    marker.remove();
                }
            }
            markerList.clear();
            isClickSearch = false;
        }

        // Clusters are rebuilt from zero on each pass.
        clusterList.clear();

        if (aMap != null) {
            // Only items inside the visible region are clustered.
            LatLngBounds bounds = aMap.getProjection().getVisibleRegion().latLngBounds;
            Cluster cluster = null;
            for (ClusterItem clusterItem : clusterItemList) {
                LatLng latlng = clusterItem.getPosition();//获取marker的position
                if (bounds.contains(latlng)) {//判断是否在这个区域中
                    // Greedy grouping: an item joins the first existing cluster within range;
                    // otherwise it starts a new cluster at its own position. The order of
                    // clusterItemList therefore shapes the result.
                    cluster = getCluster(latlng, clusterList);

                    if (cluster != null) {
                        cluster.addClusterItem(clusterItem);
                    } else {
                        cluster = new Cluster(latlng);
                        cluster.addClusterItem(clusterItem);
                        clusterList.add(cluster);
                    }
                }
            }
        }

        // Reconciles old markers with the new clusters. A marker is kept only if some cluster
        // center equals its position and that cluster holds the same number of items.
        if (ListUtils.listIsHasData(markerList)) {

            List<Integer> removePosList = new ArrayList<>();
            int removeStart = 0;
            for (int i = 0; i < markerList.size(); i++) {
                boolean markIsNull = true;
                Marker oldMapMarker = markerList.get(i);
                // Each marker's object is the Cluster it was drawn for, as set in
                // oldMarkerChangeNewMarker.
                Cluster oldMapMarkerCluster = (Cluster) oldMapMarker.getObject();

                for (Cluster cluster : clusterList) {//该区域下有clusterItem才添加到地图上
                    if (markIsNull) {
                        LatLng clusterLatLng = cluster.getCenterLatLng();


                        LatLng oldMapMarkerLatLng = oldMapMarker.getOptions().getPosition();

                        // Exact LatLng equality is used. A cluster center is its first item's
                        // position, so it stays stable while that item starts the cluster.
                        if (oldMapMarkerLatLng.equals(clusterLatLng)) {
                            markIsNull = false;


                            int clusterSize = cluster.getClusterCount();
                            int oldMarkerClusterSize = oldMapMarkerCluster.getClusterCount();

                            if (oldMarkerClusterSize != clusterSize) {
                                removePosList.add(i);
                            }

                        }
                    } else {
                        break;
                    }
                }

                // A marker with no matching cluster center is removed.
                if (markIsNull) {// 如果该区域中没有点，不重新添加
                    removePosList.add(i);
                }
            }


            // removePosList is ascending, and each removal shifts later markers down by one, so
            // removeStart is subtracted. Example: positions [1, 3] remove index 1, then index 2.
            for (Integer removePos : removePosList) {
                markerList.get(removePos - removeStart).remove();
                markerList.remove(removePos - removeStart);
                removeStart++;
            }


        }
        // Drawing is posted, so addClusterType sees the final clusterList and the pruned
        // markerList.
        serviceMapHandler.sendEmptyMessage(addClusterType);
    }

    /**
     * 把集合按区域分块
     **/
    private Cluster getCluster(LatLng latLng, List<Cluster> clusters) {
        // Returns the first cluster within 40dp on screen. Example: at 2 m per pixel with 40dp =
        // 120px, items closer than 240 m merge. At zoom 19 or above nothing merges, so each item
        // gets its own cluster.
        for (Cluster cluster : clusters) {
            LatLng centerLatLng = cluster.getCenterLatLng();
            double distance = AMapUtils.calculateLineDistance(latLng, centerLatLng);//计算两个经纬度的距离
            // The threshold is rebuilt on each pass from the current meters-per-pixel scale.
            double clusterDistance = AppViewUtils.dp2Px(CTX, 40) * aMap.getScalePerPixel();
            int mapZoomLocal = (int) aMap.getCameraPosition().zoom;//地图比例20为最大，比如说数字越大距离越小

            if (distance < clusterDistance && mapZoomLocal < 19) {
                return cluster;
            }
        }
        return null;
    }

    private void addSingleClusterToMap(Cluster cluster, boolean isClickMarker) {

        // The field isClickMarker chooses the mode; the parameter only chooses how this cluster is
        // drawn.
        LatLng latLng = cluster.getCenterLatLng();


        //如果通过手势修改地图中心点的的操作
        if (!this.isClickMarker) {


            // Outside pager mode, the marker at the same position is redrawn in place; if there is
            // none, a new marker is appended.
            boolean isHasThisPos = false;
            for (int i = 0; i < markerList.size(); i++) {
                Marker markerOld = markerList.get(i);
                LatLng markLatLng = markerOld.getPosition();

                if (markLatLng.equals(latLng)) {
                    isHasThisPos = true;
                    Marker marker = oldMarkerChangeNewMarker(markerOld, cluster, isClickMarker);
                    markerList.set(i, marker);
                    break;
                }
            }

            if (!isHasThisPos) {
                Marker marker = oldMarkerChangeNewMarker(null, cluster, isClickMarker);
                markerList.add(marker);

            }
        } else {
            // In pager mode, all markers are walked. A cluster that has no marker at its position
            // is not added here.
            for (int i = 0; i < markerList.size(); i++) {

                Marker oldMapMarker = markerList.get(i);
                LatLng oldMapLatLng = oldMapMarker.getPosition();
                float distance = AMapUtils.calculateLineDistance(latLng, oldMapLatLng);


                // The matching marker is redrawn as tapped or normal. Z index 2 lifts a tapped
                // marker above the center marker and its neighbours.
                if (oldMapLatLng.equals(latLng)) {
                    Marker marker = oldMarkerChangeNewMarker(oldMapMarker, cluster, isClickMarker);
                    markerList.set(i, marker);
                    marker.setZIndex(isClickMarker ? 2.0f : 1.0f);

                } else {

                    // Other markers hold their own Cluster, whose hide flag is toggled below.
                    Cluster markerCluster = (Cluster) oldMapMarker.getObject();


                    double clusterDistance = (AppViewUtils.dp2Px(CTX, 50) * aMap.getScalePerPixel());
                    // Neighbours within 50dp of the tapped point become plain, numberless bubbles
                    // so they do not cover it. Example: at 2 m per pixel, 50dp = 150px gives 300
                    // m.
                    if (distance < clusterDistance && !markerCluster.getMarkerHide()) {

                        markerCluster.setMarkerHide(true);
                        markerList.set(i, oldMarkerChangeNewMarker(oldMapMarker, markerCluster, false));
                    } else if (markerCluster.getMarkerHide()) {//不在点击点的范围以内可以显示了
                        markerCluster.setMarkerHide(false);
                        markerList.set(i, oldMarkerChangeNewMarker(oldMapMarker, markerCluster, false));
                    }
                }
            }

        }
    }

    /**
     * marker 数据处理
     **/
    private Marker oldMarkerChangeNewMarker(Marker oldMarker, Cluster cluster, boolean isClickMarker) {
        LatLng latLng = cluster.getCenterLatLng();
        MarkerOptions markerOptions = new MarkerOptions();
        // The old marker's options are reused and the old marker is removed, so the caller must
        // store the returned marker in markerList.
        if (oldMarker != null) {
            markerOptions = oldMarker.getOptions();
            oldMarker.remove();//删除旧的
        }
        BitmapDescriptor markerBitmapDescriptor = getBitmapDes(cluster, isClickMarker);
        markerOptions.anchor(0.5f, 0.5f).icon(markerBitmapDescriptor).position(latLng);
        Marker newAMapMarker = aMap.addMarker(markerOptions);
        // Links both ways: the marker carries the cluster, and the cluster holds the marker.
        newAMapMarker.setObject(cluster);
        cluster.setMarker(newAMapMarker);//把新marker添加到cluster中
        return newAMapMarker;
    }

    private BitmapDescriptor getBitmapDes(Cluster cluster, boolean isClickMarker) {

        View view = null;

        float scale = 1;

        // Icons depend on the integer zoom at the moment of drawing.
        int mapZoomLocal = (int) aMap.getCameraPosition().zoom;
        LogUtil.showLog("getBitmapDes mapZoomLocal:", mapZoomLocal);

        // A count bubble is used for multi-item clusters, for hidden markers, and for any cluster
        // below zoom 12.
        if (cluster.getClusterCount() > 1 || cluster.getMarkerHide() || mapZoomLocal < 12) {
            String showMarkerNumStr = ListUtils.backArrayListSize(cluster.getClusterItemList()) + "";
            view = View.inflate(CTX, R.layout.item_show_marker_num_layout, null);
            TextView numTv = (TextView) view.findViewById(R.id.show_marker_num_tv);


            // Hidden markers show the bubble with no number.
            if (cluster.getMarkerHide()) {
                numTv.setVisibility(View.GONE);
            } else {

                // Bubble scale: below zoom 6 it is 1. From 6 to 10 it is (16 - zoom) / 10, so zoom
                // 8 gives 0.8, and 30dp × 0.8 = 24dp. From 11 on it is 0.5.
                if (mapZoomLocal < 6) {
                    scale = 1.0f;
                } else if (mapZoomLocal < 11) {
                    float baseNum = 16;
                    scale = (baseNum - mapZoomLocal) / 10;
                } else {
                    scale = 0.5f;
                }

                // Multiplying by 100 and dividing by 100 leaves the value unchanged; the int cast
                // truncates.
                int showMarkerLocalSize = (int) (this.showMarkerViewSize * scale * 100.0f / 100.0f);

                AppViewUtils.initViewSize(numTv, showMarkerLocalSize, showMarkerLocalSize);

                numTv.setVisibility(View.VISIBLE);
                numTv.setText(showMarkerNumStr);
            }
        } else if (cluster.getClusterCount() == 1) {
            // Single-site icon, shown from zoom 12 up.
            view = View.inflate(CTX, R.layout.item_show_marker_info_layout, null);
            ImageView showMarkerIconIv = (ImageView) view.findViewById(R.id.show_marker_icon_iv);
            StrokeTextView showMarkerTitleTv = (StrokeTextView) view.findViewById(R.id.show_marker_title_tv);
            StrokeTextView showMarkerTitleTv2 = (StrokeTextView) view.findViewById(R.id.show_marker_title_tv2);
            View showMarkerBgView = view.findViewById(R.id.show_marker_bg_view);

            // The first item of a single-item cluster is the site it stands for.
            RegionItem item = (RegionItem) cluster.getClusterItemList().get(0);


            // The icon and background are set only when the item carries SiteItemInfo.
            if (item.getOtherData() instanceof SiteInfo.SiteItemInfo) {
                SiteInfo.SiteItemInfo siteItemInfo = (SiteInfo.SiteItemInfo) item.getOtherData();
                if (siteItemInfo != null) {
                    int iconRes = ShowMapResUtils.backShowSiteIconRes(siteItemInfo.getTypeId());
                    showMarkerIconIv.setImageResource(iconRes);
                }
                showMarkerBgView.setBackgroundResource(R.mipmap.location2);
            }


            // Titles appear above zoom 12, or on a tapped marker at any zoom.
            if (mapZoomLocal > 12 || isClickMarker) {

                showMarkerTitleTv2.setText(item.getTitle());
                showMarkerTitleTv.setText(item.getTitle());
            } else {
                showMarkerTitleTv.setText("");
                showMarkerTitleTv2.setText("");
            }

            // A tapped marker gets a 52×60dp background, a 35dp icon and an 8dp top margin.
            if (isClickMarker) {

                int width = AppViewUtils.dp2Px(CTX, 52);
                int height = AppViewUtils.dp2Px(CTX, 60);


                AppViewUtils.initViewSize(showMarkerBgView, width, height);

                //iconsize
                width = AppViewUtils.dp2Px(CTX, 35);
                height = AppViewUtils.dp2Px(CTX, 35);
                AppViewUtils.initViewSize(showMarkerIconIv, width, height);

                int topMargin = AppViewUtils.dp2Px(CTX, 8);
                AppViewUtils.setTopMargin(showMarkerIconIv, topMargin);
            }
        }


        return BitmapDescriptorFactory.fromView(view);
    }

    /**
     * 标记点数据处理
     **/
    private AMap.OnMarkerClickListener onMarkerClickListener = marker -> {

        // The listener returns true in every case, which consumes the tap.
        LogUtil.showLog("setOnMarkerClickListener", "点击");
        // Only markers carrying a Cluster, and only clusters of exactly one site, respond; tapping
        // a multi-site bubble does nothing.
        if (marker.getObject() instanceof Cluster) {//判断点击marker是不是CMarker
            Cluster cluster = (Cluster) marker.getObject();//获取CMarker内部属性
            if (cluster.getClusterCount() == 1) {

                // A repeat tap on the selected cluster is ignored.
                if (cluster.equals(clickCluster))
                    return true;

                // setShowVpView is called on the current tab's entry before the pager is filled.
                this.serviceTabViewInfoList.get(tabChooseIndex).setShowVpView();

                // The previously tapped cluster is redrawn as normal before the selection moves.
                if (clickCluster != null) {
                    addSingleClusterToMap(clickCluster, false);
                }
                // clickCluster is set before filterSiteClusters runs, so the pager opens at this
                // site's page and does not pick page 0.
                clickCluster = cluster;
                // With the tapped cluster chosen, chooseMarkerPos is its page.
                filterSiteClusters();
                // Enlarges the tapped marker and hides its near neighbours.
                addSingleClusterToMap(clickCluster, true);

            }
        }
        return true;

    };

    private OnBaseItemClick onBaseItemClick = new OnBaseItemClick() {
        @Override
        public void onItemClick(int position, Object item) {
            // Tapping a list row opens the site's detail page.
            if (item instanceof SiteInfo.SiteItemInfo) {
                chooseSiteItemInfo = (SiteInfo.SiteItemInfo) item;
                jumpDetailsInfoActivity();
            }
        }

        @Override
        public void onItemLongClick(int position, Object item) {

        }

        @Override
        public void onItemViewClick(int position, Object item, Object actionName) {
            // The address action opens the navigation-app chooser; the phone action opens a tel:
            // URI.
            if (item instanceof SiteInfo.SiteItemInfo) {
                chooseSiteItemInfo = (SiteInfo.SiteItemInfo) item;
                if (AppConfig.SERVICE_MAP_ITEM_ADDRESS.equals(actionName)) {
                    toNavigationMap();
                } else if (AppConfig.SERVICE_MAP_ITEM_PHONE.equals(actionName)) {
                    startNewApp("tel://" + chooseSiteItemInfo.getPhone());
                }
            }
        }
    };

    /**
     * 跳转详情
     **/
    private void jumpDetailsInfoActivity() {
        Bundle bundle = new Bundle();
        // The detail URL is built from the site id, the site type, the current address name, the
        // site distance and the choose point.
        bundle.putString(AppConfig.bundleUrlKey, AppH5Config.backAppSiteDetailUrl(chooseSiteItemInfo.getId(), chooseSiteItemInfo.getTypeId(), chooseAddressName, chooseSiteItemInfo.getDistance() + "", chooseLongitude, chooseLatitude));
        bundle.putBoolean(AppConfig.isNeedReload, false);
        // The two flags and the title go to WebViewActivity through the bundle.
        bundle.putBoolean(AppConfig.isCloseAll, true);
        bundle.putString(AppConfig.bundleTitle, "站点详情");
        toJumpActivity(WebViewActivity.class, bundle);
    }


    /**
     * 跳转地图导航
     **/
    private void toNavigationMap() {
        // The picked index returns in onOtherClicked under the SHOW_APP_MAP request code.
        showChoosePicDialog(AppConfig.SHOW_APP_MAP_LIST, AppConfig.SHOW_APP_MAP);
    }

    @Override
    public void onOtherClicked(int index, int requestCode) {
        if (requestCode == AppConfig.SHOW_APP_MAP) {
            // Indexes 0, 1 and 2 map to the three app keys; any other index leaves the key empty.
            String appKey = "";

            switch (index) {
                case 0:
                    appKey = "amap";
                    break;
                case 1:
                    appKey = "qqmap";
                    break;
                case 2:
                    appKey = "baidumap";
                    break;
            }

            // The navigation URL runs from the choose point and its address name to the selected
            // site's map coordinates.
            String toAMapAppUrl = AMapHelper.backOpenAMapAppUrl(CTX, chooseAddressName, chooseLatitude, chooseLongitude, chooseSiteItemInfo.getName(), chooseSiteItemInfo.getMapLat(), chooseSiteItemInfo.getMapLng(), appKey);

            // The app is opened only for a non-empty URL, but the dialog is closed for any index.
            if (!StringUtils.isStringToNUll(toAMapAppUrl)) {
                startNewApp(toAMapAppUrl);
            }

            closeDialog();
        }
    }


    /**
     * 过滤站点数据
     **/
    private void filterSiteClusters() {
        // Enters pager mode; addSingleClusterToMap and onCloseChangeUI depend on this flag.
        isClickMarker = true;

        siteVicinityList.clear();
        if (aMap != null) {
            // Collects single-site markers in the visible region, in markerList order. That order
            // gives the page order, so page i is siteVicinityList[i].
            LatLngBounds bounds = aMap.getProjection().getVisibleRegion().latLngBounds;

            for (Marker markerItem : markerList) {
                LatLng latLng = markerItem.getPosition();//获取marker的position
                if (bounds.contains(latLng)) {//判断是否在这个区域中
                    if (markerItem.getObject() instanceof Cluster) {//判断点击marker是不是CMarker
                        Cluster cluster = (Cluster) markerItem.getObject();//获取CMarker内部属性

                        if (cluster.getClusterItemList().size() == 1) {
                            siteVicinityList.add((RegionItem) cluster.getClusterItemList().get(0));
                        }
                    }
                }
            }


        }

        LogUtil.showLog("siteVicinityList", siteVicinityList.size());

        // The page is that of the tapped cluster if its center matches a listed site, and
        // otherwise 0.
        int chooseMarkerPos = 0;

        for (int i = 0; i < siteVicinityList.size(); i++) {
            RegionItem regionItem = siteVicinityList.get(i);
            if (clickCluster != null) {
                if (clickCluster.getCenterLatLng().equals(regionItem.getPosition())) {
                    chooseMarkerPos = i;
                    break;
                }
            }
        }

        // Switches the sheets to pager mode, but only on the first call.
        onMarkerChangeUI();
        // Fills the current tab's pager with the nearby sites, starting at the chosen page.
        serviceTabViewInfoList.get(tabChooseIndex).setVpData(siteVicinityList, chooseMarkerPos);
        // When nothing is tapped, as when opened from the map icon, the first page's marker is
        // selected and the camera centers on it.
        if (clickCluster == null) {

            setMarkerToChange(chooseMarkerPos);
        }

    }

    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View bottomSheet, int newState) {

        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {

            // In list mode the action view fades as the sheet rises. Alpha is 1 - 2.5 × offset, so
            // an offset of 0.2 gives 0.5 and 0.4 gives 0.
            if (bottomShowType == 0 && slideOffset <= 0.40) {
                showServiceActionView.setAlpha(1 - slideOffset * 2.5f);
                if (slideOffset <= 0.15) {
                    // For small offsets it also moves up. Example: a 1500px sheet, 200dp = 600px,
                    // and an offset of 0.1 move it up by 90px.
                    showServiceActionView.setTranslationY(yMargin - (bottomSheet.getHeight() - AppViewUtils.dp2Px(CTX, 200)) * slideOffset);
                }
            }

        }
    };

    /**
     * 底部弹框变化ui
     **/
    private void onMarkerChangeUI() {
        // Runs only when going from list mode to pager mode.
        if (bottomShowType == 0) {
            bottomShowType = 1;


            // A peek of 0 and the collapsed state hide the list sheet completely.
            serviceMapBehavior.setPeekHeight(0, true);
            serviceMapBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

            // The pager sheet belongs to the current tab's parent view.
            BottomSheetBehavior siteListBehavior = BottomSheetBehavior.from(serviceTabViewInfoList.get(tabChooseIndex).getVpParentView());


            siteListBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            // From here on, onCameraChangeFinish returns early until onCloseChangeUI clears this
            // flag.
            isOnVpScroll = true;

            LogUtil.showLog("yMargin:" + yMargin);
            siteListBehavior.setPeekHeight(AppViewUtils.dp2Px(CTX, 260), true);

            // The action view is raised 60dp above its resting spot while the pager sheet shows.
            showServiceActionView.setTranslationY(yMargin - AppViewUtils.dp2Px(CTX, 60));
        }
    }

    /**
     * 底部弹框变化ui
     **/
    private void onCloseChangeUI() {

        // Returns from pager mode to list mode. Otherwise it opens the pager for the visible
        // sites.
        if (bottomShowType == 1) {
            bottomShowType = 0;

            // The list sheet's 200dp peek is restored, and the pager sheet is hidden.
            serviceMapBehavior.setPeekHeight(AppViewUtils.dp2Px(CTX, 200), true);

            BottomSheetBehavior siteListBehavior = BottomSheetBehavior.from(serviceTabViewInfoList.get(tabChooseIndex).getVpParentView());
            siteListBehavior.setPeekHeight(0, true);
            siteListBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);


            if (clickCluster != null) {

                // Called while isClickMarker is still true, so the click-mode branch redraws the
                // cluster as normal and unhides neighbours near it.
                addSingleClusterToMap(clickCluster, false);

                clickCluster = null;
            }

            //恢复显示站点点
            for (int i = 0; i < markerList.size(); i++) {
                Marker oldAMapMarker = markerList.get(i);
                Cluster markerCluster = (Cluster) oldAMapMarker.getObject();
                if (markerCluster.getMarkerHide()) {
                    markerCluster.setMarkerHide(false);
                    markerList.set(i, oldMarkerChangeNewMarker(oldAMapMarker, markerCluster, false));
                }
            }
            // Both mode flags are cleared last, after the redraws that depend on them.
            isClickMarker = false;
            isOnVpScroll = false;
        } else {
            // Opening from list mode: setShowVpView is called on the current tab's entry, then
            // filterSiteClusters builds the pager and enters pager mode.
            serviceTabViewInfoList.get(tabChooseIndex).setShowVpView();
            filterSiteClusters();
        }
    }


    /**
     * 主动点击一个标点更换cluster
     **/
    private void setMarkerToChange(int chooseMarkerPos) {
        // chooseMarkerPos must be below the size of siteVicinityList; an empty list does nothing.
        if (siteVicinityList.size() > 0) {
            RegionItem newClickClusterRegionItem = siteVicinityList.get(chooseMarkerPos);
            Cluster chooseCluster = null;
            // Finds the marker whose cluster center equals the page's site position.
            for (int i = 0; i < markerList.size(); i++) {
                Marker markerChooseItem = markerList.get(i);
                Cluster clusterChooseItem = (Cluster) markerChooseItem.getObject();
                if (clusterChooseItem.getCenterLatLng().equals(newClickClusterRegionItem.getPosition())) {
                    chooseCluster = clusterChooseItem;
                    break;
                }
            }

            if (chooseCluster != null) {
                LogUtil.showLog("chooseCluster", chooseCluster.toString());

                // The old selection is redrawn as normal only when it differs from the new one.
                if (clickCluster != null && !chooseCluster.getCenterLatLng().equals(clickCluster.getCenterLatLng())) {
                    addSingleClusterToMap(clickCluster, false);
                }
                clickCluster = chooseCluster;
                addSingleClusterToMap(clickCluster, true);
                // The camera move is ignored by onCameraChangeFinish because pager mode sets
                // isOnVpScroll.
                aMap.animateCamera(CameraUpdateFactory.newLatLng(clickCluster.getCenterLatLng()));
            }
        }

    }


    /**
     * 显示本区域
     **/
    private void setShowCenterSearch() {

        // Only when the button is hidden: it slides in, the choose point moves to the screen
        // center, its address is looked up and sites are reloaded. currentScreenLatLng must be set
        // by then.
        if (View.GONE == showSearchMapTv.getVisibility()) {
            Animation translateAnimation = AnimationUtils.loadAnimation(CTX, R.anim.y_bottom_to_top);
            showSearchMapTv.startAnimation(translateAnimation);
            showSearchMapTv.setVisibility(View.VISIBLE);

            chooseLongitude = currentScreenLatLng.longitude + "";
            chooseLatitude = currentScreenLatLng.latitude + "";

            getChooseLatLonAddress();
            getSiteList();
        }
    }

    private void setHideCenterSearch() {

        // The button is hidden only when it is visible and the map is not in pager mode.
        if (showSearchMapTv.getVisibility() == View.VISIBLE && !isOnVpScroll) {

            Animation translateAnimationTop = AnimationUtils.loadAnimation(CTX, R.anim.y_top_to_bottom);
            showSearchMapTv.startAnimation(translateAnimationTop);

            showSearchMapTv.setVisibility(View.GONE);
        }

    }

    /**
     * Created on the first non-empty result of toShowSiteMarker.
     */
    private AppRecycleAdapter tabSiteListReAdapter;


    /**
     * 输入框
     **/
    @Override
    public void afterEdTextChanged(Editable s) {
        // Each edit refilters the loaded sites locally and redraws the list and the markers; no
        // request is sent.
        localSearchKey = s.toString();
        toShowSiteMarker();
    }

    private ServiceBottomViewPageAdapter siteVpAdapter;
    private ServiceBottomViewPageAdapter activityVpAdapter;
    private List<ServiceTabViewInfo> serviceTabViewInfoList;


    private void initTabList() {
        // Both pagers share adapterCallBack and onPageChangeListener, so a page change in either
        // one moves the selected marker.
        siteVpAdapter = new ServiceBottomViewPageAdapter(CTX, adapterCallBack);
        serviceMapBehaviorVp.setAdapter(siteVpAdapter);
        serviceMapBehaviorVp.addOnPageChangeListener(onPageChangeListener);


        activityVpAdapter = new ServiceBottomViewPageAdapter(CTX, adapterCallBack);
        serviceMapActivityVp.setAdapter(activityVpAdapter);
        serviceMapActivityVp.addOnPageChangeListener(onPageChangeListener);

        // The tabs are added in the order activity, site, my, matching the indexes used by
        // onViewClick and tabChooseIndex.
        serviceTabViewInfoList = new ArrayList<>();


        ServiceTabViewInfo activityTabViewInfo = new ServiceTabViewInfo();
        activityTabViewInfo.setContext(CTX);
        activityTabViewInfo.setListView(showActivityListView);
        activityTabViewInfo.setShowTabNumView(serviceTabActivityNumView);
        activityTabViewInfo.setTabView(serviceTabActivityView);
        activityTabViewInfo.setViewPager(serviceMapActivityVp);
        activityTabViewInfo.setVpParentView(serviceMapActivityVpLayout);
        activityTabViewInfo.setServiceBottomViewPageAdapter(activityVpAdapter);
        activityTabViewInfo.setDefaultStatus();
        serviceTabViewInfoList.add(activityTabViewInfo);


        // The site tab is the only one given the type row as its content view, and it starts
        // selected.
        ServiceTabViewInfo siteTabViewInfo = new ServiceTabViewInfo();
        siteTabViewInfo.setContext(CTX);
        siteTabViewInfo.setShowContentView(serviceTypeView);
        siteTabViewInfo.setShowTabNumView(serviceTabSiteNumView);
        siteTabViewInfo.setTabView(serviceTabSiteView);
        siteTabViewInfo.setViewPager(serviceMapBehaviorVp);
        siteTabViewInfo.setVpParentView(serviceMapBehaviorVpLayout);
        siteTabViewInfo.setServiceBottomViewPageAdapter(siteVpAdapter);
        siteTabViewInfo.setListView(showServiceMapSiteLv);
        siteTabViewInfo.setSelectStatus();
        serviceTabViewInfoList.add(siteTabViewInfo);


        // The my tab has no ViewPager of its own and reuses the site pager's adapter and parent
        // layout.
        ServiceTabViewInfo myTabViewInfo = new ServiceTabViewInfo();
        myTabViewInfo.setContext(CTX);
        myTabViewInfo.setListView(showMyListView);
        myTabViewInfo.setShowTabNumView(serviceTabMyNumView);
        myTabViewInfo.setTabView(serviceTabMyView);
        myTabViewInfo.setVpParentView(serviceMapBehaviorVpLayout);
        myTabViewInfo.setServiceBottomViewPageAdapter(siteVpAdapter);
        myTabViewInfo.setDefaultStatus();
        serviceTabViewInfoList.add(myTabViewInfo);
    }

    //vp点击
    private AdapterCallBack adapterCallBack = (actionName, obj) -> {
        // Page actions mirror the list row actions: navigate, call, or open details.
        if (AppConfig.SERVICE_MAP_ITEM_ADDRESS.equals(actionName)) {
            chooseSiteItemInfo = (SiteInfo.SiteItemInfo) obj;
            toNavigationMap();
        } else if (AppConfig.SERVICE_MAP_ITEM_PHONE.equals(actionName)) {
            chooseSiteItemInfo = (SiteInfo.SiteItemInfo) obj;
            startNewApp("tel://" + chooseSiteItemInfo.getPhone());
        } else if (AppConfig.SERVICE_MAP_ITEM_CLICK.equals(actionName)) {
            chooseSiteItemInfo = (SiteInfo.SiteItemInfo) obj;
            jumpDetailsInfoActivity();
        }
    };

    //vp滑动回调
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The page index equals the index in siteVicinityList, because filterSiteClusters
            // fills both from that list.
            setMarkerToChange(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * tab按钮点击
     **/
    private void onChangeShowTabView(int index) {
        // Tapping the selected tab does nothing. Otherwise the chosen tab is set to selected and
        // every other tab to default.
        if (tabChooseIndex != index) {
            tabChooseIndex = index;
            for (int i = 0; i < serviceTabViewInfoList.size(); i++) {
                if (i == tabChooseIndex) {
                    serviceTabViewInfoList.get(i).setSelectStatus();
                } else {
                    serviceTabViewInfoList.get(i).setDefaultStatus();
                }
            }

        }
    }


    @Override
    public int getLayoutRes() {
        // The layout inflated for this screen.
        return R.layout.activity_service_map_layout;
    }
}
