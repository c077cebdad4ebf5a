/*
 * Serves as a base fragment that inflates a shared root layout, places the subclass layout inside
 * it, and sends item clicks, web links and network replies through one set of jump rules. A list
 * click goes to onClickJump, which checks login, membership and itemFlag, then either asks the
 * server for a URL by id or calls openUrl. openUrl sends an SSO request, and doAfterRequestSuccess
 * handles its reply by opening WebViewActivity through the shared result launcher. jumpTitleData
 * carries the title from openUrl to that reply, and startResultLauncherCode carries the request
 * code from appStartActivityForResult to onAppActivityResult. CTX and presentImp are set first in
 * onCreateView, so requests, toasts and dialogs only work once the view has been created.
 */
package com.dalrevex.qhapp.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.dalrevex.lib.myrecycleview.OnBaseItemClick;
import com.dalrevex.lib.toolboxlibrary.AppViewUtils;
import com.dalrevex.lib.toolboxlibrary.LogUtil;
import com.dalrevex.lib.toolboxlibrary.PreferenceUtil;
import com.dalrevex.lib.toolboxlibrary.StringUtils;
import com.dalrevex.lib.view.AppNoDoubleClick;
import com.dalrevex.lib.view.ImageViewUtils;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.app.WebViewActivity;
import com.dalrevex.qhapp.app.user.SettingActivity;
import com.dalrevex.qhapp.application.UnionApplication;
import com.dalrevex.qhapp.bean.AppHomeDataInfo;
import com.dalrevex.qhapp.bean.AppMyDataInfo;
import com.dalrevex.qhapp.bean.AppUserInfo;
import com.dalrevex.qhapp.bean.LocalTypeInfo;
import com.dalrevex.qhapp.bean.WaterFallFlowInfo;
import com.dalrevex.qhapp.dialog.AppHintDialog;
import com.dalrevex.qhapp.dialog.AppLoadingDialog;
import com.dalrevex.qhapp.dialog.InfoDialogListener;
import com.dalrevex.qhapp.dialog.VerticalListDialog;
import com.dalrevex.qhapp.mvp.imp.FragmentCallBackToActivity;
import com.dalrevex.qhapp.mvp.imp.FragmentCallBackToFragment;
import com.dalrevex.qhapp.mvp.imp.FragmentViewImp;
import com.dalrevex.qhapp.mvp.imp.PresentImp;
import com.dalrevex.qhapp.network.AllRequestApplication;
import com.dalrevex.qhapp.network.AppH5Config;
import com.dalrevex.qhapp.network.HttpCacheUtil;
import com.dalrevex.qhapp.network.MessageInfo;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class AppBaseFragment extends Fragment implements FragmentViewImp {
    /**
     * Context taken from getContext() when the view is created; null until onCreateView runs.
     * Toasts, dialogs, intents and cache access use it, and checkLogin and checkAgreement cast it
     * to AppBaseActivity.
     */
    public Context CTX;
    private LinearLayout loadingLayout;
    private ImageView loadingGifIv;
    private TextView loadingTv;
    private FrameLayout loadBaseView;
    /**
     * Request code of the most recent appStartActivityForResult call, read by the launcher
     * callback. Only one value is kept, so a second launch before the first result arrives
     * replaces it.
     */
    protected
    int startResultLauncherCode = 0;

    /**
     * Registered in onCreateView and unregistered in onDestroy; appStartActivityForResult does
     * nothing while it is null.
     */
    private ActivityResultLauncher activityResultLauncher;
    public PresentImp presentImp;
    protected FragmentCallBackToActivity fragmentCallBackToActivity;
    protected FragmentCallBackToFragment fragmentCallBackToFragment;
    public View rootView;
    AppLoadingDialog appLoadingDialog;

    /**
     * Shared item listener that subclasses can hand to their lists. onItemClick picks a branch by
     * the runtime type of info, and most branches log a statistics event and pass id, title, url
     * and the two flags to onClickJump. Info of any other type is ignored.
     */
    protected OnBaseItemClick onBaseItemClick = new OnBaseItemClick() {
        @Override
        public void onItemViewClick(int position, Object info, Object viewClick) {

        }

        @Override
        public void onItemClick(int position, Object info) {
            if (info instanceof WaterFallFlowInfo.WallDataInfo) {
                WaterFallFlowInfo.WallDataInfo wallDataInfo = (WaterFallFlowInfo.WallDataInfo) info;
                sendAppStatistics(wallDataInfo.getBusinessCode(), wallDataInfo.getId());
                // Wall items carry no flags, so they are opened as login required ("1") with
                // itemFlag "0", which means the jumpUrl is opened directly after login. An empty
                // jumpUrl shows a toast instead.
                if (!StringUtils.isStringToNUll(wallDataInfo.getJumpUrl())) {
                    onClickJump(wallDataInfo.getId(), wallDataInfo.getTitle(), wallDataInfo.getJumpUrl(), "1", "0");
                } else {
                    showToast("敬请期待");
                }
            } else if (info instanceof AppHomeDataInfo.ServiceHallIconsBean) {
                AppHomeDataInfo.ServiceHallIconsBean serviceHallIcons = (AppHomeDataInfo.ServiceHallIconsBean) info;
                sendAppStatistics(serviceHallIcons.getBusinessCode(), serviceHallIcons.getId());
                onClickJump(serviceHallIcons.getId(), serviceHallIcons.getName(), serviceHallIcons.getUrl(), serviceHallIcons.getLoginFlag(), serviceHallIcons.getItemFlag());
            } else if (info instanceof AppHomeDataInfo.MapActivityIconsBean) {
                AppHomeDataInfo.MapActivityIconsBean mapActivityIcons = (AppHomeDataInfo.MapActivityIconsBean) info;
                sendAppStatistics(mapActivityIcons.getBusinessCode(), mapActivityIcons.getId());
                onClickJump(mapActivityIcons.getId(), mapActivityIcons.getName(), mapActivityIcons.getUrl(), mapActivityIcons.getLoginFlag(), mapActivityIcons.getItemFlag());
            } else if (info instanceof AppHomeDataInfo.HotTopicIconsBean) {
                AppHomeDataInfo.HotTopicIconsBean hotTopicIconsBean = (AppHomeDataInfo.HotTopicIconsBean) info;
                sendAppStatistics(hotTopicIconsBean.getBusinessCode(), hotTopicIconsBean.getId());
                onClickJump(hotTopicIconsBean.getId(), hotTopicIconsBean.getName(), hotTopicIconsBean.getUrl(), hotTopicIconsBean.getLoginFlag(), hotTopicIconsBean.getItemFlag());
            } else if (info instanceof AppMyDataInfo.BottomItemsBean) {
                AppMyDataInfo.BottomItemsBean bottomItemsBean = (AppMyDataInfo.BottomItemsBean) info;
                // The settings entry opens SettingActivity for a result and sends no statistics
                // event.
                if (bottomItemsBean.getType() == AppConfig.JUMP_APP_SET_TYPE) {
                    appStartActivityForResult(new Intent(CTX, SettingActivity.class), AppConfig.RequestCode);
                } else {
                    sendAppStatistics(bottomItemsBean.getBusinessCode(), bottomItemsBean.getId());
                    onClickJump(bottomItemsBean.getId(), bottomItemsBean.getName(), bottomItemsBean.getUrl(), bottomItemsBean.getLoginFlag(), bottomItemsBean.getItemFlag());
                }
            } else if (info instanceof LocalTypeInfo.LocalServiceInfo) {
                LocalTypeInfo.LocalServiceInfo localServiceInfo = (LocalTypeInfo.LocalServiceInfo) info;
                // A local service item selects a station: it stores id and name in the shared
                // AppConfig fields, sets isChooseStation, then signals the fragment callback with
                // MatrixCallMainActivityType. With no callback set, the default one does nothing.
                sendAppStatistics("MATRIX_DETAIL", localServiceInfo.getId());
                AppConfig.headerStationId = localServiceInfo.getId();
                AppConfig.headerStationName = localServiceInfo.getName();
                AppConfig.isChooseStation = true;
                getFragmentCallBackToFragment().callBackToFragment(AppConfig.MatrixCallMainActivityType, null);
            } else if (info instanceof AppHomeDataInfo.AiInfo) {
                AppHomeDataInfo.AiInfo aiInfo = (AppHomeDataInfo.AiInfo) info;
                sendAppStatistics(aiInfo.getBusinessCode(), aiInfo.getId());
                onClickJump(aiInfo.getId(), aiInfo.getName(), aiInfo.getUrl(), aiInfo.getLoginFlag(), aiInfo.getItemFlag());
            }
        }

        @Override
        public void onItemLongClick(int position, Object info) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order matters: CTX and presentImp must exist before initLoadView loads the GIF and
        // the subclass layout, and initView runs only after the subclass layout is inside
        // load_base_view, so findViewById on rootView can reach its views.
        rootView = inflater.inflate(R.layout.app_base_root_layout, container,
                false);
        initUseBaseVariable();
        initBundleData();
        initLoadView();
        initView();
        // 在Fragment 中调用registerForActivityResult方法注册回调
        activityResultLauncher =
                registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (result) -> {
                    // The launcher result carries no request code, so the one stored by the latest
                    // appStartActivityForResult is passed on.
                    onAppActivityResult(startResultLauncherCode, result.getResultCode(), result.getData());
                });
        return rootView;

    }

    /**
     * Finds the loading overlay views and adds the layout from getLayoutRes into load_base_view.
     * An exception while inflating is swallowed and leaves the container empty.
     */
    private void initLoadView() {
        loadBaseView = rootView.findViewById(R.id.load_base_view);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        loadingGifIv = rootView.findViewById(R.id.loading_gif_iv);
        loadingTv = rootView.findViewById(R.id.loading_tv);
        ImageViewUtils.getInstance().showGifFromAsset(CTX, "appHomeLoading.gif", loadingGifIv);
        try {
            loadBaseView.addView(View.inflate(CTX, getLayoutRes(), null));
        } catch (Exception e) {

        }

    }

    private void initUseBaseVariable() {
        // getContext() is null when the fragment is not attached, and every later use of CTX
        // depends on this assignment.
        CTX = getContext();
        presentImp = new PresentImp(this);
    }


    /**
     * 刷新Fragment 数据
     */
    @Override
    public void onRefreshFragment(Map dataMap) {
        if (dataMap != null) {
            Object objType = dataMap.get(AppConfig.FragmentRefreshKey);
            // The base only logs the value stored under FragmentRefreshKey; subclasses override
            // this to act on it.
            LogUtil.showLog("onRefreshFragment", getClass().getName() + "; type：" + objType);
        }
    }

    /**
     * Only a GONE overlay is made visible, so an INVISIBLE one stays as it is; before initLoadView
     * runs, the null check makes this and hideLoadingView do nothing.
     */
    public void showLoadingView() {
        if (loadingLayout != null) {
            if (loadingLayout.getVisibility() == View.GONE) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    public void hideLoadingView() {
        if (loadingLayout != null) {
            if (loadingLayout.getVisibility() == View.VISIBLE) {
                loadingLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void doAfterRequestFail(String applicationName, Object resultCode, String data) {
        LogUtil.showLog("doAfterRequestFail", "resultCode:" + resultCode);
        LogUtil.showLog("doAfterRequestFail", "data:" + data);
        LogUtil.showLog("doAfterRequestFail", "application:" + applicationName);
        // Any failure hides the loading overlay, whatever request it was.
        hideLoadingView();
    }

    @Override
    public void doAfterRequestSuccess(String application, String resultData) {
        LogUtil.showLog("fragment doAfterRequestSuccess", "application:" + application);
        LogUtil.showLog("fragment doAfterRequestSuccess", "resultData:" + resultData);

        try {
            // The reply is matched by request name. Item and matrix replies are JSON objects
            // giving a title under name and a link under url (item) or appUrl (matrix). A parse
            // error is only printed, and the overlay is still hidden.
            if (AllRequestApplication.getItemUrl.equals(application)) {
                JSONObject jsonObjectResult = new JSONObject(resultData);
                jumpShowH5Url(jsonObjectResult.getString("name"), jsonObjectResult.getString("url"));
            } else if (AllRequestApplication.getMatrixItemUrl.equals(application)) {
                JSONObject jsonObjectResult = new JSONObject(resultData);
                jumpShowH5Url(jsonObjectResult.getString("name"), jsonObjectResult.getString("appUrl"));
            } else if (AllRequestApplication.getJumpSsoUrl.equals(application)) {
                // The SSO reply is URL-encoded text. After decoding, "amp;" is removed so "&amp;"
                // in the link becomes "&". The title comes from jumpTitleData, which openUrl
                // stored just before sending this request.
                String jumpData = URLDecoder.decode(resultData, "utf-8");
                // For example, a reply of "x%3D1%26amp%3By%3D2" decodes to "x=1&amp;y=2" and opens
                // as "x=1&y=2"; every other "amp;" in the text is removed too.
                jumpShowH5Url(jumpTitleData, jumpData.replaceAll("amp;", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideLoadingView();
    }

    /**
     * 用于不需要hideLoadingView 的请求数据的解析结果的回调
     *
     * @param application
     * @param resultData
     */
    @Override
    public void doRequestSuccessWidthData(String application, String resultData) {
        LogUtil.showLog("fragment doRequestSuccessWidthData", "application:" + application);
        LogUtil.showLog("fragment doRequestSuccessWidthData", "data:" + resultData);

    }

    @Override
    public void initBundleData() {

    }

    @Override
    public void initView() {

    }


    public void onViewClick(View v) {

    }

    /**
     * Empty in the base; showTextLoadingDialog is what creates and shows appLoadingDialog.
     */
    @Override
    public void showProgressDialog() {


    }

    @Override
    public void dismissProgressDialog() {
        // Dismisses the dialog that showTextLoadingDialog made last; nothing happens if none was
        // made.
        if (appLoadingDialog != null) {
            appLoadingDialog.dismiss();
        }


    }

    @Override
    public int getLayoutRes() {
        // Default layout placed inside load_base_view when a subclass does not override this.
        return R.layout.show_default_layout;
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public void goBack() {

    }

    @Override
    public void showToast(String s) {
        LogUtil.showToast(CTX, s);
    }

    @Override
    public void enterLoginPageActivity() {
        LogUtil.showLog("enterLoginPageActivity", "name:" + getClass().getName());
        // The getter always returns a listener, so with no callback set the default one receives
        // tokenFailure and does nothing.
        if (getFragmentCallBackToActivity() != null) {
            getFragmentCallBackToActivity().callBackToActivity(AppConfig.tokenFailure, null);
        }

    }

    /**
     * All three request helpers send the saved token, or an empty string if none is saved. Only
     * needLoadingRequest passes true as the third argument; needTokenRequest sends the same call
     * as this one.
     */
    public void noLoadingRequest(String requestUrl, MessageInfo... messageInfos) {
        presentImp.sendRequest(backAppToken(), requestUrl, false, messageInfos);

    }

    public void needLoadingRequest(String requestUrl, MessageInfo... messageInfos) {

        presentImp.sendRequest(backAppToken(), requestUrl, true, messageInfos);

    }

    public void needTokenRequest(String requestUrl, MessageInfo... messageInfos) {

        presentImp.sendRequest(backAppToken(), requestUrl, false, messageInfos);

    }


    public String backAppToken() {
        // Reads the token saved under tokenSaveKey, or an empty string when none is stored.
        return PreferenceUtil.getInstance().getString(AppConfig.tokenSaveKey, "");

    }

    /**
     * Each view gets an AppNoDoubleClick listener that forwards to onViewClick. A null array is
     * skipped, but a null element throws.
     */
    protected void setViewClick(View... viewsClicks) {
        if (viewsClicks != null) {
            for (View viewClick : viewsClicks) {
                viewClick.setOnClickListener(new AppNoDoubleClick() {
                    @Override
                    public void onAppViewClick(View v) {
                        onViewClick(v);
                    }
                });
            }
        }
    }

    /**
     * 设置控件可以被点击
     *
     * @param viewsIdClicks
     */
    protected void setViewClick(int... viewsIdClicks) {
        if (viewsIdClicks != null) {
            for (int viewClickId : viewsIdClicks) {
                // Ids are looked up in rootView, so they must belong to the root or the subclass
                // layout. An unknown id gives null and throws here.
                rootView.findViewById(viewClickId).setOnClickListener(new AppNoDoubleClick() {
                    @Override
                    public void onAppViewClick(View v) {
                        onViewClick(v);
                    }
                });
            }
        }
    }

    /**
     * Uses the same routing as openUrl, so web addresses go through the SSO request first.
     */
    public void jumpWebActivity(String title, String url) {
        openUrl(title, url);
    }


    /**
     * cacheData and oldFileName hold the last read started by getRequestCacheData; the handler
     * reads them when message 0 arrives.
     */
    String cacheData;
    String oldFileName = "";

    /**
     * Built on the looper of the thread that creates the fragment, which must have one or
     * requireNonNull throws. Message 0 reports a finished cache read; any other value goes to
     * onOtherHandler for subclasses.
     */
    protected Handler readCacheHandler = new Handler(Objects.requireNonNull(Looper.myLooper())) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                readCacheSuccess(oldFileName, cacheData);
            } else {
                onOtherHandler();
            }
        }
    };

    public void onOtherHandler() {

    }

    public void callBackScanResult(String scanResult) {

    }


    public void showPicFromCamera(int requestCode, String picUrl) {

    }


    /**
     * Both checks cast CTX to AppBaseActivity, so the fragment must be hosted by one.
     */
    protected boolean checkLogin() {
        return ((AppBaseActivity) CTX).checkLogin();
    }

    protected boolean checkAgreement() {
        return ((AppBaseActivity) CTX).checkAgreement();
    }

    /**
     * With itemFlag "1" the matrix URL is fetched from the server after the agreement check;
     * otherwise the login and membership rules of onClickJump apply.
     */
    private void onMatrixItemJump(String id, String title, String url, String loginFlag, String itemFlag) {
        if ("1".equals(itemFlag)) {
            if (checkAgreement()) {//需要检查协议，需要协议统一处理
                getMatrixUrl(id);
            }
        } else { //URL 地址
            onClickJump(id, title, url, loginFlag, itemFlag);
        }
    }

    /**
     * loginFlag picks the gate: "1" needs login, "2" needs login and membership (showing the hint
     * dialog to non-members), "3" needs login and shows a toast to members instead of opening the
     * url, and "4" or any other value opens with no check. In every case itemFlag "1" asks the
     * server for the url by id; otherwise a non-empty url goes to openUrl. A null loginFlag throws
     * at the switch.
     */
    public void onClickJump(String id, String title, String url, String loginFlag, String itemFlag) {
        LogUtil.showLog("onClickJump title", title);
        LogUtil.showLog("onClickJump loginFlag", loginFlag);
        LogUtil.showLog("onClickJump itemFlag", itemFlag);
        switch (loginFlag) {
            case "1": //需要登录
                if (checkLogin()) {
                    if ("1".equals(itemFlag)) {
                        getJumpUrl(id);
                    } else {
                        if (!StringUtils.isStringToNUll(url)) {
                            openUrl(title, url);
                        }

                    }
                }
                break;
            case "2":
                // For example, loginFlag "2" and itemFlag "0" for a logged-in non-member shows the
                // hint dialog and opens nothing.
                if (checkLogin() && checkVip(true)) {
                    if ("1".equals(itemFlag)) {
                        getJumpUrl(id);
                    } else {
                        if (!StringUtils.isStringToNUll(url)) {
                            openUrl(title, url);
                        }
                    }
                }
                break;
            case "3": //需要登录，已是会员时只提示
                if (checkLogin()) {
                    if ("1".equals(itemFlag)) {
                        getJumpUrl(id);
                    } else {
                        if (!StringUtils.isStringToNUll(url)) {
                            // checkVip(false) never shows the hint dialog; it only reports
                            // membership.
                            if (checkVip(false)) {
                                showToast("您已是会员");
                            } else {
                                openUrl(title, url);
                            }
                        }
                    }
                }
                break;
            case "4": //游客可访问
            default:
                if ("1".equals(itemFlag)) {
                    getJumpUrl(id);
                } else {
                    if (!StringUtils.isStringToNUll(url)) {
                        openUrl(title, url);
                    }

                }
                break;
        }
    }

    /**
     * 获取H5 传递的url 之后再跳转
     *
     * @param id
     */
    private void getJumpUrl(String id) {
        //接口数据获取
        noLoadingRequest(AllRequestApplication.getItemUrl, new MessageInfo("id", id), new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
    }

    /**
     * Requests the matrix item address without the loading overlay; doAfterRequestSuccess reads
     * the link from appUrl.
     */
    private void getMatrixUrl(String id) {
        //接口数据获取
        noLoadingRequest(AllRequestApplication.getMatrixItemUrl, new MessageInfo("id", id), new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
    }

    protected void openUrl(String title, String url) {
        // A null url throws here. Web addresses go through the SSO request, a "www" one with
        // "http://" put in front. Links starting with "tel" open the phone-list dialog, and
        // anything else is handed to the system as a VIEW intent.
        if (url.startsWith("http") || url.startsWith("www")) {  //为h5 地址
            if (url.startsWith("www")) url = "http://" + url; //补全协议
            if (url.contains("http")) {
                // The title is kept here because the SSO reply carries only the link; a second
                // openUrl before the reply arrives replaces it.
                jumpTitleData = title;

                // The url is URL-encoded as a query value, and the reply is handled in
                // doAfterRequestSuccess under getJumpSsoUrl. An encoding failure is only printed
                // and nothing opens.
                try {
                    // 需要获取 单点登录认证
                    needLoadingRequest(AllRequestApplication.getJumpSsoUrl, new MessageInfo("url", URLEncoder.encode(url, "UTF-8")), new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (url.startsWith("tel")) { //拨打电话
            // The whole link, scheme included, becomes the only entry of a call list dialog.
            showDialog(AppConfig.CallPhoneType, url);
        } else { //应用内  应用跳转
            callSystemAction(url);
        }
    }

    /**
     * 跳转到H5 界面
     *
     * @param title
     * @param url
     */
    private void jumpShowH5Url(String title, String url) {
        // Opens WebViewActivity through the result launcher with the URL, title and reload and
        // close flags in its bundle; the result comes back to onAppActivityResult with
        // RequestCode.
        Bundle bundle = new Bundle();
        bundle.putString(AppConfig.bundleUrlKey, url);
        bundle.putString(AppConfig.fromType, AppConfig.FROM_TYPE_OTHER);
        bundle.putBoolean(AppConfig.isNeedReload, true);
        bundle.putBoolean(AppConfig.isCloseAll, true);
        bundle.putString(AppConfig.bundleTitle, title);
        Intent intent2WebActivity = new Intent(CTX, WebViewActivity.class);
        intent2WebActivity.putExtras(bundle);
        appStartActivityForResult(intent2WebActivity, AppConfig.RequestCode);
    }

    /**
     * 应用内跳转
     *
     * @param actionData
     */
    private void callSystemAction(String actionData) {
        try {
            Intent intent = new Intent();
            // Any failure, such as a link no activity can handle, is logged by its message and
            // otherwise ignored.
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(actionData);
            intent.setData(content_url);

            startActivity(intent);
        } catch (Exception e) {
            LogUtil.showLog("callSystemAction:", e.getMessage());
        }
    }

    /**
     * Only the latest list dialog and listener are kept; each showVerticalListDialog call replaces
     * them.
     */
    VerticalListDialog verticalListDialog;
    InfoDialogListener infoDialogListener;

    /**
     * 弹出列表的弹窗
     *
     * @param showDialogType
     */
    protected void showVerticalListDialog(int showDialogType, List<String> stringList) {
        // Flags by type: the phone list shows the choose icon and no title, the wall data list
        // shows a title and no icon, and any other type shows neither.
        boolean isShowTitle = false;
        boolean isShowChooseIv = true;
        if (AppConfig.CallPhoneType != showDialogType) {  //显示的不是 电话列表
            isShowChooseIv = false;
            if (AppConfig.WallShowDataType == showDialogType) {
                isShowTitle = true;
            }
        }

        // If an earlier list dialog is still visible and the activity is still alive, it is
        // dismissed before the new one is shown.
        if (verticalListDialog != null && verticalListDialog.isShowing()) {
            // getActivity() is used here without a check, so this path needs the fragment to be
            // attached.
            if (!getActivity().isFinishing()) {
                verticalListDialog.dismiss();
            }
        }
        verticalListDialog = new VerticalListDialog.Builder().setList(stringList).
                setInfoDialogListener(backInfoDialogListener(showDialogType)).setDefaultBgRes(R.drawable.dialog_choose_list_item_bg).setDefaultAlpha(255).
                setShowChooseIv(isShowChooseIv).setShowDialogTitle(isShowTitle).build(CTX);
        AppViewUtils.fillToShow(verticalListDialog);
        verticalListDialog.show();

    }

    /**
     * Entries of the last list built by showDialog; the phone item click reads the chosen entry
     * back from it.
     */
    List<String> stringList;

    /**
     * @param showDialogType 显示的数据类型的标示符
     * @param url
     */
    protected void showDialog(int showDialogType, String... url) {
        stringList = new ArrayList<>();
        for (int i = 0; i < url.length; i++) {
            String addData = url[i];
            if (addData.startsWith("tel:")) { //拨打电话，"tel://" 与 "tel:" 两种写法
                addData = addData.replaceFirst("^tel:(//)?", "呼叫");
            }
            stringList.add(addData);
        }
        showVerticalListDialog(showDialogType, stringList);
    }

    /**
     * Each call makes a new listener and also stores it in infoDialogListener, so the field holds
     * the latest one.
     */
    private InfoDialogListener backInfoDialogListener(int showDialogType) {
        infoDialogListener = new InfoDialogListener() {
            @Override
            public void onLeftButtonClicked() {

            }

            @Override
            public void onRightButtonClicked() {
                // The right button opens the member authentication page only for the VIP hint
                // dialog type.
                if (AppConfig.APP_TO_VIP_AUTHEN == showDialogType) { //跳转到 会员认证的界面
                    openUrl("会员认证", AppH5Config.RZ_URL);
                }

            }

            //onDialogItemClicked 点击的窗口显示的界面内容位置
            @Override
            public void onDialogItemClicked(int position) {
                if (position > -1) {
                    if (showDialogType == AppConfig.CallPhoneType) { //拨打电话处理
                        callSystemAction("tel://" + stringList.get(position).replace("呼叫", ""));
                    } else {
                        onDialogItemClick(showDialogType, position);
                    }
                }
                verticalListDialog.dismiss();
            }
        };
        return infoDialogListener;
    }

    public void onDialogItemClick(int showDialogType, int position) {

    }

    AppHintDialog vipHintDialog;

    /**
     * 判断是不是会员
     *
     * @return
     */
    private boolean checkVip(boolean isShowHintHaveDia) {
        // The hint dialog is built once and reused; if it is already showing it is dismissed and
        // shown again. The return value is the membership check alone, so callers stop when it is
        // false.
        boolean isVip = isVip();
        if (!isVip && isShowHintHaveDia) {
            if (vipHintDialog == null) {
                vipHintDialog = new AppHintDialog.Builder().setTitle("温馨提示").setBody("您尚未认证会员,请前往认证!").setLeftData("取消").setRightData("去认证").setOnClickDialog(backInfoDialogListener(AppConfig.APP_TO_VIP_AUTHEN)).build(CTX);
            }
            if (vipHintDialog.isShowing()) {
                vipHintDialog.dismiss();
            }
            vipHintDialog.show();
        }

        return isVip;
    }


    /**
     * A user counts as a member when the stored user info has member info; no stored user counts
     * as not a member.
     */
    public boolean isVip() {
        AppUserInfo appUserInfo = UnionApplication.getInstance().getAppUserInfo();
        if (appUserInfo != null) {
            return appUserInfo.getMemberInfo() != null;// member字段为空表示没有认证 在此处可以直接读取
        }
        return false;
    }


    /**
     * Installs a do-nothing callback on first use so callers can skip a null check; a later setter
     * call replaces it. getFragmentCallBackToFragment works the same way.
     */
    public FragmentCallBackToActivity getFragmentCallBackToActivity() {
        if (fragmentCallBackToActivity == null) {
            fragmentCallBackToActivity = new FragmentCallBackToActivity() {
                @Override
                public void callBackToActivity(String key, Object o) {
                }
            };
        }
        return fragmentCallBackToActivity;
    }

    public void setFragmentCallBackToActivity(FragmentCallBackToActivity fragmentCallBackToActivity) {
        this.fragmentCallBackToActivity = fragmentCallBackToActivity;
    }

    public FragmentCallBackToFragment getFragmentCallBackToFragment() {
        if (fragmentCallBackToFragment == null) {
            fragmentCallBackToFragment = new FragmentCallBackToFragment() {
                @Override
                public void callBackToFragment(String key, Object o) {

                }
            };
        }
        return fragmentCallBackToFragment;
    }

    public void setFragmentCallBackToFragment(FragmentCallBackToFragment fragmentCallBackToFragment) {
        this.fragmentCallBackToFragment = fragmentCallBackToFragment;
    }


    /**
     * 缓存请求数据
     *
     * @param fileName
     */
    protected void saveRequestCacheData(String fileName, String cacheData) {
        // Slashes become underscores and one leading underscore is dropped, as the read does.
        // For example, "/user/info" becomes "_user_info", then "user_info".
        fileName = fileName.replace("/", "_");
        if (fileName.startsWith("_")) {
            fileName = fileName.substring(1);
        }
        HttpCacheUtil.getHttpCacheUtil().saveCacheData(CTX, fileName, cacheData);
    }

    /**
     * Reads on a new thread, then posts message 0 to readCacheHandler, which calls
     * readCacheSuccess on the handler's thread with oldFileName and the read text. The name is
     * mapped as in saveRequestCacheData, and the shared fields hold whichever read wrote last.
     */
    protected void getRequestCacheData(String fileName) {
        oldFileName = fileName;
        new Thread(() -> {
            String cacheFileName = fileName.replace("/", "_");
            if (cacheFileName.startsWith("_")) {
                cacheFileName = cacheFileName.substring(1);
            }
            cacheData = HttpCacheUtil.getHttpCacheUtil().readCacheData(CTX, cacheFileName);
            readCacheHandler.sendEmptyMessage(0);
        }).start();
    }

    /**
     * The base only logs; subclasses override this to use the cached text.
     */
    public void readCacheSuccess(String fileName, String cacheData) {
        LogUtil.showLog("readCacheSuccess fileName:", fileName);
        LogUtil.showLog("readCacheSuccess cacheData:", cacheData);
    }

    /**
     * Does nothing if the launcher is not registered yet or the intent is null; otherwise stores
     * requestCode for the result callback.
     */
    public void appStartActivityForResult(Intent intent, int requestCode) {
        if (activityResultLauncher != null && intent != null) {
            startResultLauncherCode = requestCode;
            activityResultLauncher.launch(intent);

        }
    }

    public void onAppActivityResult(int requestCode, int resultCode, Intent appData) {

    }

    @Override
    public void onDestroy() {
        // Unregistering releases the launcher's callback before the fragment is destroyed.
        if (activityResultLauncher != null) {
            activityResultLauncher.unregister();
        }
        super.onDestroy();
    }

    /**
     * 发送点击统计数据
     *
     * @param businessCode 业务类型
     * @param targetId     阅读数据Id
     */
    protected void sendAppStatistics(String businessCode, String targetId) {
        // Statistics are posted with the saved token and no loading overlay.
        noLoadingRequest(AllRequestApplication.postAppStatistics, new MessageInfo("businessCode", businessCode), new MessageInfo("targetId", targetId),
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypePost));
    }

    /**
     * Title for the pending SSO jump, set in openUrl and read when the SSO reply arrives.
     */
    String jumpTitleData = "";

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.showLog("onResume", getClass().getName());

    }

    /**
     * 创建加载带有文字的动画框
     */
    public void showTextLoadingDialog(String tipText) {
        // A new dialog is made only when none exists or the old one is not showing; a dialog still
        // showing is reused and only its text changes.
        if (appLoadingDialog == null || (!appLoadingDialog.isShowing())) {
            appLoadingDialog = new AppLoadingDialog(CTX);
        }
        appLoadingDialog.show();
        appLoadingDialog.setShowLoadingText(tipText);

    }


}
