/*
 * Returns the MD5 of UTF-8 text as 32 lowercase hex characters.
 */
package com.ixletra.yihuiqianbao.utils;

/**
 * MD5 签名
 */
public class Md5Utils {

    public static String md5(String text) {
        return DigestUtils.toHex(DigestUtils.digest("MD5", text));
    }
}
