/*
 * Hosts an H5 page inside a BridgeWebView. initBundleData reads the URL and title from the
 * fragment arguments, then initView binds the views the web base class works with, sizes the
 * status bar spacer and loads that URL, so the arguments must be read first. After that, file
 * choice requests from the page, scan results and refresh requests arrive through the overridden
 * hooks, and a finished page load hides the loading view shown during a refresh.
 */
package com.dalrevex.qhapp.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalrevex.lib.jsbridge.BridgeWebView;
import com.dalrevex.lib.toolboxlibrary.AppViewUtils;
import com.dalrevex.lib.toolboxlibrary.IntentDataUtils;
import com.dalrevex.lib.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.base.AppBaseActivity;
import com.dalrevex.qhapp.base.AppBaseWebViewFragment;
import com.dalrevex.qhapp.base.AppConfig;

import java.util.Map;

/**
 * desc: H5页面加载
 */
public class WebViewFragmentApp extends AppBaseWebViewFragment {
    /**
     * Null until initBundleData finds arguments; initView loads it, and a home refresh reloads it.
     */
    private String showUrl;
    private String showTitle = "";

    private LinearLayout showQrCodeLayout;
    private RelativeLayout showQrCodeView;
    private ImageView showPicIv;

    @Override
    public void initBundleData() {
        // Without arguments, showUrl stays null and showTitle stays empty.
        Bundle bundle = getArguments();
        if (bundle != null) {
            //加载地址
            showUrl = (String) IntentDataUtils.getBundleData(bundle, AppConfig.bundleUrlKey);
            //标题
            showTitle = (String) IntentDataUtils.getBundleData(bundle, AppConfig.bundleTitle);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_webview_layout;
    }

    @Override
    public void initView() {
        // These are base-class fields, assigned here before initWebView runs.
        appStatusBarView = rootView.findViewById(R.id.app_status_bar_view);
        fullVideo = (FrameLayout) rootView.findViewById(R.id.full_video);
        showH5WebView = (BridgeWebView) rootView.findViewById(R.id.show_view);
        showQrCodeLayout = rootView.findViewById(R.id.show_qr_code_layout);
        showQrCodeView = rootView.findViewById(R.id.show_qr_code_view);
        showPicIv = rootView.findViewById(R.id.show_pic_iv);

        //状态栏高度适配
        AppViewUtils.initHeightPXSize(appStatusBarView,
                PhoneWindowsUtils.getStatusBarHeight(CTX));
        // The spacer takes the status bar's height and the app theme colour, so the page starts
        // below the system bar.
        appStatusBarView.setBackgroundColor(CTX.getResources().
                getColor(R.color.color_theme_app));
        initWebView(showUrl);
    }

    @Override
    public void h5OpenChooseFile(String picType) {
        super.h5OpenChooseFile(picType);
        // A type containing "image" opens the host activity's picture dialog with 4112; any other
        // type opens the system file chooser. Both paths cast CTX to AppBaseActivity.
        if (picType.contains("image")) {
            ((AppBaseActivity) CTX).showChoosePicDialog(null, 4112);
        } else {
            ((AppBaseActivity) CTX).toSystemChooseFile();
        }
    }

    @Override
    public void callBackScanResult(String code) {
        super.callBackScanResult(code);
        // The scan result goes to the page's pending JS callback, if one is stored.
        if (mainAppCallBackFunction != null) {
            mainAppCallBackFunction.onCallBack(code);
        }
    }

    @Override
    public void onRefreshFragment(Map dataMap) {
        super.onRefreshFragment(dataMap);
        if (dataMap != null){
            //以下返回类型需刷新页面
            if (AppConfig.HomeRefreshAction.equals(dataMap.get(AppConfig.FragmentRefreshKey))) {
                // Only a HomeRefreshAction under FragmentRefreshKey reloads; the loading view
                // shown here is hidden again in onUrlLoadFinished.
                showLoadingView();
                onLoadUrl(showUrl, true);
            }
        }
    }

    @Override
    public void onUrlLoadFinished(WebView view, String loadUrl) {
        super.onUrlLoadFinished(view, loadUrl);
        // Ends the loading state for the first load and for refresh reloads alike.
        hideLoadingView();
    }
}
