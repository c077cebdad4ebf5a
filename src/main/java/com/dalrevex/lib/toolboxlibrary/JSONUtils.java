/*
 * Reads org.json values with defaults ("" , 0, false) for a null object, a missing key or a JSON
 * null.
 */
package com.dalrevex.lib.toolboxlibrary;

import org.json.JSONObject;

/**
 * org.json 取值，缺少或为 null 时返回默认值
 */
public class JSONUtils {

    public static String getValueFromJSONObject(JSONObject jsonObject, String key) {
        // The isNull check is needed because optString turns a JSON null into the text "null".
        if (jsonObject == null || jsonObject.isNull(key)) return "";
        return jsonObject.optString(key, "");
    }

    public static int getIntValueFromJSONObject(JSONObject jsonObject, String key) {
        // optInt also coerces numeric strings, so "5" gives 5; non-numeric values fall back to 0.
        return jsonObject == null ? 0 : jsonObject.optInt(key, 0);
    }

    public static boolean getBooleanValueFromJSONObject(JSONObject jsonObject, String key) {
        return jsonObject != null && jsonObject.optBoolean(key, false);
    }
}
