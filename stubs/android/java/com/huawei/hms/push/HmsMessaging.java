// Stand-in for com.huawei.hms.push.HmsMessaging (Huawei HMS push, not served): keeps the auto-init
// switch; with no HMS core on this device no token is ever issued.
package com.huawei.hms.push;

import android.content.Context;
import android.content.SharedPreferences;

public class HmsMessaging {
    private final SharedPreferences settings;

    private HmsMessaging(Context context) {
        settings = context.getApplicationContext().getSharedPreferences("hms_push", Context.MODE_PRIVATE);
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging(context);
    }

    public void setAutoInitEnabled(boolean enable) {
        settings.edit().putBoolean("auto_init", enable).apply();
    }
}
