// Part of the stand-in for the WeChat open SDK (com.tencent.mm.opensdk 6.8.34): the served AAR fails
// bytecode verification on a desktop JVM (no stack map frames), so it cannot load under Robolectric.
// A request to WeChat; the subclasses carry what WXAPIFactory's IWXAPI sends.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
    public String transaction;

    /** Writes the request into the extras of the intent that goes to WeChat. */
    public void toBundle(Bundle bundle) {
        bundle.putString("wx_req_type", getClass().getName());
        bundle.putString("wx_req_transaction", transaction);
    }
}
