/*
 * Runs the home screen: it finds and wires its views, loads the home layout data for the station
 * id held in AppConfig.headerStationId, and renders banners, service-icon pages, a hot-topic
 * banner and one child page per bottom tab. Control starts in initView, where queryUserInfo and
 * initShowInfoView pick the station and call stationChangeSetBg. That method serves home data from
 * an in-memory map keyed by station id, or asks for the persisted cache, whose reply in
 * readCacheSuccess starts a pull refresh and so a network request. Responses come back through
 * doAfterRequestSuccess, which chains notice adverts, to-do dialogs and sign-in checks.
 * appHomeDataInfo, sign state and the global station fields are shared by every path.
 */
package com.dalrevex.qhapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.android.material.appbar.AppBarLayout;
import com.dalrevex.lib.myrecycleview.MyRecycleView;
import com.dalrevex.lib.toolboxlibrary.AppViewUtils;
import com.dalrevex.lib.toolboxlibrary.BannerUtils;
import com.dalrevex.lib.toolboxlibrary.FastJsonUtils;
import com.dalrevex.lib.toolboxlibrary.JSONUtils;
import com.dalrevex.lib.toolboxlibrary.ListUtils;
import com.dalrevex.lib.toolboxlibrary.LogUtil;
import com.dalrevex.lib.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.lib.toolboxlibrary.StringUtils;
import com.dalrevex.lib.view.AppIndicator;
import com.dalrevex.lib.view.AppNoDoubleClick;
import com.dalrevex.lib.view.FloatingMagnetView;
import com.dalrevex.lib.view.ImageViewUtils;
import com.dalrevex.lib.view.MyBanner;
import com.dalrevex.lib.view.MyIndicator;
import com.dalrevex.lib.view.MySmartRefreshLayout;
import com.dalrevex.lib.view.SmartRefreshFooter;
import com.dalrevex.lib.view.SmartRefreshHeader;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.adapter.AdapterEnum;
import com.dalrevex.qhapp.adapter.AppRecycleAdapter;
import com.dalrevex.qhapp.adapter.FragmentAdapter;
import com.dalrevex.qhapp.adapter.GuideAdapter;
import com.dalrevex.qhapp.adapter.HotActivityAdapter;
import com.dalrevex.qhapp.adapter.TopBannerAdapter;
import com.dalrevex.qhapp.app.SelectMatrixActivity;
import com.dalrevex.qhapp.app.user.MyUserInfoActivity;
import com.dalrevex.qhapp.application.UnionApplication;
import com.dalrevex.qhapp.base.AppBaseActivity;
import com.dalrevex.qhapp.base.AppBaseFragment;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.bean.AppAdvert;
import com.dalrevex.qhapp.bean.AppHomeDataInfo;
import com.dalrevex.qhapp.bean.AppToDoInfo;
import com.dalrevex.qhapp.bean.AppUserInfo;
import com.dalrevex.qhapp.bean.QueryShopInfo;
import com.dalrevex.qhapp.dialog.AppHomeNoticeDialog;
import com.dalrevex.qhapp.dialog.AppShowQrCodeDialog;
import com.dalrevex.qhapp.dialog.AppToDoDialog;
import com.dalrevex.qhapp.dialog.DialogClickListener;
import com.dalrevex.qhapp.dialog.IntegralDialog;
import com.dalrevex.qhapp.mvp.imp.FragmentCallBackToFragment;
import com.dalrevex.qhapp.network.AllRequestApplication;
import com.dalrevex.qhapp.network.AppH5Config;
import com.dalrevex.qhapp.network.MessageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Home tab fragment; the base class delivers request results, cache reads, clicks and refresh
 * calls to the overridden callbacks below.
 */
public class AppHomeFragment extends AppBaseFragment {
    /**
     * Last home payload parsed or taken from the station map; null until the first response or
     * cache hit, so each reader checks it first.
     */
    AppHomeDataInfo appHomeDataInfo;
    /**
     * Child pages for the bottom tabs, rebuilt on every render that brings bottom icons and
     * indexed the same way as the tab titles.
     */
    List<AppBaseFragment> fragmentList = new ArrayList<>();
    private TextView showMoreTv;
    private LinearLayout homeCloumView;
    private AppCompatImageView homeTopNoticeIv;
    private TextView newsMoreTv;
    private TextView homeTopThemTv;
    private View showUserInfoView;
    private View homeTopTitleView;
    private View homeTopBarView;
    private View homeTopSearchView;
    private View topLeftLl;
    private AppCompatImageView topScanActionIv;
    private MySmartRefreshLayout homeRefreshLayout;
    private View homeTopBannerView;
    private MyBanner homeTopBanner;
    private RelativeLayout homeBannerView;
    private TextView homeBannerNumTv;
    private AppIndicator homeBannerIndicator;
    private TextView homeBannerTitleTv;
    private ViewPager homeAllServiceVp;
    private AppIndicator homeAllServiceIndicator;
    private MyBanner homeHotBanner;
    private LinearLayout ceilingCl;
    FragmentAdapter fragmentAdapter;
    private FloatingMagnetView floatingView;
    private AppCompatImageView floatingIv;
    private AppBarLayout homeAppBarLayout;
    private RelativeLayout tabRelativeLayout;
    private View homeFloatingRootView;
    private LinearLayout homeTopJiFenView;
    private View userSignView;


    //            顶部个人信息ui
    private View homeUserInfoView;
    private RelativeLayout userNoLoginView;
    private RelativeLayout userBaseInfoView;
    private ImageView userInfoAvertIv;
    private TextView userInfoNameTv;
    private TextView toAuthVipTv;
    private ImageView vipInfoAvertIv;
    private View vipInfoView;
    private TextView vipInfoNameTv;
    private TextView orgInfoNameTv;
    private View orgLogoView;
    private ImageView orgVipLogoIv;
    private ImageView orgGanbuIv;
    private ImageView orgLaomoIv;
    private ImageView orgWorkerIv;
    private LinearLayout homeTopShopView;
    private ImageView vipCodeIconIv;
    private TextView homeTopJiFenTv;
    private TextView userSignStatusTv;
    private TextView homeTopOrgTv;
    private TextView homeTopJumpSubstationTv;
    /**
     * Rebuilt on each top-banner render so its callback reads the newest list and count.
     */
    MyIndicator myIndicator;
    private AppUserInfo appUserInfo;

    /**
     * Drives the sign label text and whether tapping it opens the points page or sends a sign-in.
     */
    private boolean isSign = false;
    /**
     * In-memory copy of each station's parsed home data, so switching back to a station already
     * seen renders at once without a cache read or request.
     */
    Map<String, AppHomeDataInfo> saveLocalCacheInfo = new HashMap<>();
    private SlidingTabLayout homeShowTabLayout;
    private ViewPager homeShowTabVp;
    /**
     * Starts as the marker checked after the first home response; it is then set to "default", so
     * the advert dialog is scheduled only once per fragment instance.
     */
    String initQueryType = "queryHomeActDialog";
    /**
     * Top banner height in pixels, computed in initTopViewSize and also used to place the floating
     * button just below the banner.
     */
    private int bannerHeight = 0;

    /**
     * The handler uses the looper of the constructing thread, and its only message type starts the
     * advert query that initRequestData's first success schedules.
     */
    public AppHomeFragment() {
        queryDialogWhat = 0;
        homeHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Any message whose what is not queryDialogWhat is ignored.
                if (msg.what == queryDialogWhat) {
                    queryHomeActDialog();
                }
            }
        };
    }

    /**
     * Configures pull-to-refresh only; load-more is turned off, so the empty load-more listener is
     * never reached by user gestures.
     */
    private void initSmartRefreshLayout() {
        SmartRefreshHeader header = new SmartRefreshHeader(CTX);
        header.setShowTextResColor(R.color.color_ffffff);
        // While the header is pulled, its offset is passed on so the floating button layer moves
        // down with the content.
        header.addOnHeaderMoving((isDragging, percent, offset, headerHeight, extendHeight) -> setServiceRobotViewTopMargin(offset, false));
        homeRefreshLayout.setRefreshHeader(header);
        homeRefreshLayout.setRefreshFooter(new SmartRefreshFooter(CTX));
        homeRefreshLayout.setEnableRefresh(true);
        homeRefreshLayout.setEnableLoadMore(false);
        // A pull reloads the whole home payload and resets the floating button's stored state.
        homeRefreshLayout.setOnRefreshListener(refreshLayout -> {
            getHomeAllData();

            floatingView.initVariable();
        });
        homeRefreshLayout.setOnLoadMoreListener(refreshLayout -> {

        });
    }

    /**
     * Ends both spinners with a 1500 argument to the finish calls; it is null-safe so it can run
     * from request callbacks before or after the view exists.
     */
    private void stopRefreshLoad() {
        if (homeRefreshLayout != null) {
            if (homeRefreshLayout.isRefreshing()) {
                homeRefreshLayout.finishRefresh(1500);
            }
            if (homeRefreshLayout.isLoading()) {
                homeRefreshLayout.finishLoadMore(1500);
            }
        }
    }

    /**
     * Stops the spinner first so it ends even when the payload is null, then renders each section
     * from appHomeDataInfo in turn.
     */
    private void showUiData() {
        stopRefreshLoad();
        if (appHomeDataInfo != null) {
            initShowJiFen();
            initTopBanner(appHomeDataInfo.getTopBanner());
            showHomeAi(appHomeDataInfo.getAi());
            initServiceHallIcons(appHomeDataInfo.getServiceHallIcons());
            initHotView(appHomeDataInfo.getHotTopicIcons());
            initBottomVpAndTab(appHomeDataInfo.getBottomIcons());
            // The payload is cached under the station id active now, so a station switch can reuse
            // it without another request.
            if (!StringUtils.isStringToNUll(AppConfig.headerStationId)) {
                saveLocalCacheInfo.put(AppConfig.headerStationId, appHomeDataInfo);
            }
//        从后台读取标题颜色
            AppViewUtils.setShowHomeTopBg(homeTopThemTv, appHomeDataInfo.getThemeColor(), "#f5f5f5");
            // The theme colour is passed for both arguments here, while the title bar above falls
            // back to "#f5f5f5".
            AppViewUtils.setShowHomeInfoBg(showUserInfoView, appHomeDataInfo.getThemeColor(), appHomeDataInfo.getThemeColor());
        }
    }

    /**
     * Expects appHomeDataInfo to be non-null. Counts above 999 are capped in the label: 1000 shows
     * "999+成长值", while 999 shows "999成长值".
     */
    private void initShowJiFen() {
        if (appHomeDataInfo.getIntegralNum() > 999) {
            homeTopJiFenTv.setText("999+成长值");
        } else {
            homeTopJiFenTv.setText(appHomeDataInfo.getIntegralNum() + "成长值");
        }
    }

    /**
     * Tab position the user last picked; reset to 0 each time the bottom tabs are rebuilt.
     */
    private int chooseTabIndex = 0;

    /**
     * An empty list hides the whole banner block; otherwise the banner shows one cover per entry
     * and the title and "n/total" label follow the page.
     */
    private void initTopBanner(List<AppHomeDataInfo.TopBannerBean> listInfo) {
        if (ListUtils.listIsEmpty(listInfo)) {
            homeTopBannerView.setVisibility(View.GONE);
        } else {
            int showBannerSize = listInfo.size();
            homeTopBannerView.setVisibility(View.VISIBLE);
            // An alpha of 128 out of 255 leaves the caption strip's background about half
            // see-through.
            homeBannerView.getBackground().setAlpha(128);
            final List<Object> bannerList = new ArrayList<>();
            for (int i = 0, j = listInfo.size(); i < j; i++) {
                bannerList.add(listInfo.get(i).getCover());
            }

            // Title and counter start on the first entry, since the indicator callback only fires
            // on later page changes.
            homeBannerTitleTv.setText(listInfo.get(0).getTitle());
            homeBannerNumTv.setText("1/" + showBannerSize);
            myIndicator = new MyIndicator(position -> {
                // The bound check keeps a late page event from reading past the list. With three
                // entries, position 2 shows the third title and "3/3".
                if (position < listInfo.size()) {
                    homeBannerTitleTv.setText(listInfo.get(position).getTitle());
                    homeBannerNumTv.setText((position + 1) + "/" + showBannerSize);
                }
            });
            // A tap logs a "banner" statistics event with the entry id before jumping with both
            // flags set to "0".
            TopBannerAdapter topBannerAdapter = new TopBannerAdapter(bannerList, (item, position) -> {
                AppHomeDataInfo.TopBannerBean info = listInfo.get(position);
                sendAppStatistics("banner", info.getId());
                onClickJump(info.getId(), info.getTitle(), info.getJump_url(), "0", "0");
            });
            // The new indicator comes first, so the previous banner's indicator is not told of the
            // new first page. The top banner rotates every 4000 ms; the hot-topic banner uses 5000 ms.
            homeTopBanner.setIndicator(myIndicator, false);
            BannerUtils.initUseBanner(homeTopBanner, topBannerAdapter, 4000);
            // The page counter text replaces the dot indicator for the top banner.
            homeBannerIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Only the first entry is used; it is kept as the view's tag so a tap on the floating button
     * can pass it to the shared item click handler.
     */
    private void showHomeAi(List<AppHomeDataInfo.AiInfo> listInfo) {
        if (ListUtils.listIsHasData(listInfo)) {
            floatingView.setVisibility(View.VISIBLE);
            AppHomeDataInfo.AiInfo info = listInfo.get(0);
            floatingView.setTag(info);
            ImageViewUtils.getInstance().showUrlImg(CTX, info.getLogo(), floatingIv);
        } else {
            floatingView.setVisibility(View.GONE);
        }
    }

    /**
     * Icons per row in each service page; the page height below is derived from it.
     */
    private int spanCount = 5;

    /**
     * Builds a paged grid of service icons, one pager view per sublist from the helper, each a
     * grid spanCount wide.
     */
    private void initServiceHallIcons(List<AppHomeDataInfo.ServiceHallIconsBean> listInfo) {
        if (ListUtils.listIsEmpty(listInfo)) {
            homeAllServiceVp.setVisibility(View.GONE);
            homeAllServiceIndicator.setVisibility(View.GONE);
        } else {
            homeAllServiceVp.setVisibility(View.VISIBLE);
            homeAllServiceIndicator.setVisibility(View.VISIBLE);
            // each page holds up to 10 icons
            int rows = 10 / spanCount;
            AppViewUtils.initHeightPXSize(homeAllServiceVp, AppViewUtils.dp2Px(CTX, 75 * rows));
            List<View> viewList = new ArrayList<>();
            List<List<AppHomeDataInfo.ServiceHallIconsBean>> hotActionList = AppFragmentHelper.handCutHotActionList(listInfo, 10);
            // Each page gets its own recycler and adapter, all sharing onBaseItemClick for taps.
            for (int i = 0, j = hotActionList.size(); i < j; i++) {
                View serviceView = View.inflate(CTX, R.layout.item_have_recycle_view, null);
                MyRecycleView serviceRcView = serviceView.findViewById(R.id.item_my_recycle_view);
                serviceRcView.setLayoutManager(new GridLayoutManager(CTX, spanCount));
                AppRecycleAdapter serviceAdapter = new AppRecycleAdapter(CTX, hotActionList.get(i), AdapterEnum.Home_Service_Action);
                serviceAdapter.setOnBaseItemClick(onBaseItemClick);
                serviceRcView.setAdapter(serviceAdapter);
                viewList.add(serviceView);
            }
            homeAllServiceVp.setAdapter(new GuideAdapter(viewList));
            homeAllServiceIndicator.setSelectDrawableRes(R.drawable.guide_pot_select_bg);
            homeAllServiceIndicator.setDefaultSelectWidth(20);
            homeAllServiceIndicator.setDefaultWidth(20);
            // The dot count equals the number of pages built, so it stays in step with the pager.
            homeAllServiceIndicator.initShowIndicator(viewList.size());
            homeAllServiceIndicator.bindShowViewPager(homeAllServiceVp);
        }
    }

    /**
     * The hot-topic banner rotates every 5000 ms and forwards taps to the shared item click
     * handler with the tapped position and item.
     */
    private void initHotView(List<AppHomeDataInfo.HotTopicIconsBean> listInfo) {
        if (ListUtils.listIsEmpty(listInfo)) {
            homeHotBanner.setVisibility(View.GONE);
        } else {
            homeHotBanner.setVisibility(View.VISIBLE);
            HotActivityAdapter hotActivityAdapter = new HotActivityAdapter(CTX, listInfo, (item, position) -> {
                onBaseItemClick.onItemClick(position, item);
            });
            BannerUtils.initUseBanner(homeHotBanner, hotActivityAdapter, 5000);
        }
    }

    /**
     * Lays out one equal-width cell per activity icon; removeAllViews first keeps repeated renders
     * from stacking old cells.
     */
    private void initCenterAction(List<AppHomeDataInfo.MapActivityIconsBean> mapActivityIcons) {
        if (ListUtils.listIsEmpty(mapActivityIcons)) {
            homeCloumView.setVisibility(View.GONE);
        } else {
            homeCloumView.setVisibility(View.VISIBLE);
            homeCloumView.removeAllViews();
            for (int i = 0, j = mapActivityIcons.size(); i < j; i++) {
                View centerView = View.inflate(CTX, R.layout.item_home_center_layout, null);
                TextView showTitleTv = centerView.findViewById(R.id.show_title_tv);
                TextView showHintTv = centerView.findViewById(R.id.show_hint_tv);
                ImageView showIconIv = centerView.findViewById(R.id.show_icon_iv);
                String url = mapActivityIcons.get(i).getLogo();
                showTitleTv.setText(mapActivityIcons.get(i).getName());
                showHintTv.setText(mapActivityIcons.get(i).getRemark() + "");
                ImageViewUtils.getInstance().showUrlImg(CTX, url, showIconIv);
                // The loop index is copied to a final local so each click listener keeps its own
                // position.
                final int itemIndex = i;
                centerView.setOnClickListener(new AppNoDoubleClick() {
                    @Override
                    public void onAppViewClick(View view) {
                        onBaseItemClick.onItemClick(itemIndex, mapActivityIcons.get(itemIndex));
                    }
                });
                homeCloumView.addView(centerView);
                // Weight 1 with MATCH_PARENT width shares the row evenly among all cells, each
                // with a 5 dp right margin.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                layoutParams.rightMargin = AppViewUtils.dp2Px(CTX, 5);
                centerView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * An empty or missing list leaves the existing tabs and pages as they are; otherwise all child
     * pages are rebuilt and the first tab is selected.
     */
    private void initBottomVpAndTab(List<AppHomeDataInfo.BottomIconsBean> listInfo) {
        if (!ListUtils.listIsEmpty(listInfo)) {
            chooseTabIndex = 0;
            List<String> titleList = new ArrayList<>();
            fragmentList.clear();
            for (int i = 0, j = listInfo.size(); i < j; i++) {
                AppHomeDataInfo.BottomIconsBean iconsBean = listInfo.get(i);
                HomeTypeFragment homeTypeFragment = new HomeTypeFragment();
                Bundle bundle = new Bundle();
                // Each child page receives its bottom-icon bean under HomeCatalogKey and reports
                // back through fragmentCallBackToFragment.
                bundle.putSerializable(AppConfig.HomeCatalogKey, iconsBean);
                homeTypeFragment.setArguments(bundle);
                homeTypeFragment.setFragmentCallBackToFragment(fragmentCallBackToFragment);
                fragmentList.add(homeTypeFragment);
                titleList.add(iconsBean.getName());
            }
            fragmentAdapter = new FragmentAdapter(getChildFragmentManager(), fragmentList);
            // The clear call runs with the pager before the new adapter is attached, so it acts on
            // what the pager held from the previous render.
            fragmentAdapter.clear(homeShowTabVp);
            homeShowTabVp.setAdapter(fragmentAdapter);
            // Tab selection only records the position; data loading is tied to pager selection
            // instead.
            homeShowTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    chooseTabIndex = position;
                }

                @Override
                public void onTabReselect(int position) {

                }
            });
            // Each child page fetches its data when its page becomes selected, not when it is
            // created.
            homeShowTabLayout.setOnVpSelectListener(position -> {
                ((HomeTypeFragment) fragmentList.get(position)).initGetData();
            });
            homeShowTabLayout.setViewPager(homeShowTabVp, titleList);
            // The selected tab's page is told to load directly here, so the first page has data
            // without waiting for a selection event.
            homeShowTabLayout.setCurrentTab(chooseTabIndex);
            ((HomeTypeFragment) fragmentList.get(chooseTabIndex)).initGetData();
        }
    }

    /**
     * Parses and renders a home payload; reqFlag is true only for network replies, so a cache
     * replay is not written back over itself.
     */
    private void initRequestData(String backStr, boolean reqFlag) {
        appHomeDataInfo = FastJsonUtils.jsonToBean(backStr, AppHomeDataInfo.class);
        showUiData();
        if (reqFlag) {
            // The cache key is the home path followed by the station id, so each station keeps its
            // own stored copy; station "12" is stored under queryAppHome + "12".
            saveRequestCacheData(AllRequestApplication.queryAppHome + AppConfig.headerStationId, backStr);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_home_layout;
    }

    /**
     * The reply is handled in the queryAppHome branch of doAfterRequestSuccess, or in
     * doAfterRequestFail.
     */
    private void getHomeAllData() {
        noLoadingRequest(AllRequestApplication.queryAppHome, new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
    }

    /**
     * Loads the notice adverts; the reply opens the notice dialog and then queries the to-do list.
     */
    private void queryHomeActDialog() {
        noLoadingRequest(AllRequestApplication.getAdvertList, new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
    }

    /**
     * Skipped when there is no app token, so logged-out users get no to-do dialogs.
     */
    private void queryToDoList() {
        if (!StringUtils.isStringToNUll(backAppToken())) {
            noLoadingRequest(AllRequestApplication.getToDoList, new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
        }
    }

    //    用户签到
    private void autoSign() {
        if (!StringUtils.isStringToNUll(backAppToken())) {
            boolean isSignedToday = AppFragmentHelper.isSignedToday();
            if (!isSignedToday) {
                noLoadingRequest(AllRequestApplication.getUserAutoSign, new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
            }
        }
    }

    /**
     * Requires login and shows the loading dialog; the reply opens the shop page in the web
     * activity.
     */
    private void queryShopUrl() {
        if (checkLogin()) {
            needLoadingRequest(AllRequestApplication.getShopUrl, new MessageInfo("appId", "shopApp"), new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
        }
    }

    //    获取用户信息
    private void queryUserInfo() {
        if (!StringUtils.isStringToNUll(backAppToken())) {
            noLoadingRequest(AllRequestApplication.queryUserInfo, new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
        }
    }

    //    获取用户签到状态
    private void querySignStatus() {
        // A day already recorded sends no sign-in, so the status is asked for instead.
        if (!StringUtils.isStringToNUll(backAppToken()) && AppFragmentHelper.isSignedToday()) {
            noLoadingRequest(AllRequestApplication.getUserSignStatus, new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
        }
        // autoSign checks the same date itself, so at most one of the status query and the sign-in
        // is sent.
        autoSign();
    }

    //    获取跳转的url 地址
    private void queryJumpUrl(String id) {
        needLoadingRequest(AllRequestApplication.getJumpActivityRealUrl, new MessageInfo("type", "1"), new MessageInfo("id", id), new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
    }

    /**
     * Message code for the delayed advert query; assigned in the constructor.
     */
    final int queryDialogWhat;
    private Handler homeHandler;

    @Override
    public void initView() {
        homeTopThemTv = rootView.findViewById(R.id.home_top_them_tv);
        showUserInfoView = rootView.findViewById(R.id.show_user_info_view);
        homeTopTitleView = rootView.findViewById(R.id.home_top_title_view);
        homeTopBarView = rootView.findViewById(R.id.home_top_bar_view);
        topLeftLl = rootView.findViewById(R.id.top_left_ll);
        homeTopOrgTv = rootView.findViewById(R.id.home_top_org_tv);
        homeTopJumpSubstationTv = rootView.findViewById(R.id.home_top_jump_substation_tv);
        homeTopSearchView = rootView.findViewById(R.id.home_top_search_view);
        topScanActionIv = rootView.findViewById(R.id.top_scan_action_iv);
        homeTopNoticeIv = rootView.findViewById(R.id.home_top_notice_iv);
        homeRefreshLayout = rootView.findViewById(R.id.home_refresh_layout);
        homeTopBannerView = rootView.findViewById(R.id.home_top_banner_view);
        homeTopBanner = rootView.findViewById(R.id.home_top_banner);
        homeBannerView = rootView.findViewById(R.id.home_banner_view);
        homeBannerNumTv = rootView.findViewById(R.id.home_banner_num_tv);
        homeBannerIndicator = rootView.findViewById(R.id.home_banner_indicator);
        homeBannerTitleTv = rootView.findViewById(R.id.home_banner_title_tv);
        homeAllServiceVp = rootView.findViewById(R.id.home_all_service_vp);
        homeAllServiceIndicator = rootView.findViewById(R.id.home_all_service_indicator);
        homeHotBanner = rootView.findViewById(R.id.home_hot_banner);
        homeCloumView = rootView.findViewById(R.id.home_colum_view);
        homeShowTabLayout = rootView.findViewById(R.id.home_show_tab_layout);
        homeShowTabVp = rootView.findViewById(R.id.home_show_tab_vp);
        showMoreTv = rootView.findViewById(R.id.show_more_tv);
        ceilingCl = rootView.findViewById(R.id.ceiling_cl);
        newsMoreTv = rootView.findViewById(R.id.news_more_tv);
        homeAppBarLayout = rootView.findViewById(R.id.home_app_bar_layout);
        tabRelativeLayout = rootView.findViewById(R.id.tab_relative_layout);
        homeTopJiFenView = rootView.findViewById(R.id.home_top_ji_fen_view);

        homeFloatingRootView = rootView.findViewById(R.id.home_floating_view);
        floatingView = rootView.findViewById(R.id.floating_view);
        floatingIv = rootView.findViewById(R.id.floating_iv);
        userSignView = rootView.findViewById(R.id.user_sign_view);
        initSmartRefreshLayout();
        // Must run before setViewClick, because it finds the shop, sign, login, VIP and badge
        // views registered in that array.
        initHomeUserView();
        initTopViewSize();

        setViewClick(new View[]{
                homeTopNoticeIv,
                topScanActionIv,
                homeTopSearchView,
                showMoreTv,
                newsMoreTv,
                homeTopJiFenView,
                homeTopShopView,
                userSignStatusTv,
                userNoLoginView,
                toAuthVipTv,
                vipCodeIconIv,
                homeTopJumpSubstationTv,
                orgLogoView,
                vipInfoView,
                topLeftLl,
                floatingView,
                userSignView
        });

        // Starts the user-info chain that leads to the sign-in check; queryUserInfo does nothing
        // without a token.
        queryUserInfo();
    }

    /**
     * Sizes the header parts; CTX must be an Activity for the window size calls.
     */
    private void initTopViewSize() {
        int statusHeight = PhoneWindowsUtils.getStatusBarHeight(CTX);
        int windowHeight = PhoneWindowsUtils.getWindowsHeight((Activity) CTX);
        int windowWidth = PhoneWindowsUtils.getWindowsWidth((Activity) CTX);
        AppViewUtils.initHeightPXSize(homeTopBarView, statusHeight);
        // Heights are read inside posted runnables so the title and tab strip have been measured;
        // the tab pager then fills the screen under the pinned strip. With a 2000 px window, 300
        // px title, 120 px strip and 80 px status bar, the pager gets 1500 px.
        homeTopTitleView.post(() -> {
            int otherHeight = homeTopTitleView.getHeight();
            ceilingCl.post(() -> {
                int vpHeight = windowHeight - otherHeight - ceilingCl.getHeight() - statusHeight;
                AppViewUtils.initHeightPXSize(homeShowTabVp, vpHeight);
            });
        });
        // A 16:9 banner across the width minus 30 dp. On a 1080 px screen at density 3, (1080 −
        // 90) × 9 / 16 = 556 px after integer division.
        bannerHeight = (windowWidth - AppViewUtils.dp2Px(CTX, 30)) * 9 / 16;
        AppViewUtils.initHeightPXSize(homeTopBanner, bannerHeight);
        homeAppBarLayout.addOnOffsetChangedListener(addOnOffsetChangedListener);

        floatingView.initListener(homeFloatingRootView);
        // The floating button starts 135 dp in from the right edge and 12 dp below the banner.
        floatingView.initPosition(windowWidth - AppViewUtils.dp2Px(CTX, 135), bannerHeight + AppViewUtils.dp2Px(CTX, 12));
    }

    /**
     * Last app bar height seen; the floating layer is resized only when this changes.
     */
    private int saveAppBarHeight = 0;
    /**
     * True while the collapsed (pinned) tab style is applied, so backgrounds are set once per
     * change instead of on every offset event.
     */
    boolean isSetStyle = false;
    /**
     * Last offset passed to the floating layer, used to skip repeated equal offsets.
     */
    int localVerticalOffset = 0;
    int maxRange = 0;
    /**
     * verticalOffset is 0 when the app bar is fully expanded and reaches −totalScrollRange when
     * fully collapsed.
     */
    AppBarLayout.OnOffsetChangedListener addOnOffsetChangedListener = (appBarLayout, verticalOffset) -> {
//        校验顶部标题高度
        homeAppBarLayout.post(() -> {
            if (saveAppBarHeight != homeAppBarLayout.getHeight()) {
                saveAppBarHeight = homeAppBarLayout.getHeight();
                tabRelativeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        int tabHeight = tabRelativeLayout.getHeight();
                        AppViewUtils.initHeightPXSize(homeFloatingRootView, saveAppBarHeight - tabHeight);
                    }
                });
            }
        });

        int changeHeight = Math.abs(verticalOffset);
        if (maxRange != appBarLayout.getTotalScrollRange()) {
            maxRange = appBarLayout.getTotalScrollRange();
        }
        // Distance still left before full collapse: with a 600 px range, offset −400 gives 200 and
        // offset −600 gives 0.
        int localChangeHeight = Math.abs(changeHeight - maxRange);
        // The floating layer follows only new offsets that are negative and within the range; this
        // runs before the style block because that block can return early.
        if (localVerticalOffset != verticalOffset && verticalOffset < 0 && changeHeight <= maxRange) {
            setServiceRobotViewTopMargin(verticalOffset, true);
            localVerticalOffset = verticalOffset;
        }

        // At full collapse the tab strip is centred with a rounded background over a transparent
        // row; any other offset restores left alignment and the "#f5f5f5" row.
        if (localChangeHeight == 0) {
            if (isSetStyle) {
                return;
            }
            isSetStyle = true;
            ceilingCl.setGravity(Gravity.CENTER);
            homeShowTabLayout.setBackgroundResource(R.drawable.all_round_bg);
            tabRelativeLayout.setBackgroundResource(R.color.color_00000000);
        } else {
            if (!isSetStyle) {
                return;
            }
            isSetStyle = false;
            ceilingCl.setGravity(Gravity.LEFT);
            homeShowTabLayout.setBackgroundResource(R.drawable.all_transparent_bg);
            tabRelativeLayout.setBackgroundResource(R.color.color_f5f5f5);
        }
    };

    /**
     * Child tab pages report HomeLoadMoreAction here so the parent's refresh spinner is stopped
     * once they finish loading.
     */
    private FragmentCallBackToFragment fragmentCallBackToFragment = (action, value) -> {
        if (AppConfig.HomeLoadMoreAction.equals(action)) {
            stopRefreshLoad();
        }
    };

    @Override
    public void doAfterRequestSuccess(String reqCode, String backInfo) {
        super.doAfterRequestSuccess(reqCode, backInfo);
        try {
            if (AllRequestApplication.queryAppHome.equals(reqCode)) {
                initRequestData(backInfo, true);
                dismissProgressDialog();
                // Only the first home reply schedules the advert query, 1000 ms later through
                // homeHandler; the marker is then changed so pull refreshes do not show the notice
                // dialog again.
                if ("queryHomeActDialog".equals(initQueryType)) {
                    homeHandler.sendEmptyMessageDelayed(queryDialogWhat, 1000);
                    initQueryType = "default";
                }
            } else if (AllRequestApplication.getAdvertList.equals(reqCode)) {
                // The advert list is kept in a field because the notice dialog's click handler
                // reads it by position.
                appAdvertList = FastJsonUtils.backList(backInfo, AppAdvert.class);
                showNoticeVpDialog();
                queryToDoList();
            } else if (AllRequestApplication.queryUserInfo.equals(reqCode)) {
//                加载完用户信息后查询签到状态
                UnionApplication.getInstance().setQzAppUserInfo(backInfo);
                initShowInfoView();
                querySignStatus();
            } else if (AllRequestApplication.getShopUrl.equals(reqCode)) {
                QueryShopInfo queryShopInfo = FastJsonUtils.jsonToBean(backInfo, QueryShopInfo.class);
                if (queryShopInfo != null) {
                    jumpWebActivity(queryShopInfo.getServiceName(), queryShopInfo.getUrl());
                }
            } else if (AllRequestApplication.getUserSignStatus.equals(reqCode)) {
                // Any body other than "0" counts as signed.
                isSign = !("0".equals(backInfo));
                initSignTv();
            } else if (AllRequestApplication.getJumpActivityRealUrl.equals(reqCode)) {
                AppAdvert appAdvert = FastJsonUtils.jsonToBean(backInfo, AppAdvert.class);
                // The real address comes back as an advert bean, and the jump is made with empty
                // flags.
                onClickJump(appAdvert.getId(), appAdvert.getTitle(), appAdvert.getJumpUrl(), "", "");
            } else if (AllRequestApplication.getToDoList.equals(reqCode)) {
//                待办事项对话框
                List<AppToDoInfo> toDoInfoList = FastJsonUtils.backList(backInfo, AppToDoInfo.class);
                // One dialog is shown per to-do entry; confirming one opens its url in the web
                // activity.
                if (ListUtils.listIsHasData(toDoInfoList)) {
                    for (AppToDoInfo toDoInfo : toDoInfoList) {
                        new AppToDoDialog(CTX, toDoInfo, new DialogClickListener() {
                            @Override
                            public void onRightClicked(Object object) {
                                if (object instanceof AppToDoInfo) {
                                    AppToDoInfo toDoInfo = (AppToDoInfo) object;
                                    jumpWebActivity("待办事项", toDoInfo.getUrl());
                                }
                            }

                            @Override
                            public void onLeftClicked() {

                            }
                        }).show();
                    }
                }
            } else if (AllRequestApplication.getQRcode.equals(reqCode)) {
                // Reads the "qrCode" field from the reply; the dialog is shown before the code is
                // set on it.
                JSONObject jsonObject = new JSONObject(backInfo);
                String qrCode = JSONUtils.getValueFromJSONObject(jsonObject, "qrCode");
                AppShowQrCodeDialog dialog = new AppShowQrCodeDialog(CTX);
                dialog.show();
                dialog.setQrCodeBitMap(qrCode);
            }
        } catch (Exception e) {
            LogUtil.showLog("home Exception", e.getMessage());
        }
    }

    @Override
    public void doRequestSuccessWidthData(String reqCode, String backInfo) {
        super.doRequestSuccessWidthData(reqCode, backInfo);
        try {
            JSONObject jsonObject = new JSONObject(backInfo);
            if (AllRequestApplication.getUserAutoSign.equals(reqCode)) {
                if (!StringUtils.isStringToNUll(backInfo)) {
                    int jifen = JSONUtils.getIntValueFromJSONObject(jsonObject, "data");
                    String msg = JSONUtils.getValueFromJSONObject(jsonObject, "msg");
                    // Only a positive reward records today's sign and adds to the shown count,
                    // e.g. 995 + 10 = 1005, shown as "999+成长值".
                    if (jifen > 0) {
                        AppFragmentHelper.saveTodaySignTime();
                        // the first home data may still be on its way; it then brings the new total
                        if (appHomeDataInfo != null) {
                            appHomeDataInfo.setIntegralNum(appHomeDataInfo.getIntegralNum() + jifen);
                            initShowJiFen();
                        }
                        // The server message is toasted when present, otherwise a fixed "already
                        // signed" text.
                        if (!StringUtils.isStringToNUll(msg)) {
                            showToast(msg);
                        } else {
                            showToast("今日已签到");
                        }
                    }
//                    用户已签到
                    isSign = true;
                    initSignTv();
                }
            }
        } catch (Exception e) {
            LogUtil.showLog("home Exception", e.getMessage());
        }
    }


    @Override
    public void doAfterRequestFail(String reqCode, Object status, String msg) {
        super.doAfterRequestFail(reqCode, status, msg);
        stopRefreshLoad();
        if (AllRequestApplication.queryAppHome.equals(reqCode)) {
            queryHomeActDialog();
        } else if (AllRequestApplication.getAdvertList.equals(reqCode)) {
            queryToDoList();
        }
    }

    @Override
    public void readCacheSuccess(String url, String info) {
        super.readCacheSuccess(url, info);
        try {
            if (url.contains(AllRequestApplication.queryAppHome)) {
                if (!StringUtils.isStringToNUll(info)) {
                    initRequestData(info, false);
                    stopRefreshLoad();
                }
            }
            if (homeRefreshLayout != null) {
                homeRefreshLayout.autoRefresh(500);
            }
        } catch (Exception e) {
            LogUtil.showLog("readCacheSuccess:", e.getMessage());
        }
    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        if (view == homeTopNoticeIv) {
            if (appHomeDataInfo != null && ListUtils.listIsHasData(appHomeDataInfo.getMyMessage())) {
                AppHomeDataInfo.MyMessageBean myMessageBean = appHomeDataInfo.getMyMessage().get(0);
                sendAppStatistics(myMessageBean.getBusinessCode(), myMessageBean.getId());
                onClickJump(myMessageBean.getId(), myMessageBean.getName(), myMessageBean.getUrl(), myMessageBean.getLoginFlag(), myMessageBean.getItemFlag());
            }
        } else if (view == homeTopJiFenView) {
//            跳转到积分详情页
            jumpIntegralDetailsUrl();
        } else if (view == showMoreTv) {
            if (appHomeDataInfo != null && ListUtils.listIsHasData(appHomeDataInfo.getHotTopicAllUrl())) {
                AppHomeDataInfo.HotTopicAllUrlBean allUrlBean = appHomeDataInfo.getHotTopicAllUrl().get(0);
                sendAppStatistics(allUrlBean.getBusinessCode(), allUrlBean.getId());
                onClickJump(allUrlBean.getId(), allUrlBean.getName(), allUrlBean.getUrl(), allUrlBean.getLoginFlag(), allUrlBean.getItemFlag());
            }
        } else if (view == topScanActionIv) {
//            扫一扫
            if (checkLogin()) {
                ((AppBaseActivity) CTX).toCallScan();
            }
        } else if (view == homeTopSearchView) {
//            左上角搜索框
            if (appHomeDataInfo != null && ListUtils.listIsHasData(appHomeDataInfo.getSearch())) {
                AppHomeDataInfo.SearchBean bean = appHomeDataInfo.getSearch().get(0);
                sendAppStatistics(bean.getBusinessCode(), bean.getId());
                onClickJump(bean.getId(), bean.getName(), bean.getUrl(), bean.getLoginFlag(), bean.getItemFlag());
            }
        } else if (view == userSignStatusTv) {
            //签到相关
            if (isSign) {
                jumpIntegralDetailsUrl();
            } else {
//                执行签到
                autoSign();
            }
        } else if (view == homeTopShopView) {
//            数字证照
            if (checkLogin()) {
                jumpWebActivity("数字证照", AppH5Config.SZZZ_URL);
            }
        } else if (view == toAuthVipTv) {
            jumpWebActivity("会员认证", AppH5Config.RZ_URL);
        } else if (view == userNoLoginView) {
            checkLogin();
        } else if (view == vipInfoView) {
            if (checkLogin()) {
                jumpWebActivity("会员信息", AppH5Config.USER_INFO_URL);
            }
        } else if (view == orgLogoView) {
            if (checkLogin()) {
                jumpWebActivity("数字徽章", AppH5Config.BADGE_URL);
            }
        } else if (view == userSignView) {
            if (checkLogin()) {
                jumpWebActivity("福利卡券", AppH5Config.WELFARE_COUPONS_URL);
            }
        } else if (view == homeTopJumpSubstationTv) {
            // Only the first tap reloads home data; later taps leave chooseStationIndex at 1 and
            // do nothing.
            if (chooseStationIndex == 0) {
                chooseStationIndex = 1;
                stationChangeSetBg();
            }
        } else if (view == topLeftLl) {
            // Picking another station returns here through onAppActivityResult with
            // SELECT_MATRIX_CODE.
            appStartActivityForResult(new Intent(CTX, SelectMatrixActivity.class), AppConfig.RequestCode);
        } else if (view == userInfoAvertIv || view == vipInfoAvertIv) {
            appStartActivityForResult(new Intent(CTX, MyUserInfoActivity.class), AppConfig.RequestCode);
        } else if (view == floatingView) {
            // The tag holds the first AI entry set in showHomeAi, passed as position 0.
            if (floatingView.getTag() != null) {
                onBaseItemClick.onItemClick(0, floatingView.getTag());
            }
        } else if (view == vipCodeIconIv) {
            getQrCode();
        }
    }

    @Override
    public void onRefreshFragment(Map params) {
        super.onRefreshFragment(params);
        if (params != null) {
            Object object = params.get(AppConfig.FragmentRefreshKey);
            LogUtil.showLog("onRefreshFragment 走到这里", object);
            if (AppConfig.HomeRefreshAction.equals(object)) {
//                刷新代办事项，刷新签到状态
                queryToDoList();
                querySignStatus();
                initShowInfoView();
            } else if (AppConfig.RefreshUserInfoAction.equals(object)) {
//                刷新用户信息和签到状态
                querySignStatus();
                initShowInfoView();
            }
        }
    }

    /**
     * A single dialog instance is created on first use and reused for later advert replies.
     */
    AppHomeNoticeDialog appHomeNoticeDialog;

    List<AppAdvert> appAdvertList = new ArrayList<>();

    /**
     * A dialog that is already open is dismissed and shown again, then given the latest advert
     * list.
     */
    private void showNoticeVpDialog() {
        if (appHomeNoticeDialog == null) {
            appHomeNoticeDialog = new AppHomeNoticeDialog(CTX, clickItemPosition -> noticeDialogClick(clickItemPosition), true);
        }
        if (appHomeNoticeDialog.isShowing()) {
            appHomeNoticeDialog.dismiss();
        }
        appHomeNoticeDialog.show();
        appHomeNoticeDialog.setShowVpData(appAdvertList);
    }

    /**
     * Positions outside the advert list are ignored, and opening an advert also needs login; the
     * title is used as the statistics code.
     */
    private void noticeDialogClick(int clickItemPosition) {
        if (clickItemPosition < appAdvertList.size()) {
            AppAdvert appAdvert = appAdvertList.get(clickItemPosition);
            if (checkLogin()) {
                sendAppStatistics(appAdvert.getTitle(), appAdvert.getId());
                openUrl(appAdvert.getTitle(), appAdvert.getJumpUrl());
            }
        }
    }

    //    签到成功显示积分数
    private void initShow(String integral) {
        new IntegralDialog(CTX).customShow(integral);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!StringUtils.isStringToNUll(backAppToken())) {
            queryUserInfo();
        }
    }

    /**
     * Finds the user header views, hides the organisation VIP logo, renders the current login
     * state and registers the two avatar views for clicks.
     */
    private void initHomeUserView() {
        userNoLoginView = rootView.findViewById(R.id.user_no_login_view);
        userBaseInfoView = rootView.findViewById(R.id.user_base_info_view);
        userInfoAvertIv = rootView.findViewById(R.id.user_info_avert_iv);
        userInfoNameTv = rootView.findViewById(R.id.user_info_name_tv);
        toAuthVipTv = rootView.findViewById(R.id.to_auth_vip_tv);

        homeUserInfoView = rootView.findViewById(R.id.home_user_info_view);
        vipInfoAvertIv = rootView.findViewById(R.id.vip_info_avert_iv);
        vipInfoView = rootView.findViewById(R.id.vip_info_view);
        vipInfoNameTv = rootView.findViewById(R.id.vip_info_name_tv);
        orgInfoNameTv = rootView.findViewById(R.id.org_info_name_tv);
        orgLogoView = rootView.findViewById(R.id.org_logo_view);
        orgVipLogoIv = rootView.findViewById(R.id.org_vip_logo_iv);
        orgGanbuIv = rootView.findViewById(R.id.org_ganbu_iv);
        orgLaomoIv = rootView.findViewById(R.id.org_laomo_iv);
        orgWorkerIv = rootView.findViewById(R.id.org_worker_iv);
        homeTopJiFenView = rootView.findViewById(R.id.home_top_ji_fen_view);
        homeTopJiFenTv = rootView.findViewById(R.id.home_top_ji_fen_tv);
        homeTopShopView = rootView.findViewById(R.id.home_top_shop_view);
        userSignStatusTv = rootView.findViewById(R.id.user_sign_status_tv);
        vipCodeIconIv = rootView.findViewById(R.id.vip_code_icon_iv);

        orgVipLogoIv.setVisibility(View.GONE);
        initShowInfoView();
        setViewClick(new View[]{vipInfoAvertIv, userInfoAvertIv});
    }


    /**
     * Sets the sign label from isSign only; callers must update isSign first.
     */
    private void initSignTv() {
        if (isSign) {
            userSignStatusTv.setText("已签到");
        } else {
            userSignStatusTv.setText("立即签到");
        }
    }

    /**
     * Shows one of three header states (no token, VIP, plain user), picks the active station and
     * reloads home data when the station needs changing. Any exception is only logged, leaving
     * later steps undone.
     */
    private void initShowInfoView() {
        try {
            // A station id of "0" means no station is chosen.
            boolean isChooseStation = !"0".equals(AppConfig.headerStationId);
//            是否要跳转当前选定的基层工会
            boolean needJumpStationChoose = true;
            appUserInfo = UnionApplication.getInstance().getAppUserInfo();
//        此处要进行选择基层工会的判断
            String chooseStation = homeTopJumpSubstationTv.getTag() + "";
            if (StringUtils.isStringToNUll(backAppToken())) {
//                未登录
                userNoLoginView.setVisibility(View.VISIBLE);
                homeUserInfoView.setVisibility(View.GONE);
                userBaseInfoView.setVisibility(View.GONE);
                // Logging out also clears the sign state so the label offers sign-in again.
                homeTopJiFenTv.setText("0");
                isSign = false;
                initSignTv();
            } else if (isVip()) {
                userNoLoginView.setVisibility(View.GONE);
                homeUserInfoView.setVisibility(View.VISIBLE);
                userBaseInfoView.setVisibility(View.GONE);
//                正式用户展示信息
                if (!StringUtils.isStringToNUll(appUserInfo.getAvatar())) {
                    ImageViewUtils.getInstance().showUrlImg(CTX, appUserInfo.getAvatar(), vipInfoAvertIv);
                } else {
                    vipInfoAvertIv.setImageResource(R.mipmap.default_user_icon);
                }
                vipInfoNameTv.setText(
                        StringUtils.backDefaultStr(appUserInfo.getRealName(), appUserInfo.getNickname())
                );
                orgInfoNameTv.setText(
                        StringUtils.backDefaultStr(appUserInfo.getMemberInfo().getDeptName(), "")
                );

                String stationName = appUserInfo.getMemberInfo().getStationName();
                // When the shown station differs from the member's station and the user has not
                // picked one by hand, the member's station is adopted, or id "0" with the
                // placeholder name when the member has no station name.
                if (!chooseStation.equals(appUserInfo.getMemberInfo().getStationId()) && !AppConfig.isChooseStation) {
                    if (!StringUtils.isStringToNUll(stationName)) {
                        AppConfig.headerStationId = appUserInfo.getMemberInfo().getStationId();
                        AppConfig.headerStationName = appUserInfo.getMemberInfo().getStationName();
                    } else {
                        AppConfig.headerStationId = "0";
                        AppConfig.headerStationName = "示例机构";
                    }
                } else {
                    needJumpStationChoose = isChooseStation;
                }
                AppFragmentHelper.setShowUnionSpec(appUserInfo.getMemberInfo().getUnionSpec(),
                        orgGanbuIv, orgWorkerIv, orgLaomoIv);
            } else {
                userNoLoginView.setVisibility(View.GONE);
                homeUserInfoView.setVisibility(View.GONE);
                userBaseInfoView.setVisibility(View.VISIBLE);
                if (!StringUtils.isStringToNUll(appUserInfo.getAvatar())) {
                    ImageViewUtils.getInstance().showUrlImg(CTX, appUserInfo.getAvatar(), userInfoAvertIv);
                } else {
                    userInfoAvertIv.setImageResource(R.mipmap.default_user_icon);
                }
                userInfoNameTv.setText(
                        StringUtils.backDefaultStr(appUserInfo.getRealName(), appUserInfo.getNickname())
                );
                needJumpStationChoose = isChooseStation;
            }
            // Both station labels and their tags are updated only when the active id differs from
            // the one shown.
            if (!AppConfig.headerStationId.equals(chooseStation)) {
                homeTopJumpSubstationTv.setText(AppConfig.headerStationName + "");
                homeTopJumpSubstationTv.setTag(AppConfig.headerStationId);
                homeTopOrgTv.setText(AppConfig.headerStationName + "");
                homeTopOrgTv.setTag(AppConfig.headerStationId);
            }

            // Home data is reloaded when a hand-picked station differs from the shown one, when
            // the label has no tag yet, or when needJumpStationChoose stayed true. A logged-out
            // user always takes the last case.
            if (AppConfig.isChooseStation && !AppConfig.headerStationId.equals(chooseStation)) {
                stationChangeSetBg();
            } else if (StringUtils.isStringToNUll(chooseStation)) {
                stationChangeSetBg();
            } else if (needJumpStationChoose) {
                stationChangeSetBg();
            }
        } catch (Exception e) {
            LogUtil.showLog(e.getMessage());
        }
    }

    /**
     * Uses the first points entry and does nothing until home data with that list has arrived.
     */
    private void jumpIntegralDetailsUrl() {
        if (appHomeDataInfo != null && ListUtils.listIsHasData(appHomeDataInfo.getMyPoints())) {
            AppHomeDataInfo.MyPointsBean myPointsBean = appHomeDataInfo.getMyPoints().get(0);
            sendAppStatistics(myPointsBean.getBusinessCode(), myPointsBean.getId());
            onClickJump(myPointsBean.getId(), myPointsBean.getName(), myPointsBean.getUrl(), myPointsBean.getLoginFlag(), myPointsBean.getItemFlag());
        }
    }

    /**
     * Gate for the substation label tap; it goes from 0 to 1 on the first tap and is never reset.
     */
    private int chooseStationIndex = 0;

    /**
     * Reads the id from the label's tag and the name from its text, so the labels must be set
     * first. A map hit renders at once; otherwise the persisted cache is read, and the loading
     * dialog is closed later by the home reply.
     */
    private void stationChangeSetBg() {
        showTextLoadingDialog("数据加载中...");
        AppConfig.headerStationId = (String) homeTopJumpSubstationTv.getTag();
        AppConfig.headerStationName = homeTopJumpSubstationTv.getText().toString();
        if (saveLocalCacheInfo.containsKey(AppConfig.headerStationId)) {
            appHomeDataInfo = saveLocalCacheInfo.get(AppConfig.headerStationId);
            showUiData();
            dismissProgressDialog();
        } else {
            getRequestCacheData(AllRequestApplication.queryAppHome + AppConfig.headerStationId);
        }
    }

    /**
     * Moves the floating layer by the given offset; it is fed positive values by the refresh
     * header and negative ones by the app bar.
     */
    private void setServiceRobotViewTopMargin(int verticalOffset, boolean hasThread) {
        AppViewUtils.setTopMargin(homeFloatingRootView, verticalOffset);
    }

    @Override
    public void onAppActivityResult(int requestCode, int resultCode, Intent data) {
        super.onAppActivityResult(requestCode, resultCode, data);
        // Only the station-picker result code re-runs the header logic, which then reads the
        // station values stored in AppConfig.
        if (resultCode == AppConfig.SELECT_MATRIX_CODE) {
            initShowInfoView();
        }
    }

    //获取二维码图片
    private void getQrCode() {
        noLoadingRequest(AllRequestApplication.getQRcode,
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
    }
}
