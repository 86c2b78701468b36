package com.ixletra.yihuiqianbao.reveiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixletra.yihuiqianbao.activity.features.JinBi;

/**
 * 主界面（ActMoneyEnter）注册的红包/分润消息接收者：主界面开着时收到消息，
 * 消息存入 "haveMessage" 后立即打开 JinBi 显示。
 */
public class MyReceiver1 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra(MyReceiver.EXTRA_MESSAGE);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        context.getSharedPreferences("haveMessage", Context.MODE_PRIVATE).edit()
                .putString("haveMessage", message).commit();
        context.startActivity(new Intent(context, JinBi.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
