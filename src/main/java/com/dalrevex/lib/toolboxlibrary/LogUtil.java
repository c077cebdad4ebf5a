/*
 * Static logging helpers switched by the public logDebug flag: every message goes to Log.e under
 * one tag, and the two-argument forms also drop null values. showToast passes non-empty text to
 * CustomToast for 1500 ms.
 */
package com.dalrevex.lib.toolboxlibrary;

import android.content.Context;
import android.util.Log;

public class LogUtil {

    /**
     * 设置是否打印日志   true 显示
     */
   public static boolean logDebug = true;
    public static void setLogDebug(boolean logDebug) {
        LogUtil.logDebug = logDebug;
    }

    /**
     * 日志输出格式标题
     */
    private static String TAG = "AppLogUtil";

    public static void showLog(Object o) {
        if (logDebug) {
            // Concatenating with an empty string prints null as the text null.
            Log.e(TAG, "" + o);
        }
    }

    public static void showLog(String callingMethodName, Object o) {
        if (logDebug && o != null) {
            Log.e(TAG, callingMethodName + " : " + o);
        }
    }


    public static void showErrorLog(String callingMethodName, Object o) {
        if (logDebug && o != null) {
            Log.e(TAG, callingMethodName + " : " + o);
        }
    }

    public static void showToast(Context context, String text) {
        if (text == null || "".equals(text)) return;
        CustomToast.showToast(context, text,1500L);
    }
}
