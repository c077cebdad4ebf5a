/*
 * Shows one home catalog's items as a two-column staggered grid, loaded page by page from the
 * network, with the first page cached on disk. Loading starts from initGetData: the cached copy is
 * read and drawn through initRy, and then a page-1 request follows. Load-more pulls advance
 * pageNum and request the next page. Every response goes through doAfterRequestSuccess into
 * initRy, which creates the adapter once and feeds later pages to it. pageNum, isHasData and the
 * footer's no-more flag are shared by the request, response and failure paths.
 */
package com.dalrevex.qhapp.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.dalrevex.lib.myrecycleview.GridSpacingItemDecoration;
import com.dalrevex.lib.myrecycleview.MyRecycleView;
import com.dalrevex.lib.toolboxlibrary.AppViewUtils;
import com.dalrevex.lib.toolboxlibrary.FastJsonUtils;
import com.dalrevex.lib.toolboxlibrary.IntentDataUtils;
import com.dalrevex.lib.toolboxlibrary.ListUtils;
import com.dalrevex.lib.toolboxlibrary.LogUtil;
import com.dalrevex.lib.toolboxlibrary.StringUtils;
import com.dalrevex.lib.view.AppEmptyView;
import com.dalrevex.lib.view.MySmartRefreshLayout;
import com.dalrevex.lib.view.SmartRefreshFooter;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.adapter.AdapterEnum;
import com.dalrevex.qhapp.adapter.AppRecycleAdapter;
import com.dalrevex.qhapp.base.AppBaseFragment;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.bean.AppHomeDataInfo;
import com.dalrevex.qhapp.bean.WaterFallFlowInfo;
import com.dalrevex.qhapp.network.AllRequestApplication;
import com.dalrevex.qhapp.network.HttpCacheUtil;
import com.dalrevex.qhapp.network.MessageInfo;

import java.util.List;
import java.util.Map;

/**
 * 瀑布流数据界面.
 */
public class HomeTypeFragment extends AppBaseFragment {

    private MySmartRefreshLayout haveSmartRefreshLayout;

    private MyRecycleView haveMyRecycleView;

    private AppEmptyView emptyReloadView;

    private TextView showNoDataTv;

    /**
     * Page that queryData requests next. It starts at 1, toRefresh resets it and toLoadMore
     * advances it.
     */
    private int pageNum = 1;

    /**
     * Catalog taken from the arguments. It supplies the cache-name suffix, the request URL and the
     * business code stamped on each item. It stays null when the arguments lack it, and queryData
     * then sends nothing.
     */
    private AppHomeDataInfo.BottomIconsBean catalogInfo;

    /**
     * Cache key that gets the catalog id appended, so id 12 gives "home_cms_12" and each catalog
     * keeps its own first page.
     */
    private String saveFileName = "home_cms_";

    /**
     * True once a list has been shown, so a failed request keeps the current grid instead of
     * switching to the empty view.
     */
    private boolean isHasData = false;

    /**
     * Set after the first cache callback, so initGetData reads the cache only once per fragment
     * instance.
     */
    private boolean isInitFinish = false;

    private AppRecycleAdapter appRecycleAdapter;

    @Override
    public int getLayoutRes() {
        return R.layout.have_refresh_layout;
    }

    @Override
    public void initBundleData() {
        try {
            catalogInfo = (AppHomeDataInfo.BottomIconsBean) IntentDataUtils.getBundleData(getArguments(), AppConfig.HomeCatalogKey);
            // Any failure here is swallowed and leaves catalogInfo null and the key without a
            // suffix.
            saveFileName += "" + catalogInfo.getId();
        } catch (Exception e) {
        }
    }

    @Override
    public void initView() {
        haveSmartRefreshLayout = (MySmartRefreshLayout) rootView.findViewById(R.id.have_smart_refresh_layout);

        haveMyRecycleView = (MyRecycleView) rootView.findViewById(R.id.have_my_recycle_view);

        emptyReloadView = (AppEmptyView) rootView.findViewById(R.id.list_app_empty_view);

        showNoDataTv = (TextView) rootView.findViewById(R.id.show_no_data_tv);

        initSmartRefreshLayout();

        // Tapping the empty view reaches onViewClick, which retries from page 1.
        setViewClick(new View[] {emptyReloadView});
        
        LogUtil.showLog("initView", getClass().getName());
    }

    // 初始化刷新 加载组件
    private void initSmartRefreshLayout() {

        com.dalrevex.lib.view.SmartRefreshHeader smartRefreshHeader = new com.dalrevex.lib.view.SmartRefreshHeader(CTX);



        smartRefreshFooter = new com.dalrevex.lib.view.SmartRefreshFooter(CTX);

        smartRefreshHeader.setShowTextResColor(R.color.color_theme_app);

        haveSmartRefreshLayout.setRefreshHeader(smartRefreshHeader);

        haveSmartRefreshLayout.setRefreshFooter(smartRefreshFooter);

        // Pull-to-refresh stays off. Page 1 reloads only through the cache callback,
        // onRefreshFragment or a tap on the empty view.
        haveSmartRefreshLayout.setEnableRefresh(false);

        haveSmartRefreshLayout.setEnableLoadMore(true);

        haveSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            }
        });
        haveSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Once initRy has marked the footer as out of data, further pulls send no request.
                if (!smartRefreshFooter.getIsNoMoreData()) {
                    toLoadMore();
                }
            }
        });
    }

    /**
     * Created in initSmartRefreshLayout. Its no-more flag, set by initRy, gates load-more.
     */
    SmartRefreshFooter smartRefreshFooter;

    /**
     * Ends whichever spinner is running so the layout accepts the next pull. It is called on every
     * response and every failure.
     */
    private void stopRefreshLoad() {
        if (haveSmartRefreshLayout != null) {
            if (haveSmartRefreshLayout.isRefreshing()) {
                haveSmartRefreshLayout.finishRefresh();
            }
            if (haveSmartRefreshLayout.isLoading()) {
                haveSmartRefreshLayout.finishLoadMore();
            }
        }
    }

    private void initRy(WaterFallFlowInfo waterFallFlowInfo) {
        stopRefreshLoad();

        // A page-1 response with an empty list falls to the empty view. An empty later page still
        // takes this branch, so the grid stays and only the footer flips to no-more.
        if (waterFallFlowInfo != null && (!ListUtils.listIsEmpty(waterFallFlowInfo.getList()) || pageNum != 1)) {
            List<WaterFallFlowInfo.WallDataInfo> list = waterFallFlowInfo.getList();

            // Each item is tagged with the catalog's business code before the adapter sees it.
            for (WaterFallFlowInfo.WallDataInfo wallDataInfo : list) {
                wallDataInfo.setBusinessCode(catalogInfo.getBusinessCode());
            }

            emptyReloadView.setVisibility(View.GONE);

            haveMyRecycleView.setVisibility(View.VISIBLE);
            isHasData = true;

            // Tells the adapter whether this list follows earlier pages (pageNum above 1) or is a
            // fresh first page.
            boolean isLoadMore = pageNum > 1;

            // 初始化刷新 瀑布流
            if (appRecycleAdapter == null) {

                appRecycleAdapter = new AppRecycleAdapter(CTX, list, AdapterEnum.Home_Type_Water_Fall);

                StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

                staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

                appRecycleAdapter.setOnBaseItemClick(onBaseItemClick);

                // The spacing decoration is added only with the first adapter, because
                // RecyclerView stacks every decoration added to it.
                haveMyRecycleView.addItemDecoration(new GridSpacingItemDecoration(2, AppViewUtils.dp2Px(CTX, 5), true));

                haveMyRecycleView.setLayoutManager(staggeredGridLayoutManager);

                haveMyRecycleView.setAdapter(appRecycleAdapter);

            } else {
                appRecycleAdapter.setAdapterNotifyItemRangeChanged(list, isLoadMore);
            }

            // Pages are requested with limit 10, so a shorter page counts as the last one. For
            // example, 7 items on page 3 set no-more, and later pulls stop at onLoadMore.
            if (list.size() < 10) {
                smartRefreshFooter.setNoMoreData(true);
            } else {
                smartRefreshFooter.setNoMoreData(false);
            }

        } else {
            // Reached when there is no response data or the first page is empty.
            emptyReloadView.setVisibility(View.VISIBLE);

            haveMyRecycleView.setVisibility(View.GONE);

            emptyReloadView.showEmpty();
        }
    }

    private void toRefresh() {
        pageNum = 1;
        queryData();
    }

    private void toLoadMore() {
        // pageNum goes up before the request. A failed load-more rolls it back, so the next pull
        // asks for the same page again.
        ++pageNum;
        queryData();
    }

    /**
     * 查询数据.
     */
    private void queryData() {
        if (catalogInfo != null) {
            String sendUrl = catalogInfo.getUrl();
            LogUtil.showLog("sendUrl", sendUrl);
            // Posts the catalog URL with limit 10 and the current page, without a loading dialog.
            noLoadingRequest(AllRequestApplication.postQueryWallTypeData, new MessageInfo(AllRequestApplication.requestSendUrl, sendUrl), new MessageInfo("limit", 10),
                    new MessageInfo("page", pageNum), new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestSendUrl));
        }
    }

    @Override
    public void onRefreshFragment(Map map) {
        super.onRefreshFragment(map);
        if (map != null) {
            // Only a map whose refresh entry equals the reload value restarts from page 1.
            if (AppConfig.FragmentReLoadKey.equals(map.get(AppConfig.FragmentRefreshKey))) {
                toRefresh();
            }
        }
    }

    @Override
    public void readCacheSuccess(String cacheName, String cacheData) {
        super.readCacheSuccess(cacheName, cacheData);
        try {
            // Other cache names are ignored here, but the finally block still runs for them.
            if (cacheName.equals(saveFileName)) {
                if (!StringUtils.isStringToNUll(cacheData)) {
                    initRy(FastJsonUtils.jsonToBean(cacheData, WaterFallFlowInfo.class));
                    isHasData = true;
                } else {
                    isHasData = false;
                }
            }
        } catch (Exception e) {
            LogUtil.showLog("readCacheSuccess 异常抛出", e.getMessage());
        } finally {
            // A page-1 request follows every cache callback, even after a parse failure, so the
            // cached list shows only until fresh data arrives.
            toRefresh();
            isInitFinish = true;
        }
    }

    @Override
    public void doAfterRequestSuccess(String requestMethod, String response) {
        super.doAfterRequestSuccess(requestMethod, response);
        try {
            if (AllRequestApplication.postQueryWallTypeData.equals(requestMethod)) {
                initRy(FastJsonUtils.jsonToBean(response, WaterFallFlowInfo.class));
                // Only the first page is written to the cache, so a reopened fragment starts from
                // page 1's content.
                if (pageNum == 1) {
                    HttpCacheUtil.getHttpCacheUtil().saveCacheData(getContext(), saveFileName, response);
                }
            }
        } catch (Exception e) {
            LogUtil.showLog("doAfterRequestSuccess 异常抛出", e.getMessage());
        }
    }

    @Override
    public void doAfterRequestFail(String requestMethod, Object error, String errorMsg) {
        super.doAfterRequestFail(requestMethod, error, errorMsg);
        if (AllRequestApplication.postQueryWallTypeData.equals(requestMethod)) {
            // The check keeps pageNum from dropping below 1, so a failed refresh stays on page 1.
            if (pageNum > 1) {
                pageNum--;
            }
            // With no data on screen, the failure shows the empty view. Otherwise the grid stays
            // and only the spinner stops.
            if (!isHasData) {
                initRy(null);
            } else {
                stopRefreshLoad();
            }
        }
    }

    @Override
    public void onViewClick(View v) {
        if (v == emptyReloadView) {
            // The empty view shows its loading state until the response or failure path replaces
            // it.
            emptyReloadView.showLoading();
            toRefresh();
        }
    }

    public void initGetData() {
        // Once the first cache callback has run, later calls do nothing.
        if (!isInitFinish) {
            getRequestCacheData(saveFileName);
        }
    }
}
