/*
 * Formats a Date as a yyyy-MM-dd string.
 */
package com.dalrevex.lib.toolboxlibrary;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * 日期格式 yyyy-MM-dd
     */
    public static String formatDate(Date date) {
        // A new SimpleDateFormat per call, because one instance is not thread-safe to share.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
