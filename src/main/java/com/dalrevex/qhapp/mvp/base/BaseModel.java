package com.dalrevex.qhapp.mvp.base;

import com.dalrevex.qhapp.network.MessageInfo;

/**
 * desc: 发送网络请求的 mode 接口
 */
public interface BaseModel {
    /**
     * Starts one request; token is sent as the token header field.
     */
    void initCallData(String token, BaseModeToView baseModeToView, String applicationId,
                      boolean isShowProgressDialog, MessageInfo... messageInfos);
    void callCancel();
}
