/*
 * Reads the screen size and status bar height in pixels from the context's resources.
 */
package com.dalrevex.lib.toolboxlibrary;

import android.content.Context;

/**
 * 屏幕尺寸（px）
 */
public class PhoneWindowsUtils {

    public static int getWindowsWidth(Context context) {
        // Display metrics from resources may exclude system bars, so this can differ from the
        // physical screen size.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowsHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name; a missing resource gives id
        // 0, reported as height 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
