/*
 * Receives intents from the WeChat SDK and hands them to it; the SDK then calls onReq or onResp,
 * and the activity finishes in every case. Only a successful authorization response stores its
 * code in the application object. Cancels, errors and other response types are dropped.
 */
package com.dalrevex.qhapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrevex.qhapp.application.UnionApplication;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调：授权成功后保存 code，登录/绑定页面 onResume 时用它换取 access_token
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery when the existing activity is
        // reused.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // When the SDK does not recognise the intent, neither onReq nor onResp runs, so finishing
        // here keeps the activity from staying open.
        if (!WXAPIFactory.createWXAPI(this, WxPayAndShare.WECHAT_PAY_APPID, true).handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            UnionApplication.getInstance().setWxAuthCode(((SendAuth.Resp) resp).code);
        }
        finish();
    }
}
