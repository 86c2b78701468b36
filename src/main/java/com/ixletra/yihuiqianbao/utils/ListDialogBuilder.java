/*
 * Builds an AlertDialog whose message lists the given strings, one per line. An optional positive
 * button runs the caller's listener. Call setCancelable and setPositiveText before buildDialog,
 * because buildDialog reads the fields only once.
 */
package com.ixletra.yihuiqianbao.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.List;

/**
 * 以列表文字为内容的提示对话框，确定按钮交给调用方处理
 */
public class ListDialogBuilder {

    private final Context context;
    private final String title;
    private final boolean showPositive;
    private final List<String> items;
    private final DialogInterface.OnClickListener positiveListener;
    /**
     * By default the dialog can be cancelled with back, and its button is labelled 确定 unless a
     * different label is set.
     */
    private boolean cancelable = true;
    private String positiveText = "确定";

    public ListDialogBuilder(Context context, String title, boolean showPositive,
                             List<String> items, DialogInterface.OnClickListener positiveListener) {
        this.context = context;
        this.title = title;
        this.showPositive = showPositive;
        this.items = items;
        this.positiveListener = positiveListener;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public AlertDialog buildDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(TextUtils.join("\n", items))
                .setCancelable(cancelable);
        // When showPositive is false the dialog has no buttons, so it can close only by being
        // cancelled.
        if (showPositive) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        return builder.create();
    }
}
