/*
 * Hosts the app's five-slot bottom tab bar and the fragments behind it. initView reads the hide
 * flags and collects the bar views, then initBottomData builds a fragment per configured slot,
 * styles each bar and shows the middle home tab. Bar taps, the center image and fragment callbacks
 * all go through changeTab. Slot 1 opens the service map activity and slot 3 requests the shop
 * URL, both after checkLogin; other slots switch fragments through showFragment. showFragment
 * records each tab it adds in saveRefreshIndex. A refreshed-token result marks those tabs in
 * reloadList, so each one reloads the next time it is shown.
 */
package com.dalrevex.qhapp.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalrevex.lib.toolboxlibrary.AppViewUtils;
import com.dalrevex.lib.toolboxlibrary.ColorUtils;
import com.dalrevex.lib.toolboxlibrary.LogUtil;
import com.dalrevex.lib.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.lib.toolboxlibrary.StringUtils;
import com.dalrevex.lib.view.AppNoDoubleClick;
import com.dalrevex.lib.view.BottomBarLayout;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.app.map.ServiceMapActivity;
import com.dalrevex.qhapp.application.UnionApplication;
import com.dalrevex.qhapp.base.ActivityHelper;
import com.dalrevex.qhapp.base.AppBaseActivity;
import com.dalrevex.qhapp.base.AppBaseFragment;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.bean.ShowBottomBarInfo;
import com.dalrevex.qhapp.fragment.AppFragmentHelper;
import com.dalrevex.qhapp.fragment.AppHomeFragment;
import com.dalrevex.qhapp.fragment.AppMatrixFragment;
import com.dalrevex.qhapp.fragment.AppMyFragment;
import com.dalrevex.qhapp.fragment.NullFragmentApp;
import com.dalrevex.qhapp.fragment.WebViewFragmentApp;
import com.dalrevex.qhapp.mvp.imp.FragmentCallBackToActivity;
import com.dalrevex.qhapp.network.AllRequestApplication;
import com.dalrevex.qhapp.network.MessageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*主界面*/
public class AppMainActivity extends AppBaseActivity {

    /**
     * Gives the first showFragment call a non-null fragment to pass to hide() before any tab has
     * been shown.
     */
    private AppBaseFragment currentFragment = new AppBaseFragment();
    private List<BottomBarLayout> barList = new ArrayList<>();
    private List<AppBaseFragment> fragmentList = new ArrayList<>();
    /**
     * One flag per slot. True means the tab gets a HomeRefreshAction refresh the next time
     * showFragment reveals it.
     */
    private List<Boolean> reloadList = new ArrayList<>();
    private BottomBarLayout bottomBarLayoutTab1, bottomBarLayoutTab2, bottomBarLayoutTab4, bottomBarLayoutTab5;
    private ImageView showCenterImg;
    private FragmentManager fragmentManager;
    private AppBaseFragment homeFragment;
    List<ShowBottomBarInfo> showBottomBarInfoList;
    /**
     * Holds the comma-separated indices of tabs already added to the fragment manager, for example
     * "2,0,4".
     */
    private String saveRefreshIndex = "";//在后台的fragment角标
    private int localFragmentIndex = 0;//本地info fragment
    private int serviceIndex = 1;//服务地图 点击跳转
    private int mainFragmentIndex = 2;//中间主页
    private int shopFragmentIndex = 3;//商城fragment 点击跳转
    private int mineFragmentIndex = 4;//我的fragment
    /**
     * Tracks the tab currently shown. Only showFragment updates it, so the service and shop slots
     * never become the current tab.
     */
    private int barClickIndex = mainFragmentIndex;//默认加载主页

    boolean isHideServiceMap = false;
    boolean isHideTabShop = false;

    @Override
    public void initView() {
        Map<String, String> appInfoMap = UnionApplication.getInstance().getHideAppInfoMap();
        // The hide flags apply only when the stored appVersion equals this exact string; for any
        // other version both tabs stay visible.
        if ("2.2.1.1".equals(appInfoMap.get("appVersion"))) {
            isHideServiceMap = "1".equals(appInfoMap.get("serviceMap"));
            isHideTabShop = "1".equals(appInfoMap.get("tabShop"));
        }

        showCenterImg = findViewById(R.id.show_center_img);
        bottomBarLayoutTab1 = findViewById(R.id.bottom_bar_layout_tab1);
        bottomBarLayoutTab2 = findViewById(R.id.bottom_bar_layout_tab2);
        bottomBarLayoutTab4 = findViewById(R.id.bottom_bar_layout_tab4);
        bottomBarLayoutTab5 = findViewById(R.id.bottom_bar_layout_tab5);
        if (isHideServiceMap)
            bottomBarLayoutTab2.setVisibility(View.GONE);
        if (isHideTabShop)
            bottomBarLayoutTab4.setVisibility(View.GONE);
        barList.add(bottomBarLayoutTab1);
        barList.add(bottomBarLayoutTab2);
        // Slot 2 gets a bar that is not in the layout, because the center tab is drawn by
        // showCenterImg. The placeholder keeps barList indices aligned with the tab info list.
        barList.add(new BottomBarLayout(CTX));
        barList.add(bottomBarLayoutTab4);
        barList.add(bottomBarLayoutTab5);
        // barList must be filled before initBottomData reads it by slot index.
        initBottomData();
        queryInfo();
        querySchemaList();
        //下载启动页广告图片缓存
        ActivityHelper.downloadAdvertisingImage(CTX);
    }

    /*初始化数据*/
    private void initBottomData() {
        fragmentManager = getSupportFragmentManager();
        showBottomBarInfoList = new AppFragmentHelper().backShowBarInfo();
        // Gives each bar a fifth of the screen width, or a third when both optional tabs are
        // hidden. On a 1080 px screen that is 216 px, or 360 px with three bars. Hiding only one
        // tab keeps the fifth.
        int width = PhoneWindowsUtils.getWindowsWidth(CTX) / 5;
        if (isHideServiceMap && isHideTabShop) {
            width = PhoneWindowsUtils.getWindowsWidth(CTX) / 3;
        }
        if (showBottomBarInfoList != null) {
            for (int i = 0; i < showBottomBarInfoList.size(); i++) {
                ShowBottomBarInfo showBottomBarInfo = showBottomBarInfoList.get(i);
                /*加载fragment*/
                if (showBottomBarInfo != null) {
                    List<Object> urlList = new ArrayList<>();
                    // Each image is the configured URL when present and the local resource
                    // otherwise. The first entry is the selected image and the second the default.
                    urlList.add(StringUtils.isStringToNUll(showBottomBarInfo.getUrl()) ? showBottomBarInfo.getSelectRes() : showBottomBarInfo.getUrl());
                    urlList.add(StringUtils.isStringToNUll(showBottomBarInfo.getDefaultImageUrl()) ? showBottomBarInfo.getDefaultRes() : showBottomBarInfo.getDefaultImageUrl());
                    List<Integer> colorList = new ArrayList<>();
                    colorList.add(ColorUtils.backColor(showBottomBarInfo.getSelectColor(), CTX.getResources().getColor(R.color.color_D9001B)));
                    colorList.add(ColorUtils.backColor(showBottomBarInfo.getDefaultColor(), CTX.getResources().getColor(R.color.color_cccccc)));
                    // Slots 0, 2 and 4 always get their fixed fragment types. Any other slot gets
                    // a blank fragment when it has no link URL, or a web view fragment for that
                    // URL.
                    if (i == localFragmentIndex) {//信息
                        AppMatrixFragment matrixFragment = new AppMatrixFragment();
                        matrixFragment.setFragmentCallBackToActivity(backCallBackToActivity());
                        fragmentList.add(matrixFragment);
                    } else if (i == mainFragmentIndex) {//首页
                        AppHomeFragment appHomeFragment = new AppHomeFragment();
                        appHomeFragment.setFragmentCallBackToActivity(backCallBackToActivity());
                        fragmentList.add(appHomeFragment);
                    } else if (i == mineFragmentIndex) {//我的
                        AppMyFragment appMyFragment = new AppMyFragment();
                        appMyFragment.setFragmentCallBackToActivity(backCallBackToActivity());
                        fragmentList.add(appMyFragment);
                    } else if (StringUtils.isStringToNUll(showBottomBarInfo.getLinkUrl())) {//空白fragment
                        NullFragmentApp nullFragmentApp = new NullFragmentApp();
                        fragmentList.add(nullFragmentApp);
                    } else {//链接fragment
                        WebViewFragmentApp webViewFragmentApp = new WebViewFragmentApp();
                        Bundle urlBundle = new Bundle();
                        urlBundle.putString(AppConfig.bundleUrlKey, showBottomBarInfo.getLinkUrl());
                        urlBundle.putString(AppConfig.bundleTitle, showBottomBarInfo.getName());
                        webViewFragmentApp.setFragmentCallBackToActivity(backCallBackToActivity());
                        webViewFragmentApp.setArguments(urlBundle);
                        fragmentList.add(webViewFragmentApp);
                    }

                    BottomBarLayout bottomBarLayout = barList.get(i);
                    //设置bar宽度
                    AppViewUtils.initWidthPXSize(bottomBarLayout, width);
                    bottomBarLayout.setButtonItemClick(buttonItemClick);
                    bottomBarLayout.setIndex(i);
                    bottomBarLayout.setShowDataText(showBottomBarInfo.getName(), colorList, urlList);
                    // Only the starting tab receives true here; changeTab later gives true to the
                    // tapped bar and false to the rest.
                    bottomBarLayout.setItemClickable(i == barClickIndex);
                    if (i == mainFragmentIndex) {//中间的 设置不显示，有图片代替
                        bottomBarLayout.setVisibility(View.GONE);
                    }
                    barList.add(bottomBarLayout);
                }
                // A flag is added for every slot, null entries included.
                reloadList.add(false);
            }

            if (fragmentList.size() > 0) {
                // Picks the fragment at the starting index, 2.
                homeFragment = fragmentList.get(barClickIndex);
            }
            showFragment(homeFragment, barClickIndex);
        }
        // The center image uses the same changeTab path as the bars, with repeated taps filtered
        // by AppNoDoubleClick.
        showCenterImg.setOnClickListener(new AppNoDoubleClick() {
            @Override
            public void onAppViewClick(View v) {
                changeTab(mainFragmentIndex);
            }
        });
    }

    private void changeTab(int clickTabIndex) {
        // The statistics event is sent before any branching, so it also fires for taps on the tab
        // already shown.
        if (showBottomBarInfoList.size() > clickTabIndex) {//点击tab统计
            ShowBottomBarInfo showBottomBarInfo = showBottomBarInfoList.get(clickTabIndex);
            sendAppStatistics(showBottomBarInfo.getBarStatisticsType(), "");
        }
        // Service and shop taps open other screens instead of switching fragments, so the
        // previously shown tab stays current.
        if (serviceIndex == clickTabIndex) {
            if (checkLogin()) {
                Intent intent = new Intent(AppMainActivity.this, ServiceMapActivity.class);
                appStartActivityForResult(intent, AppConfig.RequestCode);
            }
        } else if (shopFragmentIndex == clickTabIndex) {
            if (checkLogin())
                queryShopUrl();
        } else {
            //点击的是同一个则不处理
            if (barClickIndex == clickTabIndex) {
                return;
            }
            // Marks only the tapped bar with true and shows its fragment; every other bar gets
            // false.
            for (int i = 0; i < fragmentList.size(); i++) {
                if (i == clickTabIndex) {
                    barList.get(i).setItemClickable(true);
                    showFragment(fragmentList.get(i), i);
                } else {
                    barList.get(i).setItemClickable(false);
                }
            }
        }
    }

    /*切换显示fragment*/
    private void showFragment(AppBaseFragment fragment, int barClickIndex) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Attaches a callback to any fragment that does not yet have one, so every shown tab can
        // report back to this activity.
        if (fragment.getFragmentCallBackToActivity() == null) {
            fragment.setFragmentCallBackToActivity(backCallBackToActivity());
        }
        if (!fragment.isAdded()) {
            // Tab indices are single digits, so the substring check is exact. For example, "2"
            // becomes "2,0" the first time tab 0 is shown.
            if (!saveRefreshIndex.contains("" + barClickIndex)) {
                if (StringUtils.isStringToNUll(saveRefreshIndex)) {
                    saveRefreshIndex = "" + barClickIndex;
                } else {
                    saveRefreshIndex = saveRefreshIndex + "," + barClickIndex;
                }
            }
            // Each tab is added under its class name plus its index, so two tabs of the same class
            // get distinct tags.
            fragmentTransaction.hide(currentFragment).add(R.id.add_fragment_frameLayout, fragment, fragment.getClass().getName() + barClickIndex);
        } else {
            fragmentTransaction.hide(currentFragment).show(fragment);
            // A pending reload takes priority and is then cleared. Otherwise only the home and
            // mine tabs get the lighter user-info refresh.
            if (reloadList.get(barClickIndex)) {
                refresh(AppConfig.HomeRefreshAction, barClickIndex);
                reloadList.set(barClickIndex, false);
            } else {
                //刷新账户相关的信息数据
                if (barClickIndex == mainFragmentIndex || barClickIndex == mineFragmentIndex) {
                    refresh(AppConfig.RefreshUserInfoAction, barClickIndex);
                }
            }
        }
        currentFragment = fragment;
        // commitAllowingStateLoss lets the switch go through even after the activity state was
        // saved, at the cost of possibly losing that change on restore.
        fragmentTransaction.commitAllowingStateLoss();
        // The parameter shadows the field, so this.barClickIndex is needed to store the shown tab.
        this.barClickIndex = barClickIndex;
    }

    private BottomBarLayout.ButtonItemClick buttonItemClick = new BottomBarLayout.ButtonItemClick() {
        @Override
        public void BottomItemClicked(int index) {
            changeTab(index);
        }
    };

    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A fragment with its own back history, such as a web page, consumes the key before
            // the exit logic runs.
            if (currentFragment.canGoBack()) {
                currentFragment.goBack();
            } else {
                // The app exits only on a second press within 2000 ms. Presses at 0 s and 1.5 s
                // exit; presses at 0 s and 2.5 s just show the toast again and restart the timer.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    showToast("再按一次退出APP");
                    exitTime = System.currentTimeMillis();
                } else {
                    toCloseAllAndExitApp();
                }
            }
            // Returning true consumes the key, so the default back handling never finishes the
            // activity here.
            return true;// 返回事件已在此处理
        }
        return super.onKeyDown(keyCode, event);
    }

    //从相机或相册中获取照片
    @Override
    public void showPicFromCamera(int type, String filePath) {
        super.showPicFromCamera(type, filePath);
        if (currentFragment != null) {
            currentFragment.showPicFromCamera(type, filePath);
        }
    }

    @Override
    public void callBackScanResult(String scanResult) {
        currentFragment.callBackScanResult(scanResult);
    }

    @Override
    public void sendH5PicUrl(Uri picUrlList) {
        super.sendH5PicUrl(picUrlList);
        if (currentFragment != null) {
            // Notifies the current tab through the same picture callback that camera results use.
            currentFragment.showPicFromCamera(4112, null);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_main;
    }

    @Override
    public void initBundleData() {

    }

    @Override
    protected boolean isStatusBarDarkFont() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a token refresh, every added tab except the current one is marked for reload, and
        // the current tab refreshes now. For example, with "2,0,4" and tab 2 showing, flags 0 and
        // 4 become true.
        if (resultCode == AppConfig.RefreshUserToken) {
            if (!StringUtils.isStringToNUll(saveRefreshIndex)) {
                String[] addedIndexes = saveRefreshIndex.split(",");
                for (String indexText : addedIndexes) {
                    int tabIndex = Integer.parseInt(indexText);
                    if (tabIndex != barClickIndex) {
                        reloadList.set(tabIndex, true);
                    }
                }
            }
            refresh(AppConfig.HomeRefreshAction, barClickIndex);
            refreshUserPhoneModel();
        } else {
            // Any other result code goes to the base class's handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onGpsPermissionCallback(boolean isOpen) {
        super.onGpsPermissionCallback(isOpen);
        if (isOpen) {
            getUserLocation();
        }
    }

    /*定位*/
    private void getUserLocation() {
        // Locating currently only shows a toast.
        showToast("定位中,后稍后……");
    }


    /*刷新fragment*/
    private void refresh(Object action, int index) {
        // The refresh payload is a one-entry map keyed by FragmentRefreshKey, carrying the action.
        HashMap<String, Object> map = new HashMap<>();
        map.put(AppConfig.FragmentRefreshKey, action);
        // Indices beyond the built fragments are ignored.
        if (fragmentList.size() > index) {
            fragmentList.get(index).onRefreshFragment(map);
        }
    }

    /**
     * A new callback instance is made on each call, so each fragment holds its own.
     */
    private FragmentCallBackToActivity backCallBackToActivity() {
        return new FragmentCallBackToActivity() {
            @Override
            public void callBackToActivity(String action, Object object) {
                LogUtil.showLog("initTab", action);
                if (AppConfig.jumpChooseIndexType.equals(action)) {
                    // Expects an Integer. Negative values and the index already shown are ignored.
                    Integer index = (Integer) object;
                    if (index > -1) {
                        if (index != barClickIndex)
                            changeTab(index);
                    }
                } else if (AppConfig.tokenFailure.equals(action)) {
                    showToLoginDialog();
                } else if (AppConfig.MatrixCallMainActivityType.equals(action)) {
                    //信息界面请求返回首页
                    changeTab(mainFragmentIndex);
                }
            }
        };
    }

    //请求用户信息
    private void queryInfo() {
        // The user info is refreshed only when a non-empty token exists.
        String token = backAppToken();
        if (!StringUtils.isStringToNUll(token)) {
            refreshUserPhoneModel();
        }
    }

    //请求配置列表
    private void querySchemaList() {
        // Fetches the schemaList dictionary with a GET request and no loading indicator.
        noNeedLoadingRequest(AllRequestApplication.getDictByType,
                new MessageInfo("dictType", "schemaList"),
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
    }

    private void queryShopUrl() {
        // Requests the shop URL with a GET request while showing a loading indicator.
        needLoadingRequest(AllRequestApplication.getShopUrl, new MessageInfo("appId", "shopApp"),
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
    }

}
