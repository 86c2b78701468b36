/*
 * Saves the text of each received broadcast under the "haveMessage" key in the "haveMessage"
 * preferences. Any earlier text is overwritten, so another screen can read the latest one later.
 */
package com.ixletra.yihuiqianbao.reveiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 红包/分润消息（action "yihuiqianbao.haveMessage.HongBao.FenRun"，APP 中注册）。
 * 把消息文字（extra "message"）存入 SharedPreferences "haveMessage" 的 "haveMessage"，
 * 主界面加载用户信息时据此打开 JinBi，JinBi 显示后清空。
 */
public class MyReceiver extends BroadcastReceiver {

    public static final String EXTRA_MESSAGE = "message";

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra(EXTRA_MESSAGE);
        // A missing or empty extra leaves the stored text unchanged.
        if (!TextUtils.isEmpty(message)) {
            context.getSharedPreferences("haveMessage", Context.MODE_PRIVATE).edit()
                    .putString("haveMessage", message).commit();
        }
    }
}
