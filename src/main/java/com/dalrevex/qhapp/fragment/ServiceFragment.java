/*
 * Shows the service list in two five-column grids, one for the hot services and one for all
 * others, with pull-to-refresh. getNetData sends the getAppService request at start and on
 * refresh; doAfterRequestSuccess parses the reply into serviceHallIconsBeanList, initShowRyData
 * splits it by homeFlag, and stopLoad ends the spinner. The back button is shown only when the
 * fromType argument is FROM_TYPE_SERVICE, and initShowContent needs initBundleData to have set
 * fromType before it runs. Tapping the search bar opens AppShowTypeFragmentActivity in search mode
 * for a result.
 */
package com.dalrevex.qhapp.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.dalrevex.lib.myrecycleview.MyRecycleView;
import com.dalrevex.lib.toolboxlibrary.AppViewUtils;
import com.dalrevex.lib.toolboxlibrary.FastJsonUtils;
import com.dalrevex.lib.toolboxlibrary.IntentDataUtils;
import com.dalrevex.lib.toolboxlibrary.LogUtil;
import com.dalrevex.lib.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.lib.view.SmartRefreshFooter;
import com.dalrevex.lib.view.SmartRefreshHeader;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.adapter.AdapterEnum;
import com.dalrevex.qhapp.adapter.AppRecycleAdapter;
import com.dalrevex.qhapp.app.AppShowTypeFragmentActivity;
import com.dalrevex.qhapp.base.AppBaseFragment;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.bean.AppHomeDataInfo;
import com.dalrevex.qhapp.network.AllRequestApplication;
import com.dalrevex.qhapp.network.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class ServiceFragment extends AppBaseFragment {
    private ImageView topBackIv;

    private TextView hotHintTv;
    private MyRecycleView hotRv;
    private TextView allHintTv;
    private MyRecycleView allRv;
    private String fromType = "";
    private View serviceTopBarView;
    private RelativeLayout matrixTopSearchView;
    private SmartRefreshLayout serviceFragmentSmartRefreshLayout;
    List<AppHomeDataInfo.ServiceHallIconsBean> serviceHallIconsBeanList;
    private AppRecycleAdapter hotAdapter;
    private AppRecycleAdapter allAdapter;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_service_layout;
    }

    @Override
    public void initView() {
        serviceTopBarView = rootView.findViewById(R.id.service_top_bar_view);
        matrixTopSearchView = rootView.findViewById(R.id.matrix_top_search_view);
        serviceFragmentSmartRefreshLayout = rootView.findViewById(R.id.service_fragment_smart_refresh_layout);
        topBackIv = rootView.findViewById(R.id.top_back_iv);
        hotHintTv = rootView.findViewById(R.id.hot_hint_tv);
        hotRv = rootView.findViewById(R.id.hot_rv);
        allHintTv = rootView.findViewById(R.id.all_hint_tv);
        allRv = rootView.findViewById(R.id.all_rv);

        setViewClick(new View[]{topBackIv, matrixTopSearchView});

        AppViewUtils.initHeightPXSize(serviceTopBarView, PhoneWindowsUtils.getStatusBarHeight(CTX));
        initRefreshLayout();
        initShowContent();

    }

    @Override
    public void initBundleData() {
        Object object = IntentDataUtils.getBundleData(getArguments(), AppConfig.fromType);
        // Concatenation turns any argument type into a String and gives "null" when the key is
        // absent, instead of throwing as a cast could.
        fromType = "" + object;

    }

    private void initRefreshLayout() {
        serviceFragmentSmartRefreshLayout.setRefreshHeader(new SmartRefreshHeader(CTX));
        serviceFragmentSmartRefreshLayout.setRefreshFooter(new SmartRefreshFooter(CTX));
        serviceFragmentSmartRefreshLayout.setEnableRefresh(true);
        // The list arrives in one request, so only refresh is enabled and the load-more callback
        // is left empty.
        serviceFragmentSmartRefreshLayout.setEnableLoadMore(false);
        serviceFragmentSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getNetData();
            }
        });
    }

    private void initShowContent() {
        // The back button is shown only for this fromType; other values keep the button as the
        // layout defines it.
        if (AppConfig.FROM_TYPE_SERVICE.equals(fromType)) {
            topBackIv.setVisibility(View.VISIBLE);
        }
        getNetData();
    }

    private void getNetData() {
        noLoadingRequest(AllRequestApplication.getAppService, new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
    }

    private void stopLoad() {
        if (serviceFragmentSmartRefreshLayout != null) {
            if (serviceFragmentSmartRefreshLayout.isRefreshing()) {
                // Ends the refresh after a 500 ms delay instead of immediately.
                serviceFragmentSmartRefreshLayout.finishRefresh(500);
            }
            if (serviceFragmentSmartRefreshLayout.isLoading()) {
                serviceFragmentSmartRefreshLayout.finishLoadMore(500);
            }
        }
    }

    private void initShowRyData() {
        List<AppHomeDataInfo.ServiceHallIconsBean> homeSettingList = new ArrayList<>();
        List<AppHomeDataInfo.ServiceHallIconsBean> allInfo = new ArrayList<>();
        // An item with homeFlag 1 goes to the hot grid and any other value to the second grid, so
        // each service appears in exactly one of them.
        for (AppHomeDataInfo.ServiceHallIconsBean item : serviceHallIconsBeanList) {
            // homeFlag 1 marks services shown in the hot section
            if (1 == item.getHomeFlag().intValue()) {
                homeSettingList.add(item);
            } else {
                allInfo.add(item);
            }
        }

        // Each adapter is built on the first response; later refreshes pass false, so the new
        // split replaces the old one.
        if (hotAdapter == null) {
            hotAdapter = new AppRecycleAdapter(CTX, homeSettingList, AdapterEnum.Home_Service_Action);
            hotAdapter.setOnBaseItemClick(onBaseItemClick);
            hotRv.setLayoutManager(new GridLayoutManager(CTX, 5));
            hotRv.setAdapter(hotAdapter);
        } else {
            hotAdapter.setAdapterNewListData(homeSettingList, false);
        }

        if (allAdapter == null) {
            allAdapter = new AppRecycleAdapter(CTX, allInfo, AdapterEnum.Home_Service_Action);
            allAdapter.setOnBaseItemClick(onBaseItemClick);
            allRv.setLayoutManager(new GridLayoutManager(CTX, 5));
            allRv.setAdapter(allAdapter);
        } else {
            allAdapter.setAdapterNewListData(allInfo, false);
        }
    }


    @Override
    public void doAfterRequestSuccess(String code, String result) {
        super.doAfterRequestSuccess(code, result);
        try {
            if (code.contains(AllRequestApplication.getAppService)) {
                serviceHallIconsBeanList = FastJsonUtils.backList(result, AppHomeDataInfo.ServiceHallIconsBean.class);
                initShowRyData();
            }
        } catch (Exception e) {
            // A parsing or splitting failure is only logged, and the grids keep their previous
            // contents.
            LogUtil.showLog("doAfterRequestSuccess e", e.getMessage());
        }
        // Runs outside the try block, so the spinner stops whether or not the reply could be
        // shown.
        stopLoad();
    }


    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        if (v == matrixTopSearchView) {
            clickJumpActivity();
        } else if (v == topBackIv) {
            getFragmentCallBackToActivity().callBackToActivity(AppConfig.FragmentCloseType, null);
        }
    }

    private void clickJumpActivity() {
        Intent intent = new Intent(CTX, AppShowTypeFragmentActivity.class);
        // FROM_TYPE_SEARCH tells the opened activity which fragment to show, and RequestCode is
        // the request code for the result.
        intent.putExtra(AppConfig.fromType, AppConfig.FROM_TYPE_SEARCH);
        appStartActivityForResult(intent, AppConfig.RequestCode);
    }



}
