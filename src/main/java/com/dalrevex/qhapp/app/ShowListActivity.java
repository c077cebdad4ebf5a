/*
 * Shows a paged list of notices. A request is sent only when the intent's fromType equals
 * AppConfig.FROM_TYPE_MESSAGE, and the title is set only in that case too. pageNum is the shared
 * page cursor: pull-to-refresh and the empty view reset it to 1, load-more raises it, and the fail
 * handler lowers it again. Each success hides the loading overlay, ends the refresh gestures and
 * passes the parsed page to initShowRy. initShowRy switches between the list and the empty view
 * and turns load-more off once the adapter count equals the server's total. Tapping a notice
 * either opens a web page and reports it read, or only stores it in list.
 */
package com.dalrevex.qhapp.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.dalrevex.lib.myrecycleview.GridSpacingItemDecoration;
import com.dalrevex.lib.myrecycleview.MyRecycleView;
import com.dalrevex.lib.myrecycleview.OnBaseItemClick;
import com.dalrevex.lib.toolboxlibrary.AppViewUtils;
import com.dalrevex.lib.toolboxlibrary.FastJsonUtils;
import com.dalrevex.lib.toolboxlibrary.IntentDataUtils;
import com.dalrevex.lib.toolboxlibrary.ListUtils;
import com.dalrevex.lib.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.lib.toolboxlibrary.StringUtils;
import com.dalrevex.lib.view.ImageViewUtils;
import com.dalrevex.lib.view.SmartRefreshFooter;
import com.dalrevex.lib.view.SmartRefreshHeader;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.adapter.AdapterEnum;
import com.dalrevex.qhapp.adapter.AppRecycleAdapter;
import com.dalrevex.qhapp.base.AppBaseActivity;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.bean.HomeNoticeInfo;
import com.dalrevex.qhapp.dialog.AppHomeNoticeDialog;
import com.dalrevex.qhapp.network.AllRequestApplication;
import com.dalrevex.qhapp.network.AppH5Config;
import com.dalrevex.qhapp.network.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示列表
 */
public class ShowListActivity extends AppBaseActivity {
    private View appStatusBarView;
    private RelativeLayout allTopTitleLayout;
    private LinearLayout backLayout;
    private ImageView topTitleLeftBackIv, topTitleLeftCloseIv;
    private TextView topTitleCenterTv;
    private ImageView rightAction1Iv, rightAction2Iv;
    private ImageView topTitleRightIv;
    private TextView topTitleRightTextTv;
    private TextView titleLineTv;
    private SmartRefreshLayout haveSmartRefreshLayout;
    private MyRecycleView haveMyRecycleView;
    private LinearLayout emptyReloadView, loadingLayout;
    private ImageView loadingGifIv;

    /**
     * showNoticeVpDialog fills this list, which then holds only the most recently tapped notice of
     * type "2".
     */
    List<HomeNoticeInfo.NoticeInfo> list = new ArrayList<>();
    AppHomeNoticeDialog appHomeNoticeDialog;
    private AppRecycleAdapter appRecycleAdapter;

    /**
     * The page cursor starts at 1, and 1 is treated as the first page throughout.
     */
    private int pageNum = 1;
    /**
     * Read from the intent. It decides both the title and whether queryData sends anything.
     */
    private String fromType = "";

    @Override
    public void initBundleData() {
        fromType = IntentDataUtils.getStringData(getIntent(), AppConfig.fromType);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_show_list_layout;
    }

    @Override
    public void initView() {
        appStatusBarView = findViewById(R.id.app_status_bar_view);
        allTopTitleLayout = findViewById(R.id.all_top_title_layout);
        backLayout = findViewById(R.id.back_layout);
        topTitleLeftBackIv = findViewById(R.id.top_title_left_back_iv);
        topTitleLeftCloseIv = findViewById(R.id.top_title_left_close_iv);
        topTitleCenterTv = findViewById(R.id.top_title_center_tv);
        rightAction1Iv = findViewById(R.id.right_action1_iv);
        rightAction2Iv = findViewById(R.id.right_action2_iv);
        topTitleRightIv = findViewById(R.id.top_title_right_iv);
        topTitleRightTextTv = findViewById(R.id.top_title_right_text_tv);
        titleLineTv = findViewById(R.id.title_line_tv);
        haveSmartRefreshLayout = findViewById(R.id.have_smart_refresh_layout);
        haveMyRecycleView = findViewById(R.id.have_my_recycle_view);
        emptyReloadView = findViewById(R.id.empty_reload_view);
        loadingLayout = findViewById(R.id.loading_layout);
        loadingGifIv = findViewById(R.id.loading_gif_iv);
        // The back icon is wired here rather than backLayout, so onViewClick checks
        // topTitleLeftBackIv.
        setViewClick(emptyReloadView, topTitleLeftBackIv);

        ImageViewUtils.getInstance().showGifFromAsset(CTX, "appLoading.gif", loadingGifIv);
        AppViewUtils.initHeightPXSize(appStatusBarView, PhoneWindowsUtils.getStatusBarHeight(CTX));

        showTitle();
        initSmartRefreshLayout();
        // Loads the first page, since pageNum starts at 1.
        queryData();
    }

    private void isHideLoading() {
        if (null != loadingLayout) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Both gestures are finished, each only if it is in progress.
     */
    private void stopReload() {
        if (null != haveSmartRefreshLayout) {
            if (haveSmartRefreshLayout.isLoading()) {
                haveSmartRefreshLayout.finishLoadMore();
            }
            if (haveSmartRefreshLayout.isRefreshing()) {
                haveSmartRefreshLayout.finishRefresh();
            }
        }
    }

    private void showTitle() {
        if (AppConfig.FROM_TYPE_MESSAGE.equals(fromType)) {
            topTitleCenterTv.setText("消息列表");
        }
    }

    private void initSmartRefreshLayout() {
        SmartRefreshHeader haveSmartRefreshHeader = new SmartRefreshHeader(CTX);
        SmartRefreshFooter haveSmartRefreshFooter = new SmartRefreshFooter(CTX);
        haveSmartRefreshLayout.setRefreshHeader(haveSmartRefreshHeader);
        haveSmartRefreshLayout.setRefreshFooter(haveSmartRefreshFooter);
        haveSmartRefreshLayout.setEnableRefresh(true);
        haveSmartRefreshLayout.setEnableLoadMore(true);
        haveSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            pageNum = 1;
            queryData();
        });
        haveSmartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // Incremented before the request, and rolled back if the request fails.
            pageNum++;
            queryData();
        });
        // post runs after the layout pass, so getHeight returns the measured height rather than 0.
        // The list is then given a fixed height one pixel less than the refresh layout.
        haveSmartRefreshLayout.post(() -> {
            int height = haveSmartRefreshLayout.getHeight();
            ViewGroup.LayoutParams params = haveMyRecycleView.getLayoutParams();
            params.height = height - 1;
            haveMyRecycleView.setLayoutParams(params);
        });
    }

    private OnBaseItemClick onBaseItemClick = new OnBaseItemClick() {
        @Override
        public void onItemClick(int position, Object object) {
            // Type "1" opens a web page, type "2" only stores the notice, and any other type does
            // nothing.
            if (object instanceof HomeNoticeInfo.NoticeInfo) {
                HomeNoticeInfo.NoticeInfo noticeInfo = (HomeNoticeInfo.NoticeInfo) object;
                if ("1".equals(noticeInfo.getNoticeType())) {
                    jumpNoticeDetail(noticeInfo);
                } else if ("2".equals(noticeInfo.getNoticeType())) {
                    showNoticeVpDialog(noticeInfo);
                }
            }
        }

        @Override
        public void onItemViewClick(int position, Object object1, Object object2) {

        }

        @Override
        public void onItemLongClick(int position, Object object) {

        }
    };

    private void initShowRy(HomeNoticeInfo noticeInfo) {
        // The list is kept when the page has records, or when it is a later page even if that page
        // is empty. For example, an empty page 3 leaves pages 1 and 2 on screen. A null result, or
        // an empty first page, switches to the empty view instead.
        if (null != noticeInfo && (!ListUtils.listIsEmpty(noticeInfo.getRecords()) || pageNum != 1)) {
            if (haveSmartRefreshLayout.getVisibility() == View.GONE) {
                haveSmartRefreshLayout.setVisibility(View.VISIBLE);
            }
            if (haveSmartRefreshLayout.getVisibility() == View.VISIBLE) {
                emptyReloadView.setVisibility(View.GONE);
            }
            if (null == appRecycleAdapter) {
                appRecycleAdapter = new AppRecycleAdapter(CTX, noticeInfo.getRecords(), AdapterEnum.Message_Type);
                appRecycleAdapter.setOnBaseItemClick(onBaseItemClick);
                // The decoration is added only together with the first adapter, so repeated loads
                // do not stack the divider spacing.
                haveMyRecycleView.addItemDecoration(new GridSpacingItemDecoration(10, 1, false));
                haveMyRecycleView.setLayoutManager(new LinearLayoutManager(CTX));
                haveMyRecycleView.setAdapter(appRecycleAdapter);
            } else {
                // The second argument is true only for pages after the first.
                appRecycleAdapter.setAdapterNewListData(noticeInfo.getRecords(), pageNum > 1);
            }
            // Only exact equality turns load-more off. With a total of 23 and 20 items shown it
            // stays on; at 23 items it turns off.
            if (noticeInfo.getTotal() == appRecycleAdapter.getItemCount()) {
                haveSmartRefreshLayout.setEnableLoadMore(false);
            } else {
                haveSmartRefreshLayout.setEnableLoadMore(true);
            }
        } else {
            emptyReloadView.setVisibility(View.VISIBLE);
            haveSmartRefreshLayout.setVisibility(View.GONE);
        }
    }

    private void queryData() {
        if (AppConfig.FROM_TYPE_MESSAGE.equals(fromType)) {
            // The request key has the fromType query appended, so both callbacks match it with
            // contains rather than equals. The page size is fixed at 10.
            noNeedLoadingRequest(AllRequestApplication.postHomeNotice + "?fromType=" + fromType,
                    new MessageInfo("page", pageNum),
                    new MessageInfo("size", "10"),
                    new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypePost));
        }
    }

    @Override
    public void doAfterRequestSuccess(String requestKey, String result) {
        super.doAfterRequestSuccess(requestKey, result);
        isHideLoading();
        stopReload();
        // FastJsonUtils may return null for a body it cannot map, and initShowRy shows the empty
        // view in that case.
        if (requestKey.contains(AllRequestApplication.postHomeNotice)) {
            HomeNoticeInfo noticeInfo = FastJsonUtils.jsonToBean(result, HomeNoticeInfo.class);
            initShowRy(noticeInfo);
        }
    }

    @Override
    public void doAfterRequestFail(String requestKey, Object object, String msg) {
        super.doAfterRequestFail(requestKey, object, msg);
        isHideLoading();
        stopReload();
        // A failed first page shows the empty view; a failed later page or read-mark call leaves
        // the list as it is, and the next load-more asks for the failed page again.
        if (requestKey.contains(AllRequestApplication.postHomeNotice)) {
            if (pageNum > 1) {
                pageNum--;
            } else {
                initShowRy(null);
            }
        }
    }

    /**
     * This request is sent without waiting for its answer. Its response passes through the same
     * callbacks, which only hide the loading overlay and stop the refresh gestures for it.
     */
    private void reportNoticeRead(String recordId) {
        noNeedLoadingRequest(AllRequestApplication.readNoticeUrl,
                new MessageInfo("recordId", recordId),
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        // Reloading always starts again from the first page.
        if (view == emptyReloadView) {
            pageNum = 1;
            queryData();
        } else if (view == topTitleLeftBackIv) {
            finish();
        }
    }

    /**
     * Replaces the list's contents so that it holds exactly the tapped notice.
     */
    private void showNoticeVpDialog(HomeNoticeInfo.NoticeInfo noticeInfo) {
        list.clear();
        list.add(noticeInfo);
    }

    /**
     * A non-empty third-party link is used in preference to the URL built from noticeId. The read
     * report sends getId, a different field from the noticeId used to build that URL.
     */
    private void jumpNoticeDetail(HomeNoticeInfo.NoticeInfo noticeInfo) {
        String thirdPartyLinksStr = noticeInfo.getThirdPartyLinks();
        String loadUrl = !StringUtils.isStringToNUll(thirdPartyLinksStr) ? thirdPartyLinksStr : AppH5Config.backAppNoticeDetailUrl(noticeInfo.getNoticeId());
        jumpAppH5Url(noticeInfo.getTitle(), loadUrl);
        reportNoticeRead(noticeInfo.getId());
    }
}
