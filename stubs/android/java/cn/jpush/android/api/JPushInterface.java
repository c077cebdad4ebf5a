// Stand-in for cn.jpush.android.api.JPushInterface (JPush SDK, not served): keeps the settings it is
// given in the SDK's settings file; init, once the privacy authorisation is given, makes and keeps a
// registration id and reports it to the app's JPushMessageService (see JPushConnection).
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.service.JPushConnection;

import java.security.SecureRandom;

public class JPushInterface {
    private static final String TAG = "JPush";
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        SharedPreferences settings = JCoreInterface.settings(context);
        settings.edit().putBoolean("inited", true).apply();
        if (!settings.getBoolean("auth", false)) {
            log("init: privacy authorisation not given, not registering");
            return;
        }
        String registrationId = settings.getString("registration_id", "");
        if (registrationId.isEmpty()) {
            // The SDK gets the registration id from its servers; here it is 9 random bytes written
            // as 18 hex characters and kept in the settings file.
            byte[] bytes = new byte[9];
            new SecureRandom().nextBytes(bytes);
            StringBuilder id = new StringBuilder();
            for (byte b : bytes) {
                id.append(String.format("%02x", b));
            }
            registrationId = id.toString();
            settings.edit().putString("registration_id", registrationId).apply();
        }
        log("init: registration id " + registrationId);
        if (!settings.getBoolean("stopped", false)) {
            JPushConnection.registered(context, registrationId);
        }
    }

    /** "" until init has registered. */
    public static String getRegistrationID(Context context) {
        return JCoreInterface.settings(context).getString("registration_id", "");
    }

    /**
     * Only records the flag that JPushConnection checks; the SDK's stopPush also stops its push
     * service.
     */
    public static void stopPush(Context context) {
        JCoreInterface.settings(context).edit().putBoolean("stopped", true).apply();
        log("push stopped");
    }

    public static void resumePush(Context context) {
        JCoreInterface.settings(context).edit().putBoolean("stopped", false).apply();
        log("push resumed");
    }

    public static void setChannel(Context context, String channel) {
        JCoreInterface.settings(context).edit().putString("channel", channel).apply();
    }

    public static void setBadgeNumber(Context context, int number) {
        JCoreInterface.settings(context).edit().putInt("badge_number", number).apply();
    }

    public static void setSmartPushEnable(Context context, boolean enable) {
        JCoreInterface.settings(context).edit().putBoolean("smart_push", enable).apply();
    }

    public static void setLbsEnable(Context context, boolean enable) {
        JCoreInterface.settings(context).edit().putBoolean("lbs", enable).apply();
    }

    private static void log(String msg) {
        if (debugMode) {
            Log.d(TAG, msg);
        }
    }
}
