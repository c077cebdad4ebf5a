// Stand-in for cn.jiguang.api.utils.JCollectionAuth (JPush/JCore SDK, not served): the privacy
// authorisation and collection switches. Without the authorisation JPushInterface.init registers
// nothing and no push is delivered.
package cn.jiguang.api.utils;

import android.content.Context;

import cn.jiguang.api.JCoreInterface;

public class JCollectionAuth {
    public static void setAuth(Context context, boolean auth) {
        JCoreInterface.settings(context).edit().putBoolean("auth", auth).apply();
    }

    public static void enableAutoWakeup(Context context, boolean enable) {
        JCoreInterface.settings(context).edit().putBoolean("auto_wakeup", enable).apply();
    }

    public static void enableAppTerminate(Context context, boolean enable) {
        JCoreInterface.settings(context).edit().putBoolean("app_terminate", enable).apply();
    }
}
