// Part of the stand-in for the WeChat open SDK (com.tencent.mm.opensdk 6.8.34): the served AAR fails
// bytecode verification on a desktop JVM (no stack map frames), so it cannot load under Robolectric.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** False when WeChat is not installed (or the app not registered). */
    boolean sendReq(BaseReq req);

    /** Reads WeChat's answer from the intent WeChat started the app's WXEntryActivity with. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
