// Part of the stand-in for the WeChat open SDK (com.tencent.mm.opensdk 6.8.34): the served AAR fails
// bytecode verification on a desktop JVM (no stack map frames), so it cannot load under Robolectric.
// WeChat is another app on the device: a request starts it (when installed) with the request in the
// intent's extras; WeChat answers by starting the app's <package>.wxapi.WXEntryActivity with extras
// wx_resp_type ("auth"), wx_resp_err_code, wx_resp_code and wx_resp_state, which handleIntent reads.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WXAPIFactory {
    static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context.getApplicationContext(), appId);
    }

    private static class Api implements IWXAPI {
        private final Context context;
        private String appId;
        private boolean registered;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            registered = true;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Intent wechat = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
            if (!registered || wechat == null) {
                return false;
            }
            Bundle extras = new Bundle();
            extras.putString("wx_app_id", appId);
            extras.putString("wx_caller_package", context.getPackageName());
            req.toBundle(extras);
            context.startActivity(wechat.putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Only login answers are read here. The SDK turns every kind of answer, shares and
            // mini programs included, into a BaseResp.
            if (intent == null || !"auth".equals(intent.getStringExtra("wx_resp_type"))) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = intent.getIntExtra("wx_resp_err_code", 0);
            resp.code = intent.getStringExtra("wx_resp_code");
            resp.state = intent.getStringExtra("wx_resp_state");
            handler.onResp(resp);
            return true;
        }
    }
}
