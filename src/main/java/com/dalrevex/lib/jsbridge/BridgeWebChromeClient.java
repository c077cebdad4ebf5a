/*
 * Routes page file requests to an overridable openChooseFile, and keeps the full-screen video
 * callback so the video can be closed from native code.
 */
package com.dalrevex.lib.jsbridge;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 文件选择交给 openChooseFile；记住全屏视频的回调，供 BridgeWebView.closeVideoFullscreen 退出全屏
 */
public class BridgeWebChromeClient extends WebChromeClient {
    private CustomViewCallback customViewCallback;

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        openChooseFile(webView, filePathCallback, null, acceptTypes == null ? "" : TextUtils.join(",", acceptTypes));
        return true;
    }

    /**
     * 页面 &lt;input type=file&gt; 选择文件
     *
     * @param aboveL     选择结果（Android 5.0 及以上）
     * @param belowL     选择结果（5.0 以下，此处恒为 null）
     * @param acceptType 页面 accept 的类型，逗号分隔
     */
    public void openChooseFile(WebView webView, ValueCallback<Uri[]> aboveL, ValueCallback<Uri> belowL, String acceptType) {
        // The base version answers null at once, ending the request with no file; overrides must
        // call onReceiveValue themselves.
        aboveL.onReceiveValue(null);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        customViewCallback = callback;
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        onShowCustomView(view, callback);
    }

    void closeVideoFullscreen() {
        onHideCustomView();
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            // Clearing the callback means a second call does nothing beyond onHideCustomView.
            customViewCallback = null;
        }
    }
}
