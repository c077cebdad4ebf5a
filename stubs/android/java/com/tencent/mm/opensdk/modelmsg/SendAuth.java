// Part of the stand-in for the WeChat open SDK (com.tencent.mm.opensdk 6.8.34): the served AAR fails
// bytecode verification on a desktop JVM (no stack map frames), so it cannot load under Robolectric.
// The WeChat login (authorisation) request and its answer, the code the app exchanges for a token.
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("wx_auth_scope", scope);
            bundle.putString("wx_auth_state", state);
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;
    }
}
