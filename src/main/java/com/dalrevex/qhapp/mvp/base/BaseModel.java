package com.dalrevex.qhapp.mvp.base;

import com.dalrevex.qhapp.network.MessageInfo;

/**
 * desc: 发送网络请求的 mode 接口
 */
public interface BaseModel {
    /**
     * Starts one request; stationId is sent as the token header field.
     */
    void initCallData(String stationId, BaseModeToView baseModeToView, String requiresId,
                      boolean isShowProgressDialog, MessageInfo... requestBodyMap);
    void callCancel();
}
