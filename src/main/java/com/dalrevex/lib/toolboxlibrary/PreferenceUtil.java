/*
 * Singleton facade over one private SharedPreferences file for strings and booleans. The file
 * handle is a static field set by init, so init must run before any getter or setter on the
 * instance, which otherwise have no store to use.
 */
package com.dalrevex.lib.toolboxlibrary;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储（SharedPreferences），在 Application 中 init 后使用
 */
public class PreferenceUtil {
    private static final String SP_NAME = "app_preference";
    private static PreferenceUtil instance;
    private static SharedPreferences sharedPreferences;

    private PreferenceUtil() {
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized PreferenceUtil getInstance() {
        if (instance == null) {
            instance = new PreferenceUtil();
        }
        return instance;
    }

    public static void init(Context context) {
        // The application context keeps the static reference from holding on to an Activity.
        sharedPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    public void saveString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after save sees the new value.
        sharedPreferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        sharedPreferences.edit().remove(key).apply();
    }
}
