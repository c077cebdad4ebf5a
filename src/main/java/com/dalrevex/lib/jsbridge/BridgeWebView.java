/*
 * Connects page script and native handlers in both directions. After each page load, BRIDGE_JS
 * defines window.WebViewJavascriptBridge, whose callHandler forwards to the native send method.
 * send moves to the main thread, and dispatchMessage finds the named handler. The handler's reply
 * is posted back as a _handleResponse call, which resolves the page callback stored under its id.
 */
package com.dalrevex.lib.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 带 JsBridge 的 WebView
 * 页面：WebViewJavascriptBridge.callHandler(handlerName, data, function (responseData) {...})
 * APP：registerHandler(handlerName, handler)，handler 通过 CallBackFunction 回复页面；
 * quickCallJs 直接调用页面的全局方法
 */
public class BridgeWebView extends WebView {
    /**
     * Must match the object name used inside BRIDGE_JS, since the script calls send on it.
     */
    static final String NATIVE_INTERFACE_NAME = "WebViewJavascriptBridgeNative";

    //页面加载完成后注入
    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge)return;"
            + "var responseCallbacks={},uniqueId=1;"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(handlerName,data,responseCallback){"
            + "var callbackId='';"
            + "if(responseCallback){callbackId='cb_'+(uniqueId++)+'_'+new Date().getTime();responseCallbacks[callbackId]=responseCallback;}"
            + "if(data!=null&&typeof data!='string')data=JSON.stringify(data);"
            + NATIVE_INTERFACE_NAME + ".send(handlerName,data==null?'':data,callbackId);},"
            + "_handleResponse:function(callbackId,responseData){"
            + "var callback=responseCallbacks[callbackId];"
            + "if(callback){delete responseCallbacks[callbackId];callback(responseData);}}};"
            + "if(typeof document!='undefined'){var readyEvent=document.createEvent('Events');"
            + "readyEvent.initEvent('WebViewJavascriptBridgeReady');readyEvent.bridge=WebViewJavascriptBridge;"
            + "document.dispatchEvent(readyEvent);}"
            + "})();";

    /**
     * Keyed by handler name. Registering a name again replaces the earlier handler, and messages
     * for unregistered names are dropped, so their page callback never fires.
     */
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BridgeWebChromeClient bridgeWebChromeClient;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // JavaScript must be on for both the injected script and the native interface.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(new BridgeInterface(), NATIVE_INTERFACE_NAME);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        messageHandlers.put(handlerName, handler);
    }

    public void unregisterHandler(String handlerName) {
        messageHandlers.remove(handlerName);
    }

    /**
     * 调用页面方法 method('p1','p2',...)
     */
    public void quickCallJs(String method, ValueCallback<String> callback, String... params) {
        StringBuilder js = new StringBuilder(method).append('(');
        for (int i = 0; params != null && i < params.length; i++) {
            if (i > 0) js.append(',');
            // Each argument becomes a quoted JS string literal and null stays null. For example,
            // quickCallJs("show", cb, "a'b", null) runs show("a'b",null). The method name is
            // inserted as it is.
            js.append(params[i] == null ? "null" : JSONObject.quote(params[i]));
        }
        evaluateJavascript(js.append(')').toString(), callback);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client);
        // Only a BridgeWebChromeClient is remembered; any other client, or null, turns
        // closeVideoFullscreen into a no-op.
        bridgeWebChromeClient = client instanceof BridgeWebChromeClient ? (BridgeWebChromeClient) client : null;
    }

    /**
     * 退出全屏视频
     */
    public void closeVideoFullscreen() {
        if (bridgeWebChromeClient != null) bridgeWebChromeClient.closeVideoFullscreen();
    }

    void injectBridge() {
        // The script returns early when the bridge already exists, so repeated injection on one
        // page keeps the existing callbacks.
        evaluateJavascript(BRIDGE_JS, null);
    }

    /**
     * 页面消息交给注册的 handler，handler 的回复送回页面的回调
     */
    private void dispatchMessage(String handlerName, String data, String callbackId) {
        BridgeHandler handler = messageHandlers.get(handlerName);
        if (handler == null) return;
        handler.handler(data, responseData -> {
            // The page passes an empty id when it gave no response callback, so the reply is
            // dropped.
            if (callbackId == null || callbackId.isEmpty()) return;
            String js = "WebViewJavascriptBridge._handleResponse(" + JSONObject.quote(callbackId)
                    + "," + JSONObject.quote(responseData) + ")";
            // The reply may arrive on any thread, so evaluation is posted to the main thread,
            // where WebView calls belong.
            mainHandler.post(() -> evaluateJavascript(js, null));
        });
    }

    private class BridgeInterface {
        //JavaBridge 线程调用，转到主线程处理
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void send(String handlerName, String data, String callbackId) {
            mainHandler.post(() -> dispatchMessage(handlerName, data, callbackId));
        }
    }
}
