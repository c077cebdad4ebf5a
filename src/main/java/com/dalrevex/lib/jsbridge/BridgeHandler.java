package com.dalrevex.lib.jsbridge;

/**
 * 页面调用的 APP 方法（registerHandler 注册）
 */
public interface BridgeHandler {
    /**
     * @param data     页面传来的数据
     * @param function 回复页面
     */
    void handler(String data, CallBackFunction function);
}
