/*
 * Writes messages to the Android log under one tag. log and print use info level, and debug uses
 * debug level.
 */
package com.ixletra.yihuiqianbao.utils.common;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {

    private static final String TAG = "yihuiqianbao";

    public static void log(Object message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void print(String message) {
        log(message);
    }
}
