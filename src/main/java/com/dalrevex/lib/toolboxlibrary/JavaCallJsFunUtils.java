/*
 * Runs SM4 encryption and decryption through JavaScript in a hidden WebView and hands the results
 * back to Java listeners. setSm4Wb(Context) creates the WebView and loads a bundled asset page,
 * then fires the static OnInitFinish when the page finishes. callJsToEncode and callJsToDeCode
 * build javascript: calls from escaped arguments and evaluate them. Each result goes from the
 * evaluateJavascript callback through callHandler into dataSendHandler, which routes it by message
 * code to the static OnHandleData. One shared instance, reached by getInstance(), owns the
 * WebView, and initJavaCallJs and addOnInitFinish return it for chaining.
 */
package com.dalrevex.lib.toolboxlibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * java 调用js 函数工具类
 */
public class JavaCallJsFunUtils {

    private static final int ENCODE_DATA_CODE = 1; //SM4加密结果
    private static final int DECODE_DATA_CODE = 2; //SM4解密结果
    //加载SM4 js文件的WebView
    private WebView sm4Wb;

    /**
     * Listeners are static: a later addOnInitFinish replaces the earlier one; each JS result goes to
     * the OnHandleData that was set when its call was made.
     */
    private static OnHandleData onHandleData;
    private static OnInitFinish onInitFinish;

    /**
     * Bound to the looper of the thread that first calls getInstance(). Because callHandler calls
     * handleMessage directly, results are dispatched on the thread running the JS callback, and
     * any other what value is ignored.
     */
    private Handler dataSendHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ENCODE_DATA_CODE: //加密数据
                    if (getOnHandleData() != null) {
                        getOnHandleData().enCodeDataCallBack(msg.obj + "");
                    }
                    break;
                case DECODE_DATA_CODE: //解密数据
                    if (getOnHandleData() != null) {
                        getOnHandleData().deCodeDataCallBack(msg.obj + "");
                    }
                    break;
            }
        }
    };

    /**
     * Holder class: the single instance is built only when getInstance() first reads this class,
     * not when JavaCallJsFunUtils itself loads.
     */
    private static class JsEngineInstance {
        private static final JavaCallJsFunUtils Instance = new JavaCallJsFunUtils();
    }

    public static JavaCallJsFunUtils getInstance() {
        return JsEngineInstance.Instance;
    }


    /**
     * 分发js返回的结果
     *
     * @param result 结果数据
     * @param what   结果数据标识
     */
    private void callHandler(Object result, int what) {
        // obtainMessage() reuses a recycled Message when one is available, and the null check
        // falls back to a new one.
        Message message = dataSendHandler.obtainMessage();
        message = (null == message) ? new Message() : message;
        message.what = what;
        message.obj = result;
        // Calling handleMessage directly runs the listener at once instead of queueing the
        // message.
        dataSendHandler.handleMessage(message);
    }


    /**
     * 转义后放入js单引号字符串
     */
    private static String escapeJs(String value) {
        // String.valueOf turns a null argument into the text null. Backslashes are doubled first
        // so the escapes added next are not doubled again. For example, it's becomes it\'s and a
        // line break becomes \n, which keeps each value inside its single-quoted JS literal.
        return String.valueOf(value)
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }


    /**
     * 通過JS SM4 加密数据
     *
     * @param header      请求头（加密）
     * @param params      请求参数（加密）
     * @param secret      秘钥
     * @param requestData 原样带回的请求数据
     */
    public void callJsToEncode(String header, String params, String secret, String requestData) {
        if (null != getSm4Wb()) {
            // Builds a call such as javascript: enCodeFun('h','p','k','r'), so the name must match
            // a function in the page loaded into the WebView.
            String url = "javascript: enCodeFun('" + escapeJs(header) + "','" + escapeJs(params) + "','" + escapeJs(secret) + "','" + escapeJs(requestData) + "')";
            OnHandleData handleData = onHandleData;
            // evaluateJavascript passes the JSON form of the JS return value, so a returned string
            // reaches the listener with surrounding double quotes, and undefined or null arrives
            // as the text null.
            getSm4Wb().evaluateJavascript(url, smValue -> {
                // callHandler reads the listener from the static field, so the snapshot is put
                // back there before dispatch.
                onHandleData = handleData;
                callHandler(smValue, ENCODE_DATA_CODE);
            });
        }
    }


    /**
     * 通過JS SM4 解密数据
     *
     * @param cipher      加密数据
     * @param secret      秘钥
     * @param requestData 原样带回的请求数据
     */
    public void callJsToDeCode(String cipher, String secret, String requestData) {
        //sm4 解密
        if (null != getSm4Wb()) {
            // Arguments go in deCodeFun's order: cipher, secret, requestData.
            String url = "javascript: deCodeFun('" + escapeJs(cipher) + "','" + escapeJs(secret) + "','" + escapeJs(requestData) + "')";
            OnHandleData handleData = onHandleData;
            getSm4Wb().evaluateJavascript(url, smValue -> {
                onHandleData = handleData;
                callHandler(smValue, DECODE_DATA_CODE);
            });
        }
    }


    private OnHandleData getOnHandleData() {
        return onHandleData;
    }


    public JavaCallJsFunUtils initJavaCallJs(OnHandleData handleData) {
        onHandleData = handleData;
        return this;
    }


    private JavaCallJsFunUtils() {
    }


    public static OnInitFinish getOnInitFinish() {
        return onInitFinish;
    }

    public JavaCallJsFunUtils addOnInitFinish(OnInitFinish onInitFinish) {
        JavaCallJsFunUtils.onInitFinish = onInitFinish;
        return this;
    }


    public interface OnHandleData {
        void enCodeDataCallBack(String result);

        void deCodeDataCallBack(String result);
    }


    public interface OnInitFinish {
        void onFinished();
    }

    public WebView getSm4Wb() {
        return sm4Wb;
    }

    /**
     * Uses a caller-built WebView as it is; no WebViewClient is attached here, so this class does
     * not fire OnInitFinish for it.
     */
    public void setSm4Wb(WebView sm4Wb) {
        this.sm4Wb = sm4Wb;
    }

    public void setSm4Wb(Context context) {
        LogUtil.showLog("setSm4Wb sm4: 加载开始", context.getClass().getName());
        sm4Wb = new WebView(context);
        // The android_asset path maps to assets/www/sm4.html in the app package.
        sm4Wb.loadUrl("file:///android_asset/www/sm4.html");
        sm4Wb.getSettings().setJavaScriptEnabled(true);
        sm4Wb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.showLog("setSm4Wb sm4: 加载结束");
                // The listener is read when loading ends, so one registered by addOnInitFinish any
                // time before then is notified, and nothing is called if none is set.
                OnInitFinish finish = getOnInitFinish();
                if (finish != null) {
                    finish.onFinished();
                }
            }
        });
    }
}
