/*
 * Parses a color string into an ARGB int, falling back to a caller-given default when the text is
 * empty or cannot be parsed.
 */
package com.dalrevex.lib.toolboxlibrary;

import android.graphics.Color;

public class ColorUtils {

    /**
     * 解析颜色字符串（如 #D9001B），为空或格式错误时返回默认颜色
     */
    public static int backColor(String color, int defaultColor) {
        if (StringUtils.isStringToNUll(color)) return defaultColor;
        try {
            // Trimming lets " #D9001B " parse; unknown formats make parseColor throw, which
            // returns defaultColor.
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }
}
