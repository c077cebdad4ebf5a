/*
 * Receives JPush callbacks: the registration id is kept on UnionApplication, a platform-token
 * command result is passed to PushConfig.updatePushInfo, and an opened notification starts
 * AppPushClickActivity. The other callbacks only log after calling the base class. Opened
 * notifications carry their data encoded twice: the notification extras are a JSON object whose
 * "extrasKey" field is itself a JSON string, and the inner object's keys become String Intent
 * extras.
 */
package com.dalrevex.push;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageService;

import com.dalrevex.lib.toolboxlibrary.LogUtil;
import com.dalrevex.qhapp.application.UnionApplication;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * JPush相关推送 接口
 */
public class MyPushPushMessageService extends JPushMessageService {
    private String TAG = PushConfig.TAG + " MyPushPushMessageService";

    @Override
    public void onRegister(Context context, String registrationId) {
        super.onRegister(context, registrationId);
        UnionApplication.getInstance().setRegisterId(registrationId);
        LogUtil.showLog(TAG + " : onRegister", registrationId);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        super.onCommandResult(context, cmdMessage);
        LogUtil.showLog(TAG + " : onCommandResult", cmdMessage.toString());

        // Only command 10000 with a non-null extra Bundle is handled; its "token" string and
        // "platform" int give the vendor channel's token and which vendor it is.
        if (cmdMessage != null && cmdMessage.cmd == 10000 && cmdMessage.extra != null) {
            String platformToken = cmdMessage.extra.getString("token");
            // Stays as this default for any platform number outside 1 to 8, and that value is what
            // updatePushInfo then receives.
            String pushType = "unkown";//xiaomi\HUAWEI etc
            int platform = cmdMessage.extra.getInt("platform");
            // Maps the numeric platform to a channel name; for example platform 2 gives "HUAWEI",
            // which updatePushInfo compares case-insensitively with the stored device name.
            switch (platform) {
                case 1:
                    pushType = "xiaomi";
                    break;
                case 2:
                    pushType = "HUAWEI";
                    break;
                case 3:
                    pushType = "MEIZU";
                    break;
                case 4:
                    pushType = "OPPO";
                    break;
                case 5:
                    pushType = "VIVO";
                    break;
                case 6:
                    pushType = "ASUS";
                    break;
                case 7:
                    pushType = "HONOUR";
                    break;
                case 8:
                    pushType = "FCM";
                    break;
            }

            PushConfig.updatePushInfo(pushType, platformToken);
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        LogUtil.showLog(TAG + " : onNotifyMessageArrived", notificationMessage.toString());
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage);
        LogUtil.showLog(TAG + " : onNotifyMessageOpened", notificationMessage.toString());

        if (notificationMessage != null) {
            String extra = notificationMessage.notificationExtras;
            try {
                JSONObject jsonObject = new JSONObject(extra);
                // For extras whose extrasKey holds the text {"type":"1","url":"u"}, the Intent
                // gets extras type="1" and url="u"; a missing extrasKey, or text that is not a
                // JSON object, throws and the catch below only logs it.
                extra = jsonObject.getString("extrasKey");
                jsonObject = new JSONObject(extra);

                Intent intent = new Intent(context, AppPushClickActivity.class);

                Iterator<String> iterator = jsonObject.keys();
                String key;
                while (iterator.hasNext()) {
                    key = iterator.next();
                    // Each value is coerced to a String so that AppPushClickActivity's
                    // getStringExtra calls find it.
                    intent.putExtra(key, jsonObject.getString(key));
                }

                //启动APP
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                LogUtil.showLog(TAG + " : onNotifyMessageOpened", e.toString());
            }
        }
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        LogUtil.showLog(TAG + " : onMessage", customMessage.toString());
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        super.onConnected(context, isConnected);
        LogUtil.showLog(TAG + " : onConnected", "" + isConnected);
    }
}
