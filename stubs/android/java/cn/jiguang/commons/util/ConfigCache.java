// Stand-in for cn.jiguang.commons.util.ConfigCache (JPush commons, not served): raw config text by
// key, kept in the app's SharedPreferences so it outlives the process.
package cn.jiguang.commons.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigCache {
    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences("jg_config_cache", Context.MODE_PRIVATE);
    }

    public static void save(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String load(String key) {
        return prefs().getString(key, null);
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
