package com.ixletra.yihuiqianbao.reveiver;

/**
 * 主界面（ActMoneyEnter）注册的红包/分润消息接收者：和 MyReceiver 一样把消息文字存入
 * "haveMessage"，下次加载用户信息时主界面据此打开 JinBi。
 */
public class MyReceiver1 extends MyReceiver {
}
