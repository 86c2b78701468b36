/*
 * Share screen that shows a QR code and a poster sized from the screen dimensions, with two
 * actions: sharing a webpage card through ShareSDK's Wechat platform, and saving a capture of the
 * rl_back view as a PNG under external storage. ShareSDK reports the outcome through the
 * PlatformActionListener methods. Each of these only posts a code to handler (0 cancel, 1 done, 2
 * error), and handler turns the code into a toast on its own thread.
 */
package com.ixletra.yihuiqianbao.activity.features;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.activity.base.BaseTopActivity;
import com.ixletra.yihuiqianbao.models.User;
import com.ixletra.yihuiqianbao.utils.LoadingDialog;
import com.ixletra.yihuiqianbao.utils.ScreenCaptureUtil;
import com.ixletra.yihuiqianbao.utils.common.LogUtils;
import com.ixletra.yihuiqianbao.utils.common.ToastUtils;
import com.ixletra.yihuiqianbao.utils.screen.ScreenUtils;

import java.io.File;
import java.util.HashMap;

public class ActQRcodeShare extends BaseTopActivity implements PlatformActionListener {


    /**
     * Created with the no-argument constructor while the activity is being built, so messages run
     * on that thread's looper. Codes other than 0, 1 and 2 show nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                ToastUtils.showToast(context, "取消分享");

            }else if (msg.what == 1) {

                ToastUtils.showToast(context, "分享成功");
            }else if (msg.what == 2) {

                ToastUtils.showToast(context, "您的手机未安装微信，请安装……");
            }
        };
    };

    private ImageView qrcodeLeftView;
    private ImageView contentView;
    private ImageView rightView;
    private TextView shareView;

    @Override
    public String getTitleText() {
        return "分享";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qrcode_share;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        qrcodeLeftView=(ImageView) findViewById(R.id.iv_qrcode_left);
        contentView=(ImageView) findViewById(R.id.iv_content);
        rightView=(ImageView) findViewById(R.id.iv_right);
        shareView=(TextView) findViewById(R.id.tv_share);


        shareView.setVisibility(View.VISIBLE);
        rightView.setVisibility(View.VISIBLE);

        shareView.setOnClickListener(this);
        rightView.setOnClickListener(this);

        //根据屏幕大小设置二维码尺寸
        RelativeLayout.LayoutParams qrcodeParam = (RelativeLayout.LayoutParams) qrcodeLeftView
                .getLayoutParams();
        ScreenUtils.getScreenHeight(context);
        // Divides before multiplying: a 1080-pixel-wide screen gives 1080/100*45 = 450, so the QR
        // code is a 450 by 450 square.
        qrcodeParam.height = ScreenUtils.getScreenWidth(context)/100*45;
        qrcodeParam.width =  ScreenUtils.getScreenWidth(context)/100*45  ;
        qrcodeLeftView.setLayoutParams(qrcodeParam);

        //根据屏幕大小1：0.56设置海报尺寸
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView
                .getLayoutParams();
        // A poster as wide as the screen would be taller than nine tenths of it: size it by height.
        if (ScreenUtils.getScreenWidth(context) > ScreenUtils.getScreenHeight(context) * 0.9
                * 0.56) {
            // For a 1080 by 1920 screen: 1080 > 1920*0.9*0.56 = 967.68, so this branch gives
            // height 1920/10*9 = 1728 and width 1920/100*56 = 1064.
            layoutParams.height = ScreenUtils.getScreenHeight(context) / 10 * 9;
            layoutParams.width = ScreenUtils.getScreenHeight(context)/100*56;
        } else {
            // Narrow screens keep the full width and use 178/100 of it as the height, roughly
            // 1/0.56. A 720-wide screen gives 720/100*178 = 1246.
            layoutParams.width = ScreenUtils.getScreenWidth(context);
            layoutParams.height = ScreenUtils.getScreenWidth(context)/100*178;
        }
        contentView.setLayoutParams(layoutParams);

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Title and text are rebuilt on every click, and the text includes the current User name.
        String title = getString(R.string.app_name)
                + "---专业为商户提供移动收款和会员管理的营销工具";
        String content = "让更多的人知道您的店铺，提升店铺工作效率！推荐人号码："
                + User.getInstance().getUserName() + "的分享 " + title
                + "APP 下载注册地址http://download.example/app";
        switch (v.getId()) {
            case R.id.tv_share:
                Platform platform = ShareSDK.getPlatform(Wechat.NAME);
                Platform.ShareParams sp = new Platform.ShareParams();
                // SHARE_WEBPAGE sends a link card made from the title, text, URL and app icon
                // bitmap set below.
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setTitle(title);
                sp.setText(content);
                sp.setUrl("http://download.example/app");
                sp.setImageData(BitmapFactory.decodeResource(getResources(), R.mipmap.appicon));

                LogUtils.log(Wechat.NAME);
                LogUtils.log(ShareSDK.getPlatform(Wechat.NAME));
                // The listener is set before share is called, so the result callbacks at the end
                // of the class receive this share's outcome.
                platform.setPlatformActionListener(this); // 设置分享事件回调
                // 执行图文分享
                platform.share(sp);

                break;
            case R.id.iv_right:
                //生成图片，保存到sd卡
                Dialog dialog = new LoadingDialog(context);
                // The capture runs synchronously on the UI thread between show and dismiss, and
                // dismiss is called on both outcomes.
                dialog.show();

                // saveView's boolean result decides the toast; on success the toast shows the full
                // file path under the external storage root.
                if (ScreenCaptureUtil.saveView(findViewById(R.id.rl_back),
                        new File(Environment.getExternalStorageDirectory()+"/DCIM/Camera/kaizb_share.png"))) {
                    ToastUtils.showToast(context, "保存成功，保存路径"+Environment.getExternalStorageDirectory()+"/DCIM/Camera/kaizb_share.png");
                    dialog.dismiss();


                } else {
                    ToastUtils.showToast(context, "保存失败");
                    dialog.dismiss();

                }


                break;
        }
    }

    @Override
    public void onCancel(Platform platform, int code) {
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onComplete(Platform platform, int code,
                           HashMap<String, Object> arg2) {

        handler.sendEmptyMessage(1);
    }

    @Override
    public void onError(Platform platform, int code, Throwable error) {
        // Every error, whatever its code or Throwable, posts code 2 and so shows the not-installed
        // toast.
        handler.sendEmptyMessage(2);
    }
}
