// Part of the stand-in for the WeChat open SDK (com.tencent.mm.opensdk 6.8.34): the served AAR fails
// bytecode verification on a desktop JVM (no stack map frames), so it cannot load under Robolectric.
// WeChat's answer to a request, handed to IWXAPIEventHandler.onResp.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public interface ErrCode {
        /**
         * Only ERR_OK here. The SDK also names the failures, such as ERR_USER_CANCEL (-2) and
         * ERR_AUTH_DENIED (-4).
         */
        int ERR_OK = 0;
    }

    public int errCode;
}
