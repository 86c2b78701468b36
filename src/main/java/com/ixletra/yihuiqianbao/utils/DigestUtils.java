/*
 * Hashes UTF-8 text with a named MessageDigest algorithm and renders bytes as lowercase hex.
 */
package com.ixletra.yihuiqianbao.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要与十六进制编码（密码以 sha1 十六进制上送）
 */
public class DigestUtils {

    public static byte[] sha1(String text) {
        return digest("SHA-1", text);
    }

    static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm)
                    .digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // SHA-1 and MD5 must be provided by every Java platform, so this branch is not
            // expected to run.
            throw new IllegalStateException(e);
        }
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff turns a byte of -1 into "ff" instead of a sign-extended value.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
