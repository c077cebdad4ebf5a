/*
 * Searches the service list by name: the full list is fetched once with the getAppService request,
 * at start and on pull-to-refresh, and every keystroke filters it locally into a five-column grid.
 * serviceHallIconsBeanList, filled by the response, and searchData, filled by the text watcher,
 * are the shared state that filterShowInfo combines, so the results update from whichever arrives
 * last. initView runs filterShowInfo before the request, so the adapter exists and the empty view
 * shows at once. The back button asks the host activity to close this fragment.
 */
package com.dalrevex.qhapp.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.dalrevex.lib.myrecycleview.MyRecycleView;
import com.dalrevex.lib.toolboxlibrary.AppViewUtils;
import com.dalrevex.lib.toolboxlibrary.FastJsonUtils;
import com.dalrevex.lib.toolboxlibrary.ListUtils;
import com.dalrevex.lib.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.lib.toolboxlibrary.StringUtils;
import com.dalrevex.lib.view.SmartRefreshFooter;
import com.dalrevex.lib.view.SmartRefreshHeader;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.adapter.AdapterEnum;
import com.dalrevex.qhapp.adapter.AppRecycleAdapter;
import com.dalrevex.qhapp.base.AppBaseFragment;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.bean.AppHomeDataInfo;
import com.dalrevex.qhapp.network.AllRequestApplication;
import com.dalrevex.qhapp.network.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends AppBaseFragment {
    private ImageView topBackIv;
    private EditText topSearchEt;
    private SmartRefreshLayout haveSmartRefreshLayout;
    private MyRecycleView haveMyRecycleView;
    List<AppHomeDataInfo.ServiceHallIconsBean> serviceHallIconsBeanList;
    private LinearLayout emptyReloadView;
    private TextView showNoDataTv;
    private View serviceTopBarView;
    private RelativeLayout serviceTopView;
    private String searchData;
    private AppRecycleAdapter resultAdapter;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_all_search_layout;
    }

    @Override
    public void initView() {
        serviceTopView = rootView.findViewById(R.id.service_top_view);
        serviceTopBarView = rootView.findViewById(R.id.service_top_bar_view);
        topBackIv = rootView.findViewById(R.id.top_back_iv);
        topSearchEt = rootView.findViewById(R.id.top_search_et);
        haveSmartRefreshLayout = rootView.findViewById(R.id.have_smart_refresh_layout);
        haveMyRecycleView = rootView.findViewById(R.id.have_my_recycle_view);
        emptyReloadView = rootView.findViewById(R.id.empty_reload_view);
        showNoDataTv = rootView.findViewById(R.id.show_no_data_tv);
        showNoDataTv.setText("暂无搜索内容");
        setViewClick(new View[]{topBackIv});

        // Sizes the top bar view to the status bar height so the search row sits below the status
        // bar.
        AppViewUtils.initHeightPXSize(serviceTopBarView, PhoneWindowsUtils.getStatusBarHeight(CTX));
        topSearchEt.addTextChangedListener(textWatcher);

        initSmartRefreshLayout();
        filterShowInfo();
        queryData();
    }

    private void initSmartRefreshLayout() {
        haveSmartRefreshLayout.setRefreshHeader(new SmartRefreshHeader(CTX));
        haveSmartRefreshLayout.setRefreshFooter(new SmartRefreshFooter(CTX));
        haveSmartRefreshLayout.setEnableRefresh(true);
        // The whole list comes in one unpaged request, so load-more starts disabled and its
        // listener only refetches the same list.
        haveSmartRefreshLayout.setEnableLoadMore(false);
        haveSmartRefreshLayout.setOnRefreshListener(refreshLayout -> queryData());
        haveSmartRefreshLayout.setOnLoadMoreListener(refreshLayout -> queryData());
        haveSmartRefreshLayout.post(() -> {
            int height = haveSmartRefreshLayout.getHeight();
            ViewGroup.LayoutParams layoutParams = haveMyRecycleView.getLayoutParams();
            layoutParams.height = height - 1;
            haveMyRecycleView.setLayoutParams(layoutParams);
        });
    }

    private void queryData() {
        noLoadingRequest(AllRequestApplication.getAppService, new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each change replaces the query with the full current text and filters again.
            searchData = s.toString();
            filterShowInfo();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * An empty query or a list not yet loaded leaves no matches, so the empty view shows until
     * both exist.
     */
    private void filterShowInfo() {
        List<AppHomeDataInfo.ServiceHallIconsBean> matchedList = new ArrayList<>();
        // The service list may not be loaded yet while the user is already typing
        if (!StringUtils.isStringToNUll(searchData) && serviceHallIconsBeanList != null) {
            for (AppHomeDataInfo.ServiceHallIconsBean item : serviceHallIconsBeanList) {
                // A plain case-sensitive substring test, e.g. "tax" matches "Vehicle tax" but not
                // "Tax refund".
                if (item.getName().contains(searchData)) {
                    matchedList.add(item);
                }
            }
        }

        if (ListUtils.listIsEmpty(matchedList)) {
            emptyReloadView.setVisibility(View.VISIBLE);
            haveSmartRefreshLayout.setVisibility(View.GONE);
        } else {
            emptyReloadView.setVisibility(View.GONE);
            haveSmartRefreshLayout.setVisibility(View.VISIBLE);
        }
        // Built once with the first match list; later calls pass false, as NoticeFragment does for
        // page 1, so the new matches replace the old ones.
        if (resultAdapter == null) {
            resultAdapter = new AppRecycleAdapter(CTX, matchedList, AdapterEnum.Home_Service_Action);
            resultAdapter.setOnBaseItemClick(onBaseItemClick);
            haveMyRecycleView.setLayoutManager(new GridLayoutManager(CTX, 5));
            haveMyRecycleView.setAdapter(resultAdapter);
        } else {
            resultAdapter.setAdapterNewListData(matchedList, false);
        }
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        if (v == topBackIv) {
            getFragmentCallBackToActivity().callBackToActivity(AppConfig.FragmentCloseType, null);
        }
    }

    @Override
    public void doAfterRequestSuccess(String code, String result) {
        super.doAfterRequestSuccess(code, result);
        try {
            if (code.contains(AllRequestApplication.getAppService)) {
                // The parsed list replaces the previous one and is filtered against the current
                // query straight away, so text typed before the response still applies.
                serviceHallIconsBeanList = FastJsonUtils.backList(result, AppHomeDataInfo.ServiceHallIconsBean.class);
                filterShowInfo();
            }
        } catch (Exception e) {

        }
        // Runs after the try block, so the refresh spinner stops even when parsing or filtering
        // throws.
        if (haveSmartRefreshLayout.isRefreshing()) {
            haveSmartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void doAfterRequestFail(String code, Object error, String msg) {
        super.doAfterRequestFail(code, error, msg);
        if (haveSmartRefreshLayout.isRefreshing()) {
            haveSmartRefreshLayout.finishRefresh();
        }
    }
}
