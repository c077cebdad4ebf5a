/*
 * Wraps one IWXAPI registered with the app id, created on first use from the application context.
 * Each request method builds an SDK request object, fills its fields and returns sendReq's result.
 * The login outcome arrives later through WXEntryActivity, not as a return value here.
 */
package com.dalrevex.qhapp.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录、分享、打开小程序（微信开放 SDK）
 * 各方法返回 SDK 的发送结果：未安装微信等情况为 false
 */
public class WxPayAndShare {
    public static final String WECHAT_PAY_APPID = "WECHAT_APPID_PLACEHOLDER";
    public static final String WECHAT_SECRET = "WECHAT_SECRET_PLACEHOLDER";
    //分享到朋友圈
    public static final int WXSceneTimeline = SendMessageToWX.Req.WXSceneTimeline;
    //分享给好友
    public static final int WXSceneSession = SendMessageToWX.Req.WXSceneSession;

    private static WxPayAndShare instance;
    private final IWXAPI api;

    private WxPayAndShare(Context context) {
        // The application context is what getInstance passes in, so the lasting singleton never
        // holds an Activity.
        api = WXAPIFactory.createWXAPI(context, WECHAT_PAY_APPID, true);
        api.registerApp(WECHAT_PAY_APPID);
    }

    public static synchronized WxPayAndShare getInstance(Context context) {
        // Being synchronized, the first creation happens once even when two threads ask together.
        // After that, the context argument is ignored.
        if (instance == null) instance = new WxPayAndShare(context.getApplicationContext());
        return instance;
    }

    /**
     * 微信授权登录，授权 code 由 WXEntryActivity 保存
     */
    public boolean wxAuthentication() {
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo requests the scope that includes the user's profile. WeChat returns the
        // state string unchanged in the authorization response.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_login";
        return api.sendReq(req);
    }

    /**
     * 分享网页
     *
     * @param scene WXSceneSession 好友 / WXSceneTimeline 朋友圈
     */
    public boolean shareToWXScene(String url, byte[] thumb, String title, String description, int scene) {
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
        message.title = title;
        message.description = description;
        message.thumbData = thumb;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Appending the current time in milliseconds gives each share request its own transaction
        // tag.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        return api.sendReq(req);
    }

    /**
     * 打开小程序
     *
     * @param miniProgramId   小程序原始 id
     * @param miniProgramType 0 正式版 / 1 开发版 / 2 体验版
     */
    public boolean openWxMiniProgram(String miniProgramId, String path, int miniProgramType) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniProgramId;
        req.path = path;
        // The 0, 1 or 2 version code goes to the SDK unchanged.
        req.miniprogramType = miniProgramType;
        return api.sendReq(req);
    }
}
