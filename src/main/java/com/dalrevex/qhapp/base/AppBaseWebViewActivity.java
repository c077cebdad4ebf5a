/*
 * Hosts an H5 page in a BridgeWebView and connects it to native features. initWebView installs a
 * page client, a chrome client, a bridge handler, a JavaScript object and a download listener,
 * then loads the URL. The page client records the current URL, builds the share link and sends
 * file links or non-http schemes out to the system. The chrome client handles file choosers,
 * titles, fullscreen video, geolocation and camera or microphone requests, and keeps pending
 * callbacks in fields until the base activity's dialogs or permission checks answer them.
 * H5Interface methods run on the JavaBridge thread and post UI work through runOnUiThread; the
 * token and user-info calls work only while pageUrl passes NetworkConfig.isAppPage.
 */
package com.dalrevex.qhapp.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.lib.jsbridge.BridgeWebChromeClient;
import com.dalrevex.lib.jsbridge.BridgeWebView;
import com.dalrevex.lib.jsbridge.BridgeWebViewClient;
import com.dalrevex.lib.jsbridge.CallBackFunction;
import com.dalrevex.lib.toolboxlibrary.AppFileDownload;
import com.dalrevex.lib.toolboxlibrary.FastJsonUtils;
import com.dalrevex.lib.toolboxlibrary.FileUtils;
import com.dalrevex.lib.toolboxlibrary.ListUtils;
import com.dalrevex.lib.toolboxlibrary.LogUtil;
import com.dalrevex.lib.toolboxlibrary.PermissionUtils;
import com.dalrevex.lib.toolboxlibrary.StringUtils;
import com.dalrevex.lib.toolboxlibrary.WebViewUtils;
import com.dalrevex.qhapp.app.user.ShowVipInfoActivity;
import com.dalrevex.qhapp.application.UnionApplication;
import com.dalrevex.qhapp.bean.ShareInfo;
import com.dalrevex.qhapp.dialog.AppHintDialog;
import com.dalrevex.qhapp.network.NetworkConfig;
import com.dalrevex.qhapp.wxapi.WxPayAndShare;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Subclasses supply the optional views (loading, fullscreen container, title bar, close icon) and
 * call initWebView. Almost every use of these views checks for null first.
 */
public class AppBaseWebViewActivity extends AppBaseActivity {
    protected View loadingView;
    protected BridgeWebView bridgeWebView;
    protected FrameLayout fullVideo;
    protected View allTopTitleLayout, customView, appStatusBarView;
    protected TextView showTitleTv;
    protected ImageView leftCloseIv;
    protected boolean isBackNeedLoad = false;//返回时是会需要刷新数据
    protected boolean isCloseAll = false;
    protected boolean isHideTitle = false;//可隐藏标题
    public boolean isOnlyCloseActivity = false;//是否仅仅关闭当前页面
    protected ShareInfo shareInfo;

    protected String fromType;
    protected String onLongFileUrl = "";
    protected int chooseSaveType = -1;
    /**
     * Camera and microphone permissions derived from the latest onPermissionRequest. They are read
     * again when the explanatory dialog is accepted.
     */
    private List<String> webNeedPermissionList;
    /**
     * Pending page media request and its raw resources. Each new request overwrites them, and
     * afterPermissionOpen grants them.
     */
    private PermissionRequest webH5PermissionRequest;
    private String[] webH5GetResources;
    /**
     * Thumbnail bytes for sharing, filled by onUrlDownloadFinish when saveType is -1.
     */
    public byte[] shareByte = null;


    /**
     * A null view returns early and leaves every client and field unset. Both clients are built
     * here because they capture bridgeWebView, so it must be assigned first.
     */
    public void initWebView(BridgeWebView webView, String loadUrl) {
        if (webView == null) return;
        bridgeWebView = webView;
        initBridgeWebViewClient();
        initBridgeWebChromeClient();
        webView.setWebChromeClient(bridgeWebChromeClient);
        webView.setWebViewClient(bridgeWebViewClient);
        // Bridge messages under this handler name go to callBackFromH5, which does nothing here
        // and is meant for overriding; onDestroy removes the handler.
        webView.registerHandler(AppConfig.H5CallAppHandlerName, this::callBackFromH5);
        // Page JavaScript can call these methods by this name, and they execute off the UI thread.
        webView.addJavascriptInterface(new H5Interface(), AppConfig.WebViewInterfaceName);
        // Downloads the WebView cannot render are passed by URL to startNewApp instead of being
        // saved here.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> startNewApp(url));
        onLoadUrl(loadUrl, false);
    }

    private BridgeWebViewClient bridgeWebViewClient;
    private volatile String pageUrl;//当前页面地址（JavaBridge 线程读取）

    private void initBridgeWebViewClient() {
        bridgeWebViewClient = new BridgeWebViewClient(bridgeWebView) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Set when loading starts, so H5Interface checks calls against the page now
                // loading, including each redirect target.
                pageUrl = url;
            }

            @Override
            public void onCustomPageFinished(WebView view, String url) {
                LogUtil.showLog("bridgeWebViewClient onCustomPageFinished url", url);
                if (shareInfo == null) {
                    shareInfo = new ShareInfo();
                }
                if (url.contains("token=")) {
                    url = url.split("token=")[0];
                }
                // Only reached when the link ends in '?', but replace removes every '?' in the
                // string, not just the last one.
                if (url.endsWith("?")) {
                    url = url.replace("?", "");
                }
                LogUtil.showLog("页面加载结束后 处理后分享地址", url);
                shareInfo.setShare_link(url);
                // Whichever comes first, page finish or title arrival, hides the loading view; the
                // other call finds it already gone.
                if (loadingView != null && loadingView.getVisibility() != View.GONE)
                    loadingView.setVisibility(View.GONE);
            }

            @Override
            protected boolean onCustomShouldOverrideUrlLoading(String url) {
                // An http or https link returns false, so the WebView loads it itself, unless its
                // path ends in a listed file extension. File links and every non-http scheme go to
                // startSysUrl and are consumed with true.
                if (url.startsWith("http")) {
                    if (!checkUrl(url)) return false;
                }
                startSysUrl(url, true);
                return true;
            }
        };
    }

    /**
     * 过滤处下载URL
     */
    private boolean checkUrl(String url) {
        //只看路径的文件后缀，域名或路径中间带这些字样的页面照常加载
        url = String.valueOf(Uri.parse(url).getPath());
        return url.endsWith(".apk") || url.endsWith(".pdf")
                || url.endsWith(".xls") || url.endsWith(".xlsx")
                || url.endsWith(".docx") || url.endsWith(".doc")
                || url.endsWith(".docm")
                || url.endsWith(".dot") || url.endsWith(".dotx")
                || url.endsWith(".dotm") || url.endsWith(".zip")
                || url.endsWith(".wps") || url.endsWith(".wpt")
                || url.endsWith(".rtf") || url.endsWith(".xml")
                || url.endsWith(".mht") || url.endsWith(".txt")
                || url.endsWith(".pptx");

    }

    private BridgeWebChromeClient bridgeWebChromeClient;

    private void initBridgeWebChromeClient() {
        bridgeWebChromeClient = new BridgeWebChromeClient() {

            @Override
            public void openChooseFile(WebView webView, ValueCallback<Uri[]> uploadCallbackAboveL, ValueCallback<Uri> uploadMsg, String fileType) {
                LogUtil.showLog("openChooseFile fileType:", fileType);
                // Both callback styles are stored until sendH5PicUrl delivers a result and clears
                // them.
                mUploadMessage = uploadMsg;
                mUploadCallbackAboveL = uploadCallbackAboveL;
                if (fileType.contains("image")) {
                    showChoosePicDialog(picArray, AppConfig.HAVE_LIST_DIALOG);
                } else {
                    if (fileType.contains(".aac") || fileType.contains(".mp3")) {
                        chooseFileType = "audio/*";
                    } else {
                        if (fileType.contains("video")) {
                            chooseFileType = "video/*";
                        } else {
                            chooseFileType = "*/*";
                        }
                    }
                    toSystemChooseFile();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogUtil.showLog("onReceivedTitle title", title);
                // Titles that are empty or start with "http" are not shown, so a bare URL never
                // appears as the heading.
                if (!StringUtils.isStringToNUll(title)) {
                    if (!title.startsWith("http")) showTitle(title);
                }
                if (loadingView != null && loadingView.getVisibility() != View.GONE)
                    loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onHideCustomView() {
                // A null customView means no fullscreen is active. Otherwise this undoes
                // onShowCustomView step by step, going back to portrait and restoring the title
                // and status bars.
                if (customView == null) return;
                if (fullVideo != null) {
                    fullVideo.removeView(customView);
                    fullVideo.setVisibility(View.GONE);
                }
                if (allTopTitleLayout != null) allTopTitleLayout.setVisibility(View.VISIBLE);
                if (appStatusBarView != null) appStatusBarView.setVisibility(View.VISIBLE);
                customView = null;
                setWhiteBar();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                LogUtil.showLog("onHideCustomView");
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                // Fullscreen video goes into fullVideo in landscape. While customView is set, the
                // back key ends fullscreen instead of navigating.
                super.onShowCustomView(view, callback);
                customView = view;
                if (allTopTitleLayout != null) allTopTitleLayout.setVisibility(View.GONE);
                if (appStatusBarView != null) appStatusBarView.setVisibility(View.GONE);
                if (fullVideo != null) {
                    fullVideo.setVisibility(View.VISIBLE);
                    fullVideo.addView(customView);
                    fullVideo.bringToFront();
                }
                setDefaultBar();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                LogUtil.showLog("onShowCustomView");
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // The callback and origin are kept so that onGpsPermissionCallback can answer
                // after checkGpsPermission finishes. startLocation also needs this callback to be
                // present.
                geolocationPermissionsCallback = callback;
                geolocationPermissionsUrl = origin;
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                checkGpsPermission();
            }

            @Override
            public void onGeolocationPermissionsHidePrompt() {
                super.onGeolocationPermissionsHidePrompt();
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // VIDEO_CAPTURE maps to CAMERA and AUDIO_CAPTURE to RECORD_AUDIO; other resources
                // add no permission. If checkPermissionIsOpen passes, the permission check runs at
                // once. Otherwise showHintUser explains the request first. A null resource array
                // does nothing.
                webH5PermissionRequest = request;
                webH5GetResources = request.getResources();
                if (webH5GetResources != null) {
                    webNeedPermissionList = new ArrayList<>();
                    for (int i = 0; i < webH5GetResources.length; i++) {
                        String getResourceString = webH5GetResources[i];
                        LogUtil.showLog("onPermissionRequest getResourceString:", getResourceString);
                        if (getResourceString.equals(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                            webNeedPermissionList.add(Manifest.permission.CAMERA);
                        }
                        if (getResourceString.equals(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                            webNeedPermissionList.add(Manifest.permission.RECORD_AUDIO);
                        }
                    }
                    if (PermissionUtils.checkPermissionIsOpen(CTX, webNeedPermissionList)) {
                        backPermissionUtils(AppConfig.H5_NEED_PERMISSION_CODE).checkUsePermission(CTX, ListUtils.listToArray(webNeedPermissionList));
                    } else {
                        showHintUser();
                    }

                }

            }
        };

    }

    /**
     * The dialog uses the H5 permission code, so its right button goes to onRightClicked, which
     * runs the same permission check.
     */
    private void showHintUser() {
        new AppHintDialog.Builder()
                .setTitle("温馨提示")
                .setBody("当您使用改功能时，需要调用相机或者麦克风权限，不授权上述权限，不影响APP其他功能使用。")
                .setLeftData("取消授权")
                .setRightData("同意授权")
                .setOnClickDialog(backInfoDialogListener(AppConfig.H5_NEED_PERMISSION_CODE))
                .build(CTX).show();
    }

    @Override
    public void onRightClicked(int requestCode) {
        super.onRightClicked(requestCode);
        // Only the H5 permission code is handled here; other codes get only the base behaviour.
        if (AppConfig.H5_NEED_PERMISSION_CODE == requestCode) {
            backPermissionUtils(AppConfig.H5_NEED_PERMISSION_CODE).checkUsePermission(CTX, ListUtils.listToArray(webNeedPermissionList));
        }
    }

    @Override
    public void afterPermissionOpen(int requestCode) {
        super.afterPermissionOpen(requestCode);
        if (AppConfig.H5_NEED_PERMISSION_CODE == requestCode) {
            // Grants the resource array exactly as received, so any resource beyond camera and
            // microphone is granted with them.
            if (webH5PermissionRequest != null) webH5PermissionRequest.grant(webH5GetResources);
        }
    }

    private GeolocationPermissions.Callback geolocationPermissionsCallback;
    private String geolocationPermissionsUrl = "";

    @Override
    public void onGpsPermissionCallback(boolean isAgree) {
        // isAgree is passed as both allow and retain, so the WebView remembers a refusal for this
        // origin as well as a grant. The callback is not cleared and can be answered again later.
        if (geolocationPermissionsCallback != null)
            geolocationPermissionsCallback.invoke(geolocationPermissionsUrl, isAgree, isAgree);
    }

    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    @Override
    public void showPicFromCamera(int requestCode, String appCachePath) {
        super.showPicFromCamera(requestCode, appCachePath);
        LogUtil.showLog("选择文件 file路径:", appCachePath);
        // An empty path still sends null, which completes the pending chooser as cancelled so the
        // page can open it again.
        if (StringUtils.isStringToNUll(appCachePath)) {
            sendH5PicUrl(null);
        } else {
            File file = new File(appCachePath);
            sendH5PicUrl(Uri.fromFile(file));
        }
    }

    @Override
    public void sendH5PicUrl(Uri h5ResultUri) {
        // Each callback style receives at most one result and is then set to null, so a repeated
        // call does nothing.
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(h5ResultUri);
            mUploadMessage = null;
        }
        if (mUploadCallbackAboveL != null) {
            if (h5ResultUri != null) {
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{h5ResultUri});
            } else {
                mUploadCallbackAboveL.onReceiveValue(null);
            }
            mUploadCallbackAboveL = null;
        }
    }

    /**
     * 显示标题
     */
    public void showTitle(String title) {
        // The full title goes into shareInfo before the display text is shortened. For example,
        // "ABCDEFGHIJ" shows as "ABCDEFGH...". An empty title hides the TextView but is still
        // stored as the share title.
        if (shareInfo == null) shareInfo = new ShareInfo();
        shareInfo.setShare_title(title);
        if (showTitleTv != null) {
            if (!StringUtils.isStringToNUll(title)) {
                if (title.length() > 8) title = title.substring(0, 8) + "...";
                showTitleTv.setVisibility(View.VISIBLE);
                showTitleTv.setText(title);
            } else showTitleTv.setVisibility(View.GONE);
        }
    }

    public void onBackClick() {
        // With isBackNeedLoad set, the page closes with the RefreshUserToken result even if it has
        // history. Otherwise it steps back through history unless isOnlyCloseActivity is set or no
        // history remains.
        if (isBackNeedLoad) {
            setResult(AppConfig.RefreshUserToken);
            finish();///如果显示为true时 关闭当前页面刷新数据
        } else {
            if (isOnlyCloseActivity || null == bridgeWebView || !bridgeWebView.canGoBack())
                finish();
            else bridgeWebView.goBack();
        }
    }

    public void onLoadUrl(String url, boolean isReLoad) {
        LogUtil.showLog("onLoadUrl loadUrl:", url);
        LogUtil.showLog("onLoadUrl isReload:", isReLoad);
        if (bridgeWebView != null) {
            if (isReLoad) {//刷新
                // On the UI thread runOnUiThread runs at once, so the page gets
                // navtiveCallback("6","true") before the reload. A reload ignores the url
                // argument.
                callH5JsFunCation("navtiveCallback", "6", "true");
                onReload();
            } else {//新加载
                // New loads pass through WebViewUtils.backShowUrl, not the raw URL.
                bridgeWebView.loadUrl(WebViewUtils.backShowUrl(CTX, url));
            }
        }
    }

    public void onReload() {
        if (bridgeWebView != null) {
            bridgeWebView.reload();
        }
    }

    @Override
    protected void onDestroy() {
        if (bridgeWebView != null) bridgeWebView.unregisterHandler(AppConfig.H5CallAppHandlerName);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (null == bridgeWebView) return super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back ends fullscreen video first, then steps back through history, and only then
            // falls through to the default behaviour. The first two cases consume the event.
            if (customView != null) bridgeWebView.closeVideoFullscreen();
            else {
                if (bridgeWebView.canGoBack()) {
                    bridgeWebView.goBack();
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        if (null != bridgeWebView) {
            // Runs on every close path, including onBackClick and the page's finishPage, and
            // clears the WebView's cache (with disk files), history and view.
            bridgeWebView.clearCache(true);
            bridgeWebView.clearHistory();
            bridgeWebView.clearView();
        }
        super.finish();
    }

    // 暴露给H5调用的方法
    private class H5Interface {
        //获取登录token
        @SuppressWarnings("unused")
        @JavascriptInterface
        public String getLoginToken() {
            // Returns the token only for a logged-in user on a page that passes isAppPage; any
            // other case gets an empty string.
            if (checkLogin() && NetworkConfig.isAppPage(pageUrl)) return backAppToken();
            return "";
        }

        //判断是否登陆
        @SuppressWarnings("unused")
        @JavascriptInterface
        public boolean isLogin() {
            return checkLogin();
        }

        //关闭当前页面
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void finishPage() {
            // finish touches the WebView, so it is posted to the UI thread.
            runOnUiThread(() -> finish());
        }

        //更新用户信息
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void updateUserInfo(String userInfoJson) {
            // User data from a page that is not an app page is ignored.
            if (NetworkConfig.isAppPage(pageUrl))
                runOnUiThread(() -> UnionApplication.getInstance().setQzAppUserInfo(userInfoJson));
        }

        //方法二:直接设置标题
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void setTitle(String title) {
            runOnUiThread(() -> showTitle(title));
        }

        //执行分享
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void doShare(String shareJson) {
            LogUtil.showLog("doShare data:", shareJson);
            runOnUiThread(() -> {
                try {
                    // If parsing throws, shareInfo keeps its old value and no dialog appears. A
                    // null parse result opens the dialog with false.
                    shareInfo = FastJsonUtils.jsonToBean(shareJson, ShareInfo.class);
                    showActionDialog(shareInfo != null);
                } catch (Exception ignored) {
                }
            });
        }

        //获取分享信息
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void setupShareData(String shareInfoJson) {
            LogUtil.showLog("setupShareData data:", shareInfoJson);
            runOnUiThread(() -> {
                try {
                    shareInfo = FastJsonUtils.jsonToBean(shareInfoJson, ShareInfo.class);
                    // A cover image is downloaded with saveType -1, so onUrlDownloadFinish turns
                    // it into shareByte.
                    if (shareInfo != null && !StringUtils.isStringToNUll(shareInfo.getShare_cover()))
                        toFile(shareInfo.getShare_cover(), -1);
                } catch (Exception ignored) {
                }
            });
        }

        //调用定位服务
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void startLocation() {
            // Nothing happens unless the page earlier triggered
            // onGeolocationPermissionsShowPrompt.
            runOnUiThread(() -> {
                if (geolocationPermissionsCallback != null)
                    checkGpsPermission();
            });
        }

        //打开小程序
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void launchMiniProgram(String miniProgramId, String path, int miniProgramType) {
            runOnUiThread(() -> WxPayAndShare.getInstance(CTX).openWxMiniProgram(miniProgramId, path, miniProgramType));
        }

        //设置标题栏按钮显示隐藏状态{closeShow=关闭按钮是否显示}
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void webViewConfig(String jsonStr) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // Invalid JSON or a missing "closeShow" key throws and is ignored, leaving the
                // close icon as it was.
                boolean closeShow = jsonObject.getBoolean("closeShow");
                runOnUiThread(() -> {
                    if (leftCloseIv != null) {
                        leftCloseIv.setVisibility(closeShow ? View.VISIBLE : View.GONE);
                    }
                });
            } catch (Exception ignored) {
            }
        }

        //跳转至原生界面
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void launchNative(String jsonStr) {
            runOnUiThread(() -> {
                if (StringUtils.isStringToNUll(jsonStr)) return;
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    String controllerClass = jsonObject.getString("controllerClass");
                    // Only a controllerClass containing "UnitCardVC" opens a screen; every other
                    // value is ignored.
                    if (controllerClass.contains("UnitCardVC")) {
                        appStartActivityForResult(new Intent(CTX, ShowVipInfoActivity.class), AppConfig.RequestCode);
                    }
                } catch (Exception ignored) {
                }
            });
        }

        //退出登录后-》通知APP退出登录
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void logout() {
            // Unlike most methods here, this runs directly on the bridge thread rather than being
            // posted to the UI thread.
            UnionApplication.getInstance().reSetQzAppUserInfo();
        }

        //刷新当前界面
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void doRefresh() {
            runOnUiThread(() -> onReload());
        }

        //打开二维码扫一扫
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void scanCode() {
            runOnUiThread(() -> toCallScan());
        }
    }

    /**
     * 与H5 交互
     */
    public void callBackFromH5(String data, CallBackFunction function) {

    }

    /**
     * 处理分享保存图片功能
     */
    private String onWebViewDownFileName = "";


    /**
     * Saves the decoded image to a fresh picture path and reports it through the same hook as
     * downloads, so saveType -1 also produces shareByte.
     */
    public void toSaveBase64Pic(String base64Url, int saveType) {
        String picUrl = FileUtils.createPicUrl(CTX, "saveImg");
        FileUtils.base64ToFile(base64Url, picUrl);
        onUrlDownloadFinish(saveType, picUrl);
    }

    public void toFile(String url, int saveType) {
        // The downloader is created once, and its toast text is fixed by the saveType of that
        // first call. Later calls reuse it and only replace the finish listener.
        if (appFileDownload == null) {
            String showToastText = saveType == -1 ? "" : "下载进度";
            appFileDownload = new AppFileDownload(CTX, showToastText);
        }
        appFileDownload.setOnDownloadFinish(() -> {
            onUrlDownloadFinish(saveType, appFileDownload.getDownLoadFilePath());
        });
        appFileDownload.downFile(url, onWebViewDownFileName);
    }

    /**
     * 获文件已经存在本地 获取文件本地路径后
     * 回调此方法
     *
     * @param saveType 为-1时生成分享用的缩略图数据
     * @param path     本地文件路径
     */
    public void onUrlDownloadFinish(int saveType, String path) {
        // Only saveType -1 is handled here; other save types are left to overrides.
        if (-1 == saveType) shareByte = FileUtils.BitmapTo32Kb(path);
    }

    /**
     * 设置长按监听事件
     */
    protected void setWebViewOnLongClickListener() {
        // bridgeWebView is used without a null check, so this must be called after initWebView.
        // Returning false leaves the WebView's default long-press handling in place.
        bridgeWebView.setOnLongClickListener(v -> {
            WebView.HitTestResult result = bridgeWebView.getHitTestResult();
            onWebViewLongClickListener(result);
            return false;
        });
    }


    /**
     * Hook that receives the long-press hit test result; it does nothing here.
     */
    public void onWebViewLongClickListener(WebView.HitTestResult testResult) {

    }

    /**
     * 调用后台H5的方法
     * 传输参数 String...
     */
    protected void callH5JsFunCation(String functionName, String... transData) {
        // Posted to the UI thread so it can be called from bridge-thread code. The page's return
        // value is discarded.
        runOnUiThread(() -> {
            if (bridgeWebView != null) {
                bridgeWebView.quickCallJs(functionName, callBackValue -> {
                }, transData);
            }
        });
    }


}
