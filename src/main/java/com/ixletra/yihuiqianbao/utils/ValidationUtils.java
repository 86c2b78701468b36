/*
 * Checks input text by pattern or by length. Each method returns false for null.
 */
package com.ixletra.yihuiqianbao.utils;

/**
 * 输入校验：手机号、密码、身份证、银行卡
 */
public class ValidationUtils {

    public static boolean isMobileNumber(String text) {
        // Needs 11 digits starting with 1 and a second digit from 3 to 9: 13800000000 passes and
        // 12000000000 fails.
        return text != null && text.matches("1[3-9]\\d{9}");
    }

    public static boolean isPhoneNumber(String text) {
        return text != null && text.matches("\\d{11}");
    }

    public static boolean isValidPassword(String text) {
        return text != null && text.length() >= 6 && text.length() <= 20;
    }

    public static boolean isValidIdCard(String text) {
        // Accepts 15 digits, or 17 digits followed by a digit, X or x.
        return text != null && text.matches("\\d{15}|\\d{17}[\\dXx]");
    }

    public static boolean isValidBankCard(String text) {
        return text != null && text.matches("\\d{12,19}");
    }
}
