// Part of the stand-in for the WeChat open SDK (com.tencent.mm.opensdk 6.8.34): the served AAR fails
// bytecode verification on a desktop JVM (no stack map frames), so it cannot load under Robolectric.
// The request that opens a WeChat mini program at a path.
package com.tencent.mm.opensdk.modelbiz;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXLaunchMiniProgram {
    public static class Req extends BaseReq {
        public String userName;
        public String path;
        public int miniprogramType;

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("wx_mini_user_name", userName);
            bundle.putString("wx_mini_path", path);
            bundle.putInt("wx_mini_type", miniprogramType);
        }
    }
}
