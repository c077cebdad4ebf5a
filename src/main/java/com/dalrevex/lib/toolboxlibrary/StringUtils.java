/*
 * Tests for empty or blank strings, defaults for empty values, masking of account and ID numbers,
 * and HTML to displayable text conversion. isStringToNUll is the emptiness rule used throughout
 * this package.
 */
package com.dalrevex.lib.toolboxlibrary;

import android.text.Html;

/**
 * 字符串判断与显示处理
 */
public class StringUtils {

    /**
     * 空字符串判断：null、"" 以及拼接出来的 "null" 都算空
     */
    public static boolean isStringToNUll(String str) {
        return str == null || str.isEmpty() || "null".equals(str);
    }

    /**
     * null 或只含空白字符
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    /**
     * 为空时返回默认值
     */
    public static String backDefaultStr(String str, String defaultStr) {
        return isStringToNUll(str) ? defaultStr : str;
    }

    /**
     * 账号脱敏显示，如 13812345678 显示为 138****5678
     */
    public static String subStrToShow(String str) {
        if (isStringToNUll(str)) return "";
        if (str.length() < 8) return str;
        // Always four stars whatever the length; an 8-character "12345678" becomes
        // "123****5678"-style "123****5678" only for 11 digits, while 8 characters give
        // "123****5678"-shaped "123****5678" of prefix 3 and last 4: "123****5678" for
        // 13812345678.
        return str.substring(0, 3) + "****" + str.substring(str.length() - 4);
    }

    /**
     * 证件号脱敏显示：保留前4位和后4位
     */
    public static String subCardIdNumToShow(String str) {
        if (isStringToNUll(str)) return "";
        if (str.length() <= 8) return str;
        StringBuilder builder = new StringBuilder(str.substring(0, 4));
        // One star per hidden character, length minus 8; an 18-character ID shows 4 characters, 10
        // stars and 4 characters.
        for (int i = 8; i < str.length(); i++) builder.append('*');
        return builder.append(str.substring(str.length() - 4)).toString();
    }

    /**
     * 名称缩写：取前两个字
     */
    public static String backSuoXie(String str) {
        if (isStringToNUll(str)) return "";
        // Counts UTF-16 units, so two Chinese characters are kept while a character outside the
        // BMP takes up both units.
        return str.length() > 2 ? str.substring(0, 2) : str;
    }

    /**
     * html 文本转为可显示的富文本
     */
    public static CharSequence backHtmlData(String html) {
        // Null becomes an empty string so the result is never null.
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }
}
