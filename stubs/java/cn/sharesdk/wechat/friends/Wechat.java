/*
 * Stand-in for the ShareSDK sharing service's WeChat session platform (cn.sharesdk.wechat.friends.Wechat).
 * The real one shares through the WeChat client, which this machine lacks. Wechat.ShareParams is the
 * inherited Platform.ShareParams.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }
}
