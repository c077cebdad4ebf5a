// Stand-in for cn.jiguang.api.JCoreInterface (JPush/JCore SDK, not served): keeps the JCore switches
// it is given in the SDK's own SharedPreferences, where the JPush stand-in reads them.
package cn.jiguang.api;

import android.content.Context;
import android.content.SharedPreferences;

public class JCoreInterface {
    /** The SDK's settings file (switches, registration id, channel ...). */
    public static SharedPreferences settings(Context context) {
        return context.getApplicationContext().getSharedPreferences("jcore_settings", Context.MODE_PRIVATE);
    }

    public static void setWakeEnable(Context context, boolean enable) {
        settings(context).edit().putBoolean("wake_enable", enable).apply();
    }
}
