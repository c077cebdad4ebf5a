/*
 * Hosts an H5 page inside a bridge web view and turns the page's bridge messages into native
 * actions. initWebView installs a chrome client for file picking and full-screen video, and a page
 * client that sends non-http links to the system and calls onUrlLoadFinished when a page finishes.
 * It then binds callBackFromH5 to the shared handler name and loads the URL. callBackFromH5
 * dispatches on the JSON "type" field and keeps the latest reply callback in
 * mainAppCallBackFunction. File-chooser callbacks saved by openChooseFile are answered once by
 * sendH5PicUrl, which showPicFromCamera reaches. A subclass must assign showH5WebView before
 * calling initWebView, which uses it without a null check.
 */
package com.dalrevex.qhapp.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.dalrevex.lib.jsbridge.BridgeWebChromeClient;
import com.dalrevex.lib.jsbridge.BridgeWebView;
import com.dalrevex.lib.jsbridge.BridgeWebViewClient;
import com.dalrevex.lib.jsbridge.CallBackFunction;
import com.dalrevex.lib.toolboxlibrary.AppInstallUtils;
import com.dalrevex.lib.toolboxlibrary.ColorUtils;
import com.dalrevex.lib.toolboxlibrary.FastJsonUtils;
import com.dalrevex.lib.toolboxlibrary.JSONUtils;
import com.dalrevex.lib.toolboxlibrary.LogUtil;
import com.dalrevex.lib.toolboxlibrary.StringUtils;
import com.dalrevex.lib.toolboxlibrary.WebViewUtils;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.app.AppMainActivity;
import com.dalrevex.qhapp.app.WebViewActivity;
import com.dalrevex.qhapp.application.UnionApplication;
import com.dalrevex.qhapp.bean.ShareInfo;
import com.dalrevex.qhapp.network.NetworkConfig;
import com.dalrevex.qhapp.wxapi.WxPayAndShare;

import java.io.File;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AppBaseWebViewFragment extends AppBaseFragment {
    /**
     * Used only as the log prefix in onLoadUrl.
     */
    private String Tag = "BaseWebViewFragment";
    /**
     * Never assigned in this class; initWebView dereferences it directly, while the other methods
     * skip their work when it is null.
     */
    protected BridgeWebView showH5WebView;
    /**
     * Read only by the setBarColor branch, so it must be set before the page sends isSet true.
     */
    protected View appStatusBarView;
    /**
     * Filled from "shareData" by "share" messages; this class only stores it and never reads it.
     */
    protected ShareInfo shareInfo;
    /**
     * Replaced on every bridge call, so replies always go to the most recent caller.
     */
    public CallBackFunction mainAppCallBackFunction;

    //---------------------------文件上传----------------------------------------------
    //监听上传文件
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Only one of the two callback forms is normally non-null; openChooseFile stores both, and
     * sendH5PicUrl answers and clears whichever is pending.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    //---------------------------全屏播放视频-------------------------------------------------
    public View customView;
    /**
     * Container for full-screen video; while it is null, onShowCustomView does nothing beyond the
     * super call and onHideCustomView returns early.
     */
    public FrameLayout fullVideo;

    public void initWebView(String url) {
        showH5WebView.setWebChromeClient(new BridgeWebChromeClient() {
            @Override
            public void openChooseFile(WebView webView, ValueCallback<Uri[]> filePathCallback, ValueCallback<Uri> valueCallback, String fileType) {
                LogUtil.showLog("openChooseFile fileType:", fileType);
                mUploadMessage = valueCallback;
                mUploadCallbackAboveL = filePathCallback;
                // The default h5OpenChooseFile is empty, so a subclass must show a picker and
                // later call sendH5PicUrl, or the stored callbacks are never answered.
                h5OpenChooseFile(fileType);
            }

            //配置网页标题
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
            }

            @Override
            public void onHideCustomView() {
                // Both fields are set only by onShowCustomView, and only when fullVideo exists.
                if ((customView == null) || (fullVideo == null)) {
                    return;
                }
                // Undoes the show steps: it detaches the video view, hides the container, sets
                // portrait orientation and clears the full-screen window flag.
                fullVideo.removeView(customView);
                fullVideo.setVisibility(View.GONE);
                ((Activity) CTX).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                ((Activity) CTX).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            @Override
            public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback customViewCallback) {
                super.onShowCustomView(view, requestedOrientation, customViewCallback);
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                // Super runs first, and then the view is placed into fullVideo.
                super.onShowCustomView(view, callback);
                if (fullVideo != null) {
                    customView = view;
                    fullVideo.setVisibility(View.VISIBLE);
                    fullVideo.addView(customView);
                    // Brings the container in front of its sibling views so the video covers the
                    // page.
                    fullVideo.bringToFront();
                    //设置竖屏并全屏
                    ((Activity) CTX).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    ((Activity) CTX).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);

                }
            }
        });
        showH5WebView.setWebViewClient(new BridgeWebViewClient(showH5WebView) {
            @Override
            public void onCustomPageFinished(WebView webView, String url) {
                super.onCustomPageFinished(webView, url);
                // Passes control to the overridable hook after the bridge client has done its own
                // page-finish handling.
                onUrlLoadFinished(webView, url);
            }

            @Override
            protected boolean onCustomShouldOverrideUrlLoading(String url) {
                // Any scheme that does not start with "http" (https still passes), such as
                // "tel:10086", goes to startSysUrl, and returning true stops the web view from
                // loading it; http and https links return false and load normally.
                if (!url.startsWith("http")) {
                    ((AppBaseActivity) getContext()).startSysUrl(url, true);
                    return true;
                }
                return false;
            }
        });
        // Unregistering before registering means a repeated initWebView call leaves the handler
        // name bound to this fragment's callBackFromH5.
        showH5WebView.unregisterHandler(AppConfig.H5CallAppHandlerName);
        showH5WebView.registerHandler(AppConfig.H5CallAppHandlerName, this::callBackFromH5);
        // The first load does not sync cookies.
        onLoadUrl(url, false);
    }

    /**
     * 跳转页面
     *
     * @param webView
     * @param url
     */
    public void onUrlLoadFinished(WebView webView, String url) {
        // Default behavior only logs; subclasses override it to react to finished pages.
        LogUtil.showLog("onUrlLoadFinished", "跳转地址:" + url);
    }


    /**
     * Expects JSON with a "type" field, for example {"type":"appGoBack","goBackNum":2}. Null or
     * empty data is ignored with no reply, and malformed JSON is caught below, also with no reply.
     * Some branches never reply at all.
     */
    public void callBackFromH5(String data, CallBackFunction function) {
        mainAppCallBackFunction = function;
        LogUtil.showLog("fragment callBackFromH5 发送data:", data);
        if (!StringUtils.isStringToNUll(data)) {/*--跳转指定地址--*/
            try {
                JSONObject jsonObject = new JSONObject(data);
                String type = JSONUtils.getValueFromJSONObject(jsonObject, "type");
                if ("showUrl".equals(type)) {
                    Intent intent = new Intent();
                    // Copies every key as an extra: Boolean values stay boolean, and all other
                    // values become strings (a number 3 becomes "3"). The "type" key is copied
                    // too.
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (jsonObject.get(key) instanceof Boolean) {
                            intent.putExtra(key, jsonObject.getBoolean(key));
                        } else {
                            intent.putExtra(key, jsonObject.getString(key));
                        }
                    }
                    JSONUtils.getValueFromJSONObject(jsonObject, "jumpUrl");
                    // These two fixed extras are put after the copied keys, so they override any
                    // keys of the same name sent by the page.
                    intent.putExtra(AppConfig.isNeedReload, true);
                    intent.putExtra(AppConfig.isHideLeftCloseIv, false);
                    intent.setClass(CTX, WebViewActivity.class);
                    // The result comes back under RequestCode (4104).
                    startActivityForResult(intent, AppConfig.RequestCode);
                } else if ("scanQRCode".equals(type)) {
                    ((AppBaseActivity) CTX).toCallScan();
                } else if ("share".equals(type)) {
                    shareInfo = FastJsonUtils.jsonToBean(JSONUtils.getValueFromJSONObject(jsonObject, "shareData"), ShareInfo.class);
                } else if ("LaunchMiniProgram".equals(type)) {
                    try {
                        WxPayAndShare.getInstance(CTX).openWxMiniProgram(jsonObject.getString("miniProgramID"), jsonObject.getString("path"), 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("getLoginToken".equals(type)) {//直接获取登录token
                    // The token goes only to pages that NetworkConfig.isAppPage accepts; any other
                    // page gets an empty string.
                    mainAppCallBackFunction.onCallBack(NetworkConfig.isAppPage(showH5WebView.getUrl()) ? backAppToken() : "");
                } else if ("getLoginInfo".equals(type)) {//直接获取登录信息
                    // With no logged-in user or a page that is not an app page, no reply is sent
                    // at all.
                    if (UnionApplication.getInstance().getAppUserInfo() != null && NetworkConfig.isAppPage(showH5WebView.getUrl())) {
                        mainAppCallBackFunction.onCallBack(UnionApplication.getInstance().getAppUserInfo().backH5Info());
                    }
                } else if ("setBarColor".equals(type)) {//设置头部颜色
                    boolean isSet = JSONUtils.getBooleanValueFromJSONObject(jsonObject, "isSet");
                    String barColor = JSONUtils.getValueFromJSONObject(jsonObject, "appBarBgColor");
                    if (isSet) {//颜色为空或格式错误时用默认主题色
                        // The comment above says ColorUtils.backColor falls back to the theme
                        // color when barColor is empty or malformed.
                        appStatusBarView.setBackgroundColor(ColorUtils.backColor(barColor, CTX.getResources().getColor(R.color.color_theme_app)));
                    }
                } else if ("queryAppVersion".equals(type)) {/*--获取app当前版本--*/
                    String versionName = AppInstallUtils.getAppVersionName(CTX);
                    mainAppCallBackFunction.onCallBack(versionName);
                } else if ("appUpdate".equals(type)) {
                    ((AppMainActivity) CTX).getAppUpdate();
                } else if ("appGoBack".equals(type)) {
                    // getInt throws if "goBackNum" is missing, and the outer catch handles that.
                    // Zero or a negative value does nothing, and every step checks canGoBack
                    // first.
                    int goBackNum = jsonObject.getInt("goBackNum");
                    if (showH5WebView != null) {
                        for (int i = 0; i < goBackNum; i++) {
                            if (showH5WebView.canGoBack()) {
                                showH5WebView.goBack();
                            }
                        }
                    }
                } else {
                    // Any type not matched above gets {"code":"-1"}, so the page can tell the type
                    // was not handled.
                    mainAppCallBackFunction.onCallBack("{\"code\":\"-1\"}");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean canGoBack() {
        // Reports false when there is no web view.
        boolean ret = false;
        if (showH5WebView != null) {
            ret = showH5WebView.canGoBack();
        }
        return ret;
    }

    @Override
    public void goBack() {
        if (showH5WebView != null) {
            showH5WebView.goBack();
        }
    }

    /**
     * @param requestCode 图片请求操作
     * @param file        地址
     */
    @Override
    public void showPicFromCamera(int requestCode, String file) {
        super.showPicFromCamera(requestCode, file);
        LogUtil.showLog("file", file);
        Uri uri = null;
        try {
            // An empty path leaves uri null, and sendH5PicUrl passes that null on as "no file
            // chosen".
            if (!StringUtils.isStringToNUll(file)) {//路径不为空时转换为Uri
                uri = Uri.fromFile(new File(file));
            }
        } catch (Exception e) {
            LogUtil.showLog("BaseWebViewFragment showPicFromCamera", e.getMessage());
        }
        sendH5PicUrl(uri);

    }

    /**
     * Empty hook; subclasses override it to open a picker suited to the type.
     */
    public void h5OpenChooseFile(String type) {

    }

    /**
     * Answers each pending callback once and then clears it, so a second call does nothing. The
     * array form gets null rather than an empty array when there is no file.
     */
    public void sendH5PicUrl(Uri file) {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(file);
            mUploadMessage = null;
        }
        if (mUploadCallbackAboveL != null) {
            if (file != null) {
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{file});
            } else {
                mUploadCallbackAboveL.onReceiveValue(null);
            }
            mUploadCallbackAboveL = null;
        }
    }


    /**
     * The URL is passed through WebViewUtils.backShowUrl before loading. With isSetCookie, cookies
     * are synced for that same URL and a JavaScript reload follows, so the page loads again with
     * the synced cookies.
     */
    public void onLoadUrl(String newUrl, boolean isSetCookie) {
        LogUtil.showLog(Tag + " onLoadUrl loadUrl:", newUrl);
        if (showH5WebView != null) {
            showH5WebView.loadUrl(WebViewUtils.backShowUrl(CTX, newUrl));
            if (isSetCookie) {
                WebViewUtils.syncLocalCookie(CTX, WebViewUtils.backShowUrl(CTX, newUrl));
                showH5WebView.loadUrl("javascript:window.location.reload( true )");//刷新
            }
        }
    }

    /**
     * Reloads the current page, or does nothing when there is no web view.
     */
    public void onReload() {
        if (showH5WebView != null) {
            showH5WebView.reload();
        }
    }

}
