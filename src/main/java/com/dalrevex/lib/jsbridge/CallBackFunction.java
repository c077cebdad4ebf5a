package com.dalrevex.lib.jsbridge;

/**
 * APP 回复页面：把数据交给页面 callHandler 时传入的回调
 */
public interface CallBackFunction {
    /**
     * data reaches the page as a JS string. A page with no callback gets nothing.
     */
    void onCallBack(String data);
}
