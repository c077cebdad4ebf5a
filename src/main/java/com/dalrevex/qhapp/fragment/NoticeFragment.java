/*
 * Pages through the user's notices for the read status passed in the arguments, ten per page, and
 * shows them in a pull-to-refresh list with an empty view that reloads on tap. Every query goes
 * through queryData, whose request is answered in doAfterRequestSuccess or doAfterRequestFail;
 * both stop the refresh spinners and hand the parsed page, or null, to initShowRy. pageNum is the
 * shared paging state: refresh, the empty view and a returning activity reset it to 1, and
 * load-more increments it. Tapping a notice either opens its detail page and reports it as read,
 * or is routed by its type to the dialog path.
 */
package com.dalrevex.qhapp.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.dalrevex.lib.myrecycleview.GridSpacingItemDecoration;
import com.dalrevex.lib.myrecycleview.MyRecycleView;
import com.dalrevex.lib.myrecycleview.OnBaseItemClick;
import com.dalrevex.lib.toolboxlibrary.FastJsonUtils;
import com.dalrevex.lib.toolboxlibrary.IntentDataUtils;
import com.dalrevex.lib.toolboxlibrary.ListUtils;
import com.dalrevex.lib.toolboxlibrary.StringUtils;
import com.dalrevex.lib.view.SmartRefreshFooter;
import com.dalrevex.lib.view.SmartRefreshHeader;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.adapter.AdapterEnum;
import com.dalrevex.qhapp.adapter.AppRecycleAdapter;
import com.dalrevex.qhapp.base.AppBaseFragment;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.bean.HomeNoticeInfo;
import com.dalrevex.qhapp.dialog.AppHomeNoticeDialog;
import com.dalrevex.qhapp.network.AllRequestApplication;
import com.dalrevex.qhapp.network.AppH5Config;
import com.dalrevex.qhapp.network.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class NoticeFragment extends AppBaseFragment {
    private SmartRefreshLayout haveSmartRefreshLayout;
    private MyRecycleView haveMyRecycleView;
    private LinearLayout emptyReloadView;
    /**
     * One-based page index sent as the page parameter; initShowRy also reads it to tell a first
     * page, which replaces the list, from a later one, which is appended.
     */
    private int pageNum = 1;
    private String readFlag = "";

    private AppRecycleAdapter appRecycleAdapter;

    @Override
    public void initBundleData() {
        // The argument is cast to String and later sent unchanged as readStatus; a missing
        // argument leaves null here rather than the empty default.
        readFlag = (String) IntentDataUtils.getBundleData(getArguments(), AppConfig.queryNoticeType);
    }

    @Override
    public void initView() {
        haveSmartRefreshLayout = rootView.findViewById(R.id.have_smart_refresh_layout);
        haveMyRecycleView = rootView.findViewById(R.id.have_my_recycle_view);
        emptyReloadView = rootView.findViewById(R.id.empty_reload_view);
        setViewClick(new View[]{emptyReloadView});
        initSmartRefreshLayout();
        queryData();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.have_refresh_layout;
    }

    /**
     * Called on both success and failure before any rendering, so the header or footer spinner
     * stops even when the response is not a notice page.
     */
    private void stopReload() {
        if (haveSmartRefreshLayout != null) {
            if (haveSmartRefreshLayout.isLoading()) {
                haveSmartRefreshLayout.finishLoadMore();
            }
            if (haveSmartRefreshLayout.isRefreshing()) {
                haveSmartRefreshLayout.finishRefresh();
            }
        }
    }

    private void initSmartRefreshLayout() {
        haveSmartRefreshLayout.setRefreshHeader(new SmartRefreshHeader(CTX));
        haveSmartRefreshLayout.setRefreshFooter(new SmartRefreshFooter(CTX));
        haveSmartRefreshLayout.setEnableRefresh(true);
        haveSmartRefreshLayout.setEnableLoadMore(true);
        haveSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            pageNum = 1;
            queryData();
        });
        haveSmartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            pageNum++;
            queryData();
        });
        // Runs after layout, because the refresh layout's height is only known once it has been
        // measured; the list is then sized one pixel shorter, e.g. 1200 px gives a 1199 px list.
        haveSmartRefreshLayout.post(() -> {
            int height = haveSmartRefreshLayout.getHeight();
            ViewGroup.LayoutParams layoutParams = haveMyRecycleView.getLayoutParams();
            layoutParams.height = height - 1;
            haveMyRecycleView.setLayoutParams(layoutParams);
        });
    }
    /**
     * Set only by onAppActivityResult and cleared by the next queryData, so it enlarges exactly
     * one request.
     */
    boolean isReload = false;
    private void initShowRy(HomeNoticeInfo homeNoticeInfo) {
        // A null page (failure or unparsable body) or an empty first page shows the empty view; an
        // empty later page falls through and simply adds nothing.
        if (homeNoticeInfo == null || (ListUtils.listIsEmpty(homeNoticeInfo.getRecords()) && pageNum == 1)) {
            emptyReloadView.setVisibility(View.VISIBLE);
            haveSmartRefreshLayout.setVisibility(View.GONE);
            return;
        }
        // Restores the list after an earlier empty state; once it is visible the empty view is
        // always hidden.
        if (haveSmartRefreshLayout.getVisibility() == View.GONE) {
            haveSmartRefreshLayout.setVisibility(View.VISIBLE);
        }
        if (haveSmartRefreshLayout.getVisibility() == View.VISIBLE) {
            emptyReloadView.setVisibility(View.GONE);
        }
        // The adapter and layout manager are built on the first non-empty page; afterwards pages
        // go through setAdapterNewListData, appending when pageNum > 1.
        if (appRecycleAdapter == null) {
            appRecycleAdapter = new AppRecycleAdapter(CTX, homeNoticeInfo.getRecords(), AdapterEnum.Message_Type);
            appRecycleAdapter.setOnBaseItemClick(noticeItemClick);
            haveMyRecycleView.addItemDecoration(new GridSpacingItemDecoration(10, 1, false));
            haveMyRecycleView.setLayoutManager(new LinearLayoutManager(CTX));
            haveMyRecycleView.setAdapter(appRecycleAdapter);
        } else {
            appRecycleAdapter.setAdapterNewListData(homeNoticeInfo.getRecords(), pageNum > 1);
        }
        // Load-more is switched off once the adapter holds as many rows as the server's total,
        // e.g. total 25: pages 1 and 2 give 10 and 20 rows and keep it on, page 3 brings 25 and
        // turns it off.
        if (homeNoticeInfo.getTotal() == appRecycleAdapter.getItemCount()) {
            haveSmartRefreshLayout.setEnableLoadMore(false);
        } else {
            haveSmartRefreshLayout.setEnableLoadMore(true);
        }
    }

    private void queryData() {
        // Normal page size; with isReload and 37 rows shown, size becomes max(37, 10) = 37 so the
        // reloaded first page covers them, while 4 rows shown still ask for 10.
        int size = 10;
        // On reload, fetch at least as many items as are already shown
        if (isReload) {
            if (appRecycleAdapter != null) {
                size = Math.max(appRecycleAdapter.getItemCount(), 10);
            }
            isReload = false;
        }
        noLoadingRequest(AllRequestApplication.postHomeNotice, new MessageInfo("page", pageNum), new MessageInfo("size", size), new MessageInfo("readStatus", readFlag), new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypePost));
    }

    @Override
    public void doAfterRequestSuccess(String url, String result) {
        super.doAfterRequestSuccess(url, result);
        stopReload();
        if (url.contains(AllRequestApplication.postHomeNotice)) {
            initShowRy(FastJsonUtils.jsonToBean(result, HomeNoticeInfo.class));
        }
    }

    @Override
    public void doAfterRequestFail(String code, Object object, String message) {
        super.doAfterRequestFail(code, object, message);
        stopReload();
        // Unlike the success path, the failure path matches the notice URL against the code
        // argument.
        if (code.contains(AllRequestApplication.postHomeNotice)) {
            initShowRy(null);
        }
    }


    private void reportNoticeRead(String recordId) {
        // Uses the record's id, not its noticeId, and its outcome is not handled by either
        // response method.
        noLoadingRequest(AllRequestApplication.readNoticeUrl, new MessageInfo("recordId", recordId), new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        // The empty view is the only view registered for clicks in initView, so this is its retry
        // path, always from page 1.
        if (v == emptyReloadView) {
            showLoadingView();
            pageNum = 1;
            queryData();
        }
    }

    AppHomeNoticeDialog appHomeNoticeDialog;
    List<HomeNoticeInfo.NoticeInfo> list = new ArrayList<>();

    private void showNoticeVpDialog(HomeNoticeInfo.NoticeInfo item) {
        list.clear();
        list.add(item);
    }


    /**
     * A non-empty third-party link wins; otherwise the in-app detail URL is built from the
     * noticeId, and the read report is sent after the page is opened.
     */
    private void jumpNoticeDetail(HomeNoticeInfo.NoticeInfo item) {
        String jumpUrl = item.getThirdPartyLinks();
        if (StringUtils.isStringToNUll(jumpUrl)) {
            jumpUrl = AppH5Config.backAppNoticeDetailUrl(item.getNoticeId());
        }
        jumpWebActivity(item.getTitle(), jumpUrl);
        reportNoticeRead(item.getId());
    }


    private OnBaseItemClick noticeItemClick = new OnBaseItemClick() {
        @Override
        public void onItemClick(int position, Object object) {
            if (object instanceof HomeNoticeInfo.NoticeInfo) {
                HomeNoticeInfo.NoticeInfo item = (HomeNoticeInfo.NoticeInfo) object;
                // Only types "1" and "2" react to a tap; other types and non-notice objects are
                // ignored.
                if ("1".equals(item.getNoticeType())) {
                    jumpNoticeDetail(item);
                } else if ("2".equals(item.getNoticeType())) {
                    showNoticeVpDialog(item);
                }
            }
        }

        @Override
        public void onItemViewClick(int position, Object object, Object object2) {

        }

        @Override
        public void onItemLongClick(int position, Object object) {

        }
    };

    /**
     * Every return from a started activity reloads from the first page, sized to cover the rows
     * already shown, whatever the request or result code.
     */
    @Override
    public void onAppActivityResult(int requestCode, int resultCode, Intent data) {
        super.onAppActivityResult(requestCode, resultCode, data);
        // Set before queryData, which reads and clears it for this one request.
        isReload = true;
        pageNum = 1;
        queryData();
    }
}
