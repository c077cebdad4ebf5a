// Stand-in for com.umeng.commonsdk.UMConfigure (Umeng common SDK 9.8.9). The served AAR cannot load on
// a desktop JVM: its classes carry no stack map frames and fail bytecode verification (VerifyError in
// UMConfigure itself). Statistics are a remote service, so this keeps what it is given and logs.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    private static final String TAG = "UMConfigure";
    private static boolean logEnabled;
    private static String appKey;
    private static String channel;

    public static void preInit(Context context, String appKey, String channel) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        log("preInit appKey=" + appKey + " channel=" + channel);
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /** The three-argument form: device type and push secret; the app key comes from preInit. */
    public static void init(Context context, int deviceType, String pushSecret) {
        log("init deviceType=" + deviceType + " appKey=" + appKey + " channel=" + channel
                + (appKey == null ? " (no preInit)" : ""));
    }

    private static void log(String msg) {
        if (logEnabled) {
            Log.i(TAG, msg);
        }
    }
}
