/*
 * Stand-in for the ShareSDK sharing service's WeChat Moments platform
 * (cn.sharesdk.wechat.moments.WechatMoments). The real one shares through the WeChat client, which
 * this machine lacks.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME);
    }
}
