package com.amap.api.location;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the AMap location SDK's AMapLocationClient. The served SDK (com.amap.api:location)
 * cannot run under Robolectric: it locates through its own servers and service and never calls
 * back there. This one keeps the SDK's privacy rule (no client before the privacy policy was shown
 * and agreed to) and locates with Android's LocationManager (see DeviceLocator).
 */
public class AMapLocationClient {
    private static final String PREFS = "amap_location_privacy";

    private final Context context;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private DeviceLocator locator;

    public AMapLocationClient(Context context) throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("Context参数不能为null");
        }
        SharedPreferences prefs = prefs(context);
        if (!prefs.getBoolean("contains", false) || !prefs.getBoolean("show", false) || !prefs.getBoolean("agree", false)) {
            throw new Exception("请先调用 updatePrivacyShow 和 updatePrivacyAgree，隐私政策同意后再定位");
        }
        this.context = context.getApplicationContext();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        prefs(context).edit().putBoolean("contains", isContains).putBoolean("show", isShow).apply();
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        prefs(context).edit().putBoolean("agree", isAgree).apply();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (locator != null) return;
        boolean once = option.isOnceLocation();
        // Only the once flag and interval of the option are used here; the SDK also honours its
        // location mode and other settings.
        locator = DeviceLocator.start(context, once, option.getInterval(), location -> {
            if (once) stopLocation();
            if (listener != null) listener.onLocationChanged(location);
        });
    }

    public void stopLocation() {
        if (locator != null) {
            locator.stop();
            locator = null;
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
