package com.dalrevex.lib.toolboxlibrary;

import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

/**
 * Intent / Bundle 取值，缺少时返回默认值；应用内 VIEW 意图的参数在其 URI 的同名查询参数里
 */
public class IntentDataUtils {

    public static String getStringData(Intent intent, String key) {
        String value = intent == null ? null : intent.getStringExtra(key);
        // Only tried when no String extra exists under the key.
        if (value == null && intent != null && intent.getData() != null) {
            value = intent.getData().getQueryParameter(key);
        }
        return value == null ? "" : value;
    }

    public static int getIntData(Intent intent, String key) {
        // Parsing from the Uri happens only when the key is absent from the extras; for ...?id=12
        // this returns 12.
        if (intent != null && !intent.hasExtra(key) && !getStringData(intent, key).isEmpty()) {
            return Integer.parseInt(getStringData(intent, key));
        }
        // Covers a real int extra, and also yields 0 for a null intent or when the key appears
        // nowhere.
        return intent == null ? 0 : intent.getIntExtra(key, 0);
    }

    public static boolean getBooleanData(Intent intent, String key) {
        return intent != null && intent.getBooleanExtra(key, false);
    }

    public static Serializable getSerializableData(Intent intent, String key) {
        return intent == null ? null : intent.getSerializableExtra(key);
    }

    public static Object getBundleData(Bundle bundle, String key) {
        return bundle == null ? null : bundle.get(key);
    }
}
