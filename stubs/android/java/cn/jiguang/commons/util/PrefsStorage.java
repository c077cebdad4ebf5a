// Stand-in for cn.jiguang.commons.util.PrefsStorage (JPush commons, not served): the SDK's own
// SharedPreferences file.
package cn.jiguang.commons.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStorage {
    private static final PrefsStorage INSTANCE = new PrefsStorage();

    public static PrefsStorage getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences("jg_prefs", Context.MODE_PRIVATE);
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
