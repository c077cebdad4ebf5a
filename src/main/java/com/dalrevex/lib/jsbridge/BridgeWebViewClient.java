/*
 * Hooks page loading so the bridge script is injected on every finished page, and exposes two
 * overridable hooks for subclasses.
 */
package com.dalrevex.lib.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面加载完成后注入 JsBridge，再回调 onCustomPageFinished
 */
public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the url itself.
        return onCustomShouldOverrideUrlLoading(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Injection comes first, so code in onCustomPageFinished can already call the bridge.
        webView.injectBridge();
        onCustomPageFinished(view, url);
    }

    /**
     * 页面加载完成（JsBridge 已注入）
     */
    public void onCustomPageFinished(WebView view, String url) {
    }

    /**
     * @return true 由 APP 处理该地址，不在 WebView 内加载
     */
    protected boolean onCustomShouldOverrideUrlLoading(String url) {
        return false;
    }
}
