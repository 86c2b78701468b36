/*
 * Stand-in for the ShareSDK sharing service (cn.sharesdk.framework.ShareSDK). The real service shares
 * through the WeChat client, which this machine lacks. Called members only: initSDK and getPlatform.
 * Every share answers its PlatformActionListener with onComplete; the last share is kept in static
 * fields for tests (getLastPlatformName, getLastShareParams).
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class ShareSDK {

    private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();
    /** Name of the platform that shared last, or null. */
    public static volatile String lastPlatformName;
    /** Params of the last share, or null. */
    public static volatile Platform.ShareParams lastShareParams;

    public static void initSDK(Context context) {
        initSDK(context, null);
    }

    public static void initSDK(Context context, String key) {
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            if (WechatMoments.NAME.equals(name)) {
                platform = new WechatMoments();
            } else if (Wechat.NAME.equals(name)) {
                platform = new Wechat();
            } else {
                platform = new Platform(name);
            }
            platforms.put(name, platform);
        }
        return platform;
    }

    public static String getLastPlatformName() {
        return lastPlatformName;
    }

    public static Platform.ShareParams getLastShareParams() {
        return lastShareParams;
    }

    /** Forgets the last share (for tests). */
    public static void reset() {
        lastPlatformName = null;
        lastShareParams = null;
    }

    static void recordShare(Platform platform, Platform.ShareParams params) {
        lastPlatformName = platform.getName();
        lastShareParams = params;
    }
}
