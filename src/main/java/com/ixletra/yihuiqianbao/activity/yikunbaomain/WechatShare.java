/*
 * Shares a web page link with a title, text and image to WeChat through ShareSDK, either to a
 * single chat or to Moments. Both methods fill the same web-page share parameters, register the
 * caller's context as the result listener and start the share; they differ only in the target
 * platform.
 */
package com.ixletra.yihuiqianbao.activity.yikunbaomain;

import android.content.Context;
import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ixletra.yihuiqianbao.utils.common.LogUtils;

public class WechatShare {

    /**
     * The context must also implement PlatformActionListener. It is cast to one, so any other
     * context throws ClassCastException before the share starts.
     */
    public static void shareToWechat(String title, String shareText, String shareUrl, Bitmap bitmap, Context context) {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();

        // 4: web page share type
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setText(shareText);
        sp.setUrl(shareUrl);
        LogUtils.log("logsharetitle    " + title);
        LogUtils.log("logshareshareText    " + shareText);
        LogUtils.log("logshareshareUrl       " + shareUrl);

        sp.setImageData(bitmap);
        wechat.setPlatformActionListener((PlatformActionListener) context);
        wechat.share(sp);
    }

    public static void shareToWechatMoments(String title, String shareText, String shareUrl, Bitmap bitmap, Context context) {
        LogUtils.log("logsharetitle    " + title);
        LogUtils.log("logshareshareText    " + shareText);
        LogUtils.log("logshareshareUrl       " + shareUrl);

        // Parameters built with the Wechat class are handed to the Moments platform below; the
        // fields set are the same as for a single chat.
        Wechat.ShareParams sp = new Wechat.ShareParams();
        // 4: web page share type
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setText(shareText);
        sp.setUrl(shareUrl);

        sp.setImageData(bitmap);
        Platform moments = ShareSDK.getPlatform(WechatMoments.NAME);
        moments.setPlatformActionListener((PlatformActionListener) context);
        moments.share(sp);

    }
}
