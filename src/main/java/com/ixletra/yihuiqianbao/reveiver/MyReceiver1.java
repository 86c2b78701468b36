package com.ixletra.yihuiqianbao.reveiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 主界面（ActMoneyEnter）注册的红包/分润消息接收者：和 MyReceiver 一样把消息文字存入
 * "haveMessage"，下次加载用户信息时主界面据此打开 JinBi。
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
    }
}
