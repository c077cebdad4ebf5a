/*
 * Receives Xiaomi push callbacks: most only log, a notification tap becomes an Intent to
 * AppPushClickActivity, and a registration result hands the Xiaomi token to
 * PushConfig.updatePushInfo. The tap path turns every top-level key of the message content JSON
 * into a String extra, which AppPushClickActivity then reads back as title, type and url.
 */
package com.dalrevex.push;

import android.content.Context;
import android.content.Intent;

import com.dalrevex.lib.toolboxlibrary.ListUtils;
import com.dalrevex.lib.toolboxlibrary.LogUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * MIUI，小米手机各种渠道的相关推送 接口
 */
public class AppXiaoMiPushService extends PushMessageReceiver {
    private String TAG = PushConfig.TAG + " AppXiaoMiPushService";

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        LogUtil.showLog(TAG + " : onReceivePassThroughMessage", message.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        LogUtil.showLog(TAG + " : onNotificationMessageClicked", message.toString());
        if (message != null) {
            String content = message.getContent();

            try {
                // Content that is not a JSON object throws here; the catch below logs it and no
                // activity starts.
                JSONObject jsonObject = new JSONObject(content);
                Intent intent = new Intent(context, AppPushClickActivity.class);

                Iterator<String> iterator = jsonObject.keys();
                String key;
                while (iterator.hasNext()) {
                    key = iterator.next();
                    // getString coerces each value to a String, so a numeric type such as 1
                    // arrives as "1", the form AppPushClickActivity compares.
                    intent.putExtra(key, jsonObject.getString(key));
                }

                //启动APP
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                LogUtil.showLog(TAG + " : onNotificationMessageClicked", e.toString());
            }
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        LogUtil.showLog(TAG + " : onNotificationMessageArrived", message.toString());
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        LogUtil.showLog(TAG + " : onCommandResult", message.toString());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        LogUtil.showLog(TAG + " : onReceiveRegisterResult", message.toString());
        if (message != null) {
            List<String> arguments = message.getCommandArguments();
            if (ListUtils.listIsHasData(arguments)) {
                // Only the first command argument is used, as the Xiaomi token.
                PushConfig.updatePushInfo("xiaomi", arguments.get(0));
            }
        }
    }
}
