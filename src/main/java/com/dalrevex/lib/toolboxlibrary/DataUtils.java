/*
 * Formats a number as a fixed-decimal string by truncating, never rounding up.
 */
package com.dalrevex.lib.toolboxlibrary;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额格式化
 */
public class DataUtils {

    /**
     * 截取（不四舍五入）到 decimals 位小数，如 0.605 保留两位为 "0.60"
     */
    public static String formatPriceToString(double value, int decimals) {
        // valueOf goes through Double.toString, so 0.605 stays 0.605 instead of 0.6049999...; DOWN
        // truncates toward zero, so -1.239 at 2 places gives "-1.23".
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.DOWN).toPlainString();
    }
}
