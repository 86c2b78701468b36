/*
 * Shows short toasts. Every message method forwards to show, and the two methods without a message
 * show one fixed network-error text.
 */
package com.ixletra.yihuiqianbao.utils.common;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具：各界面以不同的名字调用同一个 Toast 提示
 */
public class ToastUtils {

    public static void show(Context context, String message) {
        // A null context shows nothing instead of throwing.
        if (context != null) {
            // Every method name ends up here with LENGTH_SHORT, so which name a caller picks makes
            // no difference on screen.
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showShort(Context context, String message) {
        show(context, message);
    }

    public static void showMessage(Context context, String message) {
        show(context, message);
    }

    public static void showTip(Context context, String message) {
        show(context, message);
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }

    public static void showText(Context context, String message) {
        show(context, message);
    }

    public static void showHint(Context context, String message) {
        show(context, message);
    }

    public static void showNotice(Context context, String message) {
        show(context, message);
    }

    public static void showError(Context context, String message) {
        show(context, message);
    }

    public static void showErrorToast(Context context, String message) {
        show(context, message);
    }

    public static void showNetworkError(Context context) {
        show(context, "网络异常，请检查网络");
    }

    public static void showErrorHint(Context context) {
        showNetworkError(context);
    }
}
