/*
 * Validates phone numbers and passwords against fixed regular expressions; a null input is simply
 * false.
 */
package com.dalrevex.lib.toolboxlibrary;

import java.util.regex.Pattern;

/**
 * 手机号与密码格式校验
 */
public class PasswordCheckUtil {
    /**
     * Exactly 11 digits, starting with 1 and a second digit from 3 to 9.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * 8-20位，必须包含数字、小写字母、大写字母和特殊符号（!@#$%^&*,.）
     */
    private static final Pattern PASSWORD = Pattern.compile(
            "^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?=.*[!@#$%^&*,.])[\\da-zA-Z!@#$%^&*,.]{8,20}$");

    public static boolean checkPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean checkPw(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }
}
