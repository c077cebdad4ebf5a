/*
 * Decides which vendor push channel and token the app keeps, stores them on the UnionApplication
 * singleton, and reports them to the server when a user token is saved. The Xiaomi receiver and
 * the JPush command callback both call updatePushInfo, so the stored device name decides whether a
 * later report replaces the earlier channel. isAppRunning separately looks for a process name in
 * the running process list.
 */
package com.dalrevex.push;

import android.app.ActivityManager;
import android.content.Context;

import com.dalrevex.lib.toolboxlibrary.ListUtils;
import com.dalrevex.lib.toolboxlibrary.LogUtil;
import com.dalrevex.lib.toolboxlibrary.PreferenceUtil;
import com.dalrevex.lib.toolboxlibrary.StringUtils;
import com.dalrevex.qhapp.application.UnionApplication;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.network.AllRequestApplication;
import com.dalrevex.qhapp.network.AnyWhereHttp;
import com.dalrevex.qhapp.network.MessageInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushConfig {
    public static String TAG = "AllPushReceiver";

    public static void updatePushInfo(String pushType, String pushToken) {
        String showPushType = UnionApplication.getInstance().getDeviceName();
        // The incoming type and token win when the stored device name is empty per isStringToNUll,
        // equals the type ignoring case, or is "xiaomi"; otherwise the stored name and
        // manufacturer id are kept. For example, stored "HUAWEI" with an incoming "xiaomi" token
        // keeps HUAWEI and its old token, while stored "xiaomi" with incoming "HUAWEI" switches to
        // HUAWEI.
        if (StringUtils.isStringToNUll(showPushType) || showPushType.equalsIgnoreCase(pushType) || showPushType.equals("xiaomi")) {
            showPushType = pushType;
        } else {
            pushToken = UnionApplication.getInstance().getManufacturerId();
        }

        UnionApplication.getInstance().setChannel(showPushType);

        //其他三方推送token
        UnionApplication.getInstance().setManufacturerId(pushToken);
        UnionApplication.getInstance().setDeviceName(showPushType);
        LogUtil.showLog(TAG, "获取到 " + showPushType + " 设备； 系统厂商推送token:" + pushToken);

        String userToken = PreferenceUtil.getInstance().getString(AppConfig.tokenSaveKey, "");
        // The report is sent only when a saved user token exists; otherwise the values are only
        // stored locally.
        if (!StringUtils.isStringToNUll(userToken)) {
            Map<String, Object> headers = new HashMap<>();
            headers.put("token", userToken);
            headers.put("appId", "YOUR_APP_ID");
            // The server receives the chosen token as registrationId and the channel name
            // lowercased as phoneModel, e.g. "huawei".
            AnyWhereHttp.getInstance().setSendRequestCallBack(reportCallBack).sendPostRequest(AllRequestApplication.postRefreshPhoneModel, headers, new MessageInfo("registrationId", pushToken), new MessageInfo("phoneModel", showPushType.toLowerCase()));
        }
    }

    /**
     * 上报的回复只记日志
     */
    private static final AnyWhereHttp.SendRequestCallBack reportCallBack = new AnyWhereHttp.SendRequestCallBack() {
        @Override
        public void onSuccess(String url, Object obj) {
            LogUtil.showLog(TAG + " 推送信息已上报", "" + obj);
        }

        @Override
        public void onFailure(String url, Object obj) {
            LogUtil.showLog(TAG + " 推送信息上报失败", "" + obj);
        }
    };

    /**
     * 判断APP是否启动
     */
    public static boolean isAppRunning(String appProcess) {
        boolean isAppRunning = false;
        ActivityManager am = (ActivityManager) UnionApplication.getInstance().appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (ListUtils.listIsHasData(list)) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.processName.equals(appProcess)) {
                    isAppRunning = true;
                    break;
                }
            }
        }
        return isAppRunning;
    }
}
