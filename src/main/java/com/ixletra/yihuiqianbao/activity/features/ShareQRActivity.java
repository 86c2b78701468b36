/*
 * Shows a shareable QR-code picture and lets the user save it or send it as an image. initView
 * reads size and position extras and the share link, then picks one of two modes by the "GridView"
 * extra. In that mode a background image is downloaded on a worker thread, and bitmapHandler, back
 * on the main thread, scales it to the container width and overlays a generated QR code at the
 * scaled position. Otherwise the generated QR code goes straight into qrImageView beside a rotated
 * caption. Saving renders the visible layout to a PNG under DCIM/Camera, while sharing first saves
 * through saveHandler and then opens the system send chooser.
 */
package com.ixletra.yihuiqianbao.activity.features;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.android.volley.toolbox.ImageLoader;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.activity.base.BaseTopActivity;
import com.ixletra.yihuiqianbao.net.VolleyHelper;
import com.ixletra.yihuiqianbao.models.User;
import com.ixletra.yihuiqianbao.utils.RotateTextView;
import com.ixletra.yihuiqianbao.utils.common.ToastUtils;
import com.ixletra.yihuiqianbao.utils.screen.ScreenUtils;
import com.ixletra.yihuiqianbao.utils.ImageUtils;
import com.ixletra.yihuiqianbao.utils.LoadingDialog;
import com.ixletra.yihuiqianbao.utils.QrBitmapUtils;
import com.ixletra.yihuiqianbao.utils.ScreenCaptureUtil;

import java.io.File;
import java.util.HashMap;

/**
 * 二维码素材页面
 */

public class ShareQRActivity extends BaseTopActivity implements PlatformActionListener {

    private LinearLayout shareLinearLayout;
    private TextView saveButton;
    private RelativeLayout shareLayout;
    /**
     * QR size and offset measured in pixels of the downloaded background image. They are read from
     * double extras, and layoutQrCode rescales them to the on-screen width.
     */
    private int qrHeight;
    private int qrWidth;
    private int positionX;
    private int positionY;
    private TextView documentText;
    FrameLayout frameLayout;
    ImageView qrImageView;
    ImageView bgImageView;
    ImageLoader imageLoader;
    int screenWidth;
    int screenHeight;
    /**
     * Holds the downloaded background image, not the QR code. The download thread writes it before
     * sending message 0, and it stays null when the download fails.
     */
    Bitmap qrBitmap;
    String shareLink;
    int displayWidth;
    RotateTextView rotateText;
    private Display display;
    Dialog loadingDialog;
    String document;
    private Intent intent;
    /**
     * Created during field initialisation on the main thread, so handleMessage runs there and the
     * download thread can hand its result to the views.
     */
    Handler bitmapHandler = new Handler() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // A failed download (no network, no url) leaves no background to lay out.
                    if (qrBitmap == null) {
                        ToastUtils.showToast(context, "图片加载失败");
                        break;
                    }
                    // 下载绑定二位码
                    Bitmap bitmap = QrBitmapUtils.createQrBitmap(shareLink);
                    int bitmapWidth = qrBitmap.getWidth();
                    int bitmapHeight = qrBitmap.getHeight();
                    // View.setBackground exists only from API 16, which is why the method carries
                    // the JELLY_BEAN target.
                    bgImageView.setBackground(new BitmapDrawable(qrBitmap));
                    Log.e("qqqqqqqqq", bitmapWidth + "  " + bitmapHeight);
                    // Passes the freshly generated QR bitmap together with the background's real
                    // pixel size, so the extras can be scaled against it.
                    layoutQrCode(shareLayout, qrWidth, qrHeight, positionX, positionY,
                            bitmap, bitmapWidth, bitmapHeight, displayWidth, bgImageView, shareLinearLayout);
                    break;
            }
        }
    };
    /**
     * ShareSDK callbacks are relayed here, so each toast is shown from this handler's thread: 0
     * means cancelled, 1 means done, and 2 covers every error.
     */
    Handler shareResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                ToastUtils.showToast(context, "取消分享");
            } else if (msg.what == 1) {
                ToastUtils.showToast(context, "分享成功");
            } else if (msg.what == 2) {
                ToastUtils.showToast(context, "您的手机未安装微信，请安装……");
            }
        }
    };
    private Dialog shareDialog;
    /**
     * Shared by the two steps of saveHandler: message 1 relies on the path and result left by
     * message 0. The share file name is fixed, so each share overwrites the previous image.
     */
    String savePath = "";
    boolean saved = false;
    /**
     * Message 0 captures the layout to savePath. When arg1 is 3 (set by startSave) and the capture
     * worked, it posts message 1, which opens the send chooser for that file.
     */
    Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // 生成二维码分享图片保存到本地
                    savePath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + getResources().getString(R.string.app_name) + "erweimafenxiang.png";
                    // Captures the same view the user sees in the current mode: rl_share with its
                    // overlaid QR, or my_frameLayout with the plain QR.
                    if ("GridView".equals(intent.getStringExtra("GridView"))) {
                        saved = ScreenCaptureUtil.saveViewToFile(findViewById(R.id.rl_share), new File(savePath));
                    } else {
                        saved = ScreenCaptureUtil.saveViewToFile(findViewById(R.id.my_frameLayout), new File(savePath));
                    }

                    // Only the share request goes on to message 1, and the dialog stays open until
                    // that step. A plain save, or a share whose capture failed, toasts the result
                    // and closes the dialog here.
                    if (msg.arg1 == 3 && saved) {
                        Message message = new Message();
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        message.what = 1;
                        saveHandler.sendMessage(message);
                        return;
                    } else if (saved) {
                        ToastUtils.showToast(context, "图片保存成功" + savePath);
                    } else {
                        ToastUtils.showToast(context, "图片保存失败");
                    }
                    loadingDialog.dismiss();
                    break;
                case 1:
                    loadingDialog.dismiss();
                    if (saved) {
                        // 发送广播通知更新图库
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                .fromFile(new File(savePath))));
                        // 启动分享发送的属性
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        File file = new File(savePath);
                        // If the file is missing even though the capture reported success, the
                        // chooser is not opened.
                        if (!file.exists()) {
                            ToastUtils.showToast(context, "分享失败");
                            return;
                        }
                        Uri uri = Uri.fromFile(file);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.setType("image/jpeg");
                        startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
                    } else {
                        ToastUtils.showToast(context, "图片保存失败");
                    }
                    break;
            }
        }
    };

    @Override
    public String getTitleText() {
        return "二维码分享";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_qr;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void initView(Bundle savedInstanceState) {
        //获取绑定二位码图片当前位置大小信息
        intent = getIntent();
        // The extras arrive as doubles and are truncated, e.g. 150.7 becomes 150. A missing extra
        // gives 0.
        qrWidth = (int) intent.getDoubleExtra("width", 0);
        qrHeight = (int) intent.getDoubleExtra("height", 0);
        positionX = (int) intent.getDoubleExtra("position_x", 0);
        positionY = (int) intent.getDoubleExtra("position_y", 0);
        Log.e("大小位置", qrWidth + "\n" + qrHeight + "\n" + positionX + "\n" + positionY);

        // 图片缓存
        imageLoader = VolleyHelper.getImageLoader();

        frameLayout = (FrameLayout) findViewById(R.id.my_frameLayout);
        shareLinearLayout = (LinearLayout) findViewById(R.id.ll_share);
        shareLayout = (RelativeLayout) findViewById(R.id.rl_share);
        bgImageView = (ImageView) findViewById(R.id.im_bg_rl);
        qrImageView = (ImageView) findViewById(R.id.iv);
        documentText = (TextView) findViewById(R.id.tv_document);

        // 斜角文字
        rotateText = (RotateTextView) findViewById(R.id.rotate_tv);
        // The caption takes its name from the logged-in User singleton.
        rotateText.setText("优秀创业导师：" + User.getInstance().getMan_name() + "\n星云宝互联网创业平台");

        // 获得屏幕尺寸
        screenWidth = ScreenUtils.getScreenWidth(this);
        screenHeight = ScreenUtils.getScreenHeight(this);
        // Integer halves of the screen size place the caption. On a 1080×1920 screen this gives
        // translationY 950 and translationX 90.
        rotateText.setTranslationY(screenHeight / 2 - 10);
        rotateText.setTranslationX(screenWidth / 12);

        // 绑定二维码
        shareLink = getIntent().getStringExtra("sharelink");
        // In GridView mode this bitmap is not shown; bitmapHandler generates its own copy once the
        // background arrives.
        Bitmap bitmap = QrBitmapUtils.createQrBitmap(shareLink);

        // 获取屏幕分辨率
        display = getWindowManager().getDefaultDisplay();
        displayWidth = display.getWidth();

        if ("GridView".equals(intent.getStringExtra("GridView"))) {
            String documentExtra = intent.getStringExtra("document");
            // Turns literal backslash-n pairs in the extra into real line breaks, so "a\nb"
            // displays on two lines.
            document = documentExtra != null ? documentExtra.replace("\\n", "\n") : null;
            qrImageView.setVisibility(View.GONE);
            rotateText.setVisibility(View.GONE);
            shareLinearLayout.setVisibility(View.VISIBLE);

            if (document != null) {
                documentText.setText(document);
            }
            // The download runs off the main thread because Android forbids network access there.
            // Message 0 is sent whether or not it succeeded, and the handler checks for null.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    qrBitmap = ImageUtils.downloadBitmap(intent.getStringExtra("url"));
                    bitmapHandler.sendEmptyMessage(0);
                }
            }).start();

        } else {
            qrImageView.setVisibility(View.VISIBLE);
            rotateText.setVisibility(View.VISIBLE);
            shareLinearLayout.setVisibility(View.GONE);
            if (bitmap != null) {
                qrImageView.setImageBitmap(bitmap);
            }
        }

        // 保存图片
        saveButton = (TextView) findViewById(R.id.tt_save);
        saveButton.setVisibility(View.VISIBLE);
        // Both buttons route to onClick below, which tells them apart by view id.
        saveButton.setOnClickListener(this);

        // 分享素材
        TextView shareButton = (TextView) findViewById(R.id.tt_share);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tt_save:
                // 生成二维码分享图片保存到本地
                String saveName = Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + "qrcode" + System.currentTimeMillis() + ".png";
                // 区分素材图片和个人二维码
                if ("GridView".equals(intent.getStringExtra("GridView"))) {
                    if (ScreenCaptureUtil.saveViewToFile(findViewById(R.id.rl_share), new File(saveName))) {
                        ToastUtils.showToast(context, "保存成功，保存路径" + saveName);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(saveName))));
                    } else {
                        ToastUtils.showToast(context, "保存失败");
                    }
                } else {
                    if (ScreenCaptureUtil.saveViewToFile(findViewById(R.id.my_frameLayout), new File(saveName))) {
                        ToastUtils.showToast(context, "保存成功，保存路径" + saveName);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(saveName))));
                    } else {
                        ToastUtils.showToast(context, "保存失败");
                    }
                }
                break;
            case R.id.tt_share:
                // Sharing goes through the two-step saveHandler flow rather than the direct save
                // above.
                startSave();
                break;
            case R.id.share_wechat_layout:
                shareDialog.dismiss();
                break;
            case R.id.share_wxfriend_layout:
                shareDialog.dismiss();
                break;

            case R.id.txt_cancel:
                // 取消
                shareDialog.dismiss();
                break;
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // The three listener methods only post a code to shareResultHandler, which decides the
        // toast text.
        shareResultHandler.sendEmptyMessage(0);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        shareResultHandler.sendEmptyMessage(1);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        shareResultHandler.sendEmptyMessage(2);
    }

    /**
     * Shows the loading dialog, then queues the capture instead of running it inside the click.
     * arg1 = 3 marks the request as a share, so saveHandler continues to message 1.
     */
    private void startSave() {
        loadingDialog = new LoadingDialog(context).setLoadingMessage("正在保存...");
        loadingDialog.show();
        Message message = new Message();
        message.what = 0;
        message.arg1 = 3;
        saveHandler.sendMessage(message);
    }

    /**
     * Scales everything by containerWidth / bitmapWidth. For a 1080×1920 background in a 720-wide
     * container, the background becomes 720×1280, a 300-pixel QR becomes 200, and an offset of 540
     * becomes 360. Integer division truncates each result. The container must already be laid out,
     * because a width of 0 makes every size 0.
     */
    private void layoutQrCode(RelativeLayout shareLayout, int qrWidth, int qrHeight, int positionX, int positionY,
                              Bitmap bitmap, int bitmapWidth, int bitmapHeight, int displayWidth, ImageView bgView, LinearLayout container) {
        Log.e("分辨率", displayWidth + "");
        // 二维码和背景图片按布局宽度进行比例缩放
        ImageView imageView = new ImageView(ShareQRActivity.this);
        int containerWidth = container.getWidth();
        RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) bgView.getLayoutParams();
        bgParams.height = bitmapHeight * containerWidth / bitmapWidth;
        // Works out to exactly containerWidth, so the background fills the container's width while
        // keeping its aspect ratio through the height above.
        bgParams.width = bitmapWidth * containerWidth / bitmapWidth;
        bgView.setLayoutParams(bgParams);
        int smallQRWidth = qrWidth * containerWidth / bitmapWidth;
        int smallQRHeight = qrHeight * containerWidth / bitmapWidth;
        int smallPositionX = positionX * containerWidth / bitmapWidth;
        int smallPositionY = positionY * containerWidth / bitmapWidth;
        // A white backing shows behind the QR code inside its scaled box.
        imageView.setBackgroundResource(R.drawable.bg_white);
        imageView.setImageBitmap(bitmap);
        Log.e("位置和大小1", smallQRWidth + "\n" + smallQRHeight + "\n" + smallPositionX + "\n" + smallPositionY);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(smallQRWidth, smallQRHeight);
        // setX and setY give the QR code its scaled pixel offset from the parent's top-left
        // corner, matching where it sits on the original image.
        imageView.setX(smallPositionX);
        imageView.setY(smallPositionY);
        imageView.setLayoutParams(params);
        // Each call adds a new view. A second call would stack another QR code on top of the
        // first.
        shareLayout.addView(imageView);
    }

    /**
     * Copies whatever text documentText currently shows to the clipboard and confirms with a short
     * tip.
     */
    public void copyTxt(View view) {
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cm.setText(documentText.getText());
        ToastUtils.showTip(context, "文本复制成功");

    }
}
