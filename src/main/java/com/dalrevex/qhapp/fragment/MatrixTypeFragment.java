/*
 * Shows one matrix type's services in two three-column grids, with enabled items (status 1) above
 * and the rest greyed below, filtered by an optional name. Data comes from a token request keyed
 * by the type, and the raw response is cached under a per-type name. The cached copy is read and
 * drawn first, then a network query replaces it. allList holds the latest full list and searchName
 * holds the filter, and showAlreadyLocalRv rebuilds both grids from them whenever the filter
 * changes or a cache read or request ends. Type "0" starts loading in initView, while other types
 * wait for initGetData.
 */
package com.dalrevex.qhapp.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.dalrevex.lib.myrecycleview.GridSpacingItemDecoration;
import com.dalrevex.lib.myrecycleview.MyRecycleView;
import com.dalrevex.lib.toolboxlibrary.AppViewUtils;
import com.dalrevex.lib.toolboxlibrary.FastJsonUtils;
import com.dalrevex.lib.toolboxlibrary.IntentDataUtils;
import com.dalrevex.lib.toolboxlibrary.ListUtils;
import com.dalrevex.lib.toolboxlibrary.StringUtils;
import com.dalrevex.lib.view.AppEmptyView;
import com.dalrevex.lib.view.AppNoDoubleClick;
import com.dalrevex.lib.view.MySmartRefreshLayout;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.adapter.AdapterEnum;
import com.dalrevex.qhapp.adapter.AppRecycleAdapter;
import com.dalrevex.qhapp.base.AppBaseFragment;
import com.dalrevex.qhapp.bean.LocalTypeInfo;
import com.dalrevex.qhapp.network.AllRequestApplication;
import com.dalrevex.qhapp.network.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MatrixTypeFragment extends AppBaseFragment {

    private MySmartRefreshLayout haveSmartRefreshLayout;

    private MyRecycleView highLightMyRecycleView;

    private MyRecycleView greyMyRecycleView;

    private AppEmptyView listAppEmptyView;

    private String queryType = "";

    boolean isHasData = false;

    boolean isInitFinish = false;
    private AppRecycleAdapter highLightAppRecycleAdapter;
    private AppRecycleAdapter greyAppRecycleAdapter;

    private static String typeKey = "type";

    /**
     * Stores the type as a string, so getInstance(2) puts "2" under "type" for initBundleData to
     * read.
     */
    public static MatrixTypeFragment getInstance(Object type) {
        MatrixTypeFragment fragment = new MatrixTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(typeKey, "" + type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_martix_type_layout;
    }

    /**
     * Name filter kept across reloads, so fresh data appears already filtered.
     */
    private String searchName = "";

    @Override
    public void initBundleData() {
        // saveCacheName is initialised at construction, before this runs, so type "2" makes the
        // key "local_type_data_2".
        queryType = (String) IntentDataUtils.getBundleData(getArguments(), typeKey);
        saveCacheName += queryType;
        // One decoration instance, with 3 columns and 12dp spacing, is shared by both grids.
        gridSpacingItemDecoration = new GridSpacingItemDecoration(3, AppViewUtils.dp2Px(CTX, 12), false);
    }

    @Override
    public void initView() {
        haveSmartRefreshLayout = (MySmartRefreshLayout) rootView.findViewById(R.id.have_smart_refresh_layout);

        highLightMyRecycleView = (MyRecycleView) rootView.findViewById(R.id.high_light_my_recycle_view);

        greyMyRecycleView = (MyRecycleView) rootView.findViewById(R.id.grey_my_recycle_view);

        listAppEmptyView = (AppEmptyView) rootView.findViewById(R.id.list_app_empty_view);
        // A retry from the empty view goes straight to the network without reading the cache.
        listAppEmptyView.setOnClickListener(new AppNoDoubleClick() {
            @Override
            public void onAppViewClick(View view) {
                queryNetData();
                listAppEmptyView.showLoading();
            }
        });

        initSmartRefreshLayout();

        // Type "0" loads as soon as its views exist. Other types load when initGetData is called.
        if (queryType.equals("0")) {
            readLocalCache();
        }
    }

    // 初始化刷新 加载组件
    private void initSmartRefreshLayout() {

        com.dalrevex.lib.view.SmartRefreshHeader smartRefreshHeader = new com.dalrevex.lib.view.SmartRefreshHeader(CTX);

        smartRefreshHeader.setShowTextResColor(R.color.color_theme_app);

        haveSmartRefreshLayout.setRefreshHeader(smartRefreshHeader);

        // Only pull-to-refresh is used. The whole list comes in one request, so load-more stays
        // off.
        haveSmartRefreshLayout.setEnableRefresh(true);

        haveSmartRefreshLayout.setEnableLoadMore(false);

        haveSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                toRefresh();
            }
        });
        haveSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            }
        });
    }

    private void stopRefreshLoad() {
        if (haveSmartRefreshLayout != null) {
            if (haveSmartRefreshLayout.isRefreshing()) {
                // Closes the header after a 1500 ms delay instead of at once.
                haveSmartRefreshLayout.finishRefresh(1500);
            }
            if (haveSmartRefreshLayout.isLoading()) {
                haveSmartRefreshLayout.finishLoadMore(1500);
            }
        }
    }

    private GridSpacingItemDecoration gridSpacingItemDecoration;

    /**
     * Full unfiltered list from the latest cache read or response. It stays empty until one of
     * them arrives.
     */
    private List<LocalTypeInfo.LocalServiceInfo> allList = new ArrayList<>();


    private void toRefresh() {
        queryNetData();
    }

    private String saveCacheName = "local_type_data_";

    private void readLocalCache() {
        getRequestCacheData(saveCacheName);
    }

    private void queryNetData() {
        // Asks for the whole list of this type as a GET with an empty name. Filtering by name
        // happens locally.
        needTokenRequest(AllRequestApplication.getLocalMatrix, new MessageInfo("matrixType", queryType),
                new MessageInfo("name", ""),
                new MessageInfo("sourceFrom", "0"),
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
    }

    @Override
    public void readCacheSuccess(String cacheName, String cacheData) {
        super.readCacheSuccess(cacheName, cacheData);
        try {
            if (cacheName.equals(saveCacheName)) {
                if (!StringUtils.isStringToNUll(cacheData)) {
                    // The cached list is drawn with the current filter before toRefresh replaces
                    // it with network data.
                    allList = FastJsonUtils.backList(cacheData, LocalTypeInfo.LocalServiceInfo.class);

                    searchListData(searchName);
                    isHasData = true;
                } else {
                    isHasData = false;
                }

                // A parse failure skips this flag and the refresh, so the next initGetData reads
                // the cache again. Other cache names change nothing.
                isInitFinish = true;

                toRefresh();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void doAfterRequestSuccess(String requestMethod, String response) {
        super.doAfterRequestSuccess(requestMethod, response);

        try {
            if (requestMethod.equals(AllRequestApplication.getLocalMatrix)) {
                allList = FastJsonUtils.backList(response, LocalTypeInfo.LocalServiceInfo.class);
                // The raw response is cached before display, so a later cache read rebuilds the
                // same list.
                saveRequestCacheData(saveCacheName, response);

                searchListData(searchName);
                stopRefreshLoad();
            }
        } catch (Exception e) {
            // A parse failure still ends the spinner and keeps the previous list on screen.
            stopRefreshLoad();
        }
    }

    @Override
    public void doAfterRequestFail(String requestMethod, Object error, String errorMsg) {
        super.doAfterRequestFail(requestMethod, error, errorMsg);
        if (requestMethod.equals(AllRequestApplication.getLocalMatrix)) {
            stopRefreshLoad();
            // On failure, whatever allList already holds stays shown, and an empty list brings up
            // the empty view.
            showAlreadyLocalRv();
        }
    }

    /**
     * Public so a search box can change the filter. An empty name shows every item.
     */
    public void searchListData(String name) {
        this.searchName = name;
        showAlreadyLocalRv();
    }

    private void showAlreadyLocalRv() {
        // Returns before touching the adapters, so the grids keep the items they already hold.
        if (ListUtils.listIsEmpty(allList)) {
            if (listAppEmptyView != null) {
                listAppEmptyView.setVisibility(View.VISIBLE);
                listAppEmptyView.showEmpty();
            }

            return;
        }

        if (listAppEmptyView != null) {
            listAppEmptyView.setVisibility(View.GONE);
        }

        List<LocalTypeInfo.LocalServiceInfo> highLightList = new ArrayList<>();

        List<LocalTypeInfo.LocalServiceInfo> greyList = new ArrayList<>();

        for (LocalTypeInfo.LocalServiceInfo localServiceInfo : allList) {

            // An empty filter matches every item. Otherwise it is a substring match on the name.
            if (StringUtils.isStringToNUll(searchName) || localServiceInfo.getName().contains(searchName)) {
                // Status 1 goes to the highlighted grid and any other status goes to the grey one,
                // but only status 0 is flagged grey. For example, an item with status 2 lands in
                // the grey grid without the flag.
                localServiceInfo.setGray(localServiceInfo.getStatus() == 0);

                if (localServiceInfo.getStatus() == 1) {
                    highLightList.add(localServiceInfo);
                } else {
                    greyList.add(localServiceInfo);
                }
            }
        }

        // The null checks let searchListData run before initView. The filter is stored, and the
        // grids are built on the next display.
        if (highLightMyRecycleView != null) {
            if (highLightAppRecycleAdapter == null) {
                highLightAppRecycleAdapter = new AppRecycleAdapter(CTX, highLightList, AdapterEnum.Local_Item_Type);
                // Only the highlighted grid gets the item click handler.
                highLightAppRecycleAdapter.setOnBaseItemClick(onBaseItemClick);
                highLightMyRecycleView.setLayoutManager(new GridLayoutManager(CTX, 3));
                highLightMyRecycleView.addItemDecoration(gridSpacingItemDecoration);
                highLightMyRecycleView.setAdapter(highLightAppRecycleAdapter);
            } else {
                highLightAppRecycleAdapter.setAdapterNewListData(highLightList, false);
            }
        }

        if (greyMyRecycleView != null) {
            if (greyAppRecycleAdapter == null) {
                greyAppRecycleAdapter = new AppRecycleAdapter(CTX, greyList, AdapterEnum.Local_Item_Type);
                greyMyRecycleView.setLayoutManager(new GridLayoutManager(CTX, 3));
                greyMyRecycleView.addItemDecoration(gridSpacingItemDecoration);
                greyMyRecycleView.setAdapter(greyAppRecycleAdapter);
            } else {
                greyAppRecycleAdapter.setAdapterNewListData(greyList, false);
            }
        }
    }

    public void initGetData() {
        // Once the cache callback has finished, further calls do nothing.
        if (!isInitFinish) {
            readLocalCache();
        }
    }
}
