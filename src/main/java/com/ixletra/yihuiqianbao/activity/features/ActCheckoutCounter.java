/*
 * Shows a payment QR code for an amount passed in the launching intent, and lets the user save or
 * share a screenshot of it. initData reads the amount, channel (pay_type 120 or 121), trade type
 * and settlement type from the intent. refresh then sets the channel icon and prompt and calls
 * requestQrCode, which posts those values with the current user name and renders the returned url
 * as a QR bitmap. The url is kept in qrCodeUrl for the long-press and dialog handlers, and
 * savePath carries the latest screenshot from onClick to showSaveDialog.
 */
package com.ixletra.yihuiqianbao.activity.features;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixletra.yihuiqianbao.ApiUrls;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.RequestParams;
import com.ixletra.yihuiqianbao.activity.base.BaseTopActivity;
import com.ixletra.yihuiqianbao.models.User;
import com.ixletra.yihuiqianbao.net.ApiRequest;
import com.ixletra.yihuiqianbao.net.JsonUtils;
import com.ixletra.yihuiqianbao.net.ResultCallback;
import com.ixletra.yihuiqianbao.net.VolleyHelper;
import com.ixletra.yihuiqianbao.utils.LoadingDialog;
import com.ixletra.yihuiqianbao.utils.ScreenCaptureUtil;
import com.ixletra.yihuiqianbao.utils.common.LogUtils;
import com.ixletra.yihuiqianbao.utils.common.ToastUtils;
import com.ixletra.yihuiqianbao.view.ActionSheetDialog;

import java.io.File;

import org.json.JSONObject;

public class ActCheckoutCounter extends BaseTopActivity {

    private ImageView qrCodeView;
    private TextView amountView;
    private TextView promptView;
    private ImageView channelIconView;

    private ActionSheetDialog payDialog;
    /**
     * Read once in initData; refresh calls equals on it, so the launching intent must carry
     * pay_type.
     */
    private String payType; // 120:微信 ;121:支付宝
    /**
     * Overwritten by every "00" response, even one with an empty url; the channel-121 handlers
     * only act when it is non-empty.
     */
    private String qrCodeUrl;
    private String tradeType;
    private String settlementType;
    private String tempText;
    private String money;   // 支付金额

    String savePath = "";   // 保存到本地路径,分享

    @Override
    public String getTitleText() {
        return "收银台";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_act_checkout_counter;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        findViewById(R.id.finish).setOnClickListener(this);
        findViewById(R.id.save_qr).setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // All four extras go unchanged into the pay request; money is also displayed, e.g. "12.50"
        // shows as ￥12.50元.
        money = getIntent().getStringExtra("money");
        payType = getIntent().getStringExtra("pay_type");
        tradeType = getIntent().getStringExtra("tradetype");
        settlementType = getIntent().getStringExtra("settlementtype");

        amountView = (TextView) findViewById(R.id.text_amount);
        channelIconView = (ImageView) findViewById(R.id.img_Channel);

        amountView.setText("￥" + money + "元");

        qrCodeView = (ImageView) findViewById(R.id.iv_QRCode);
        promptView = (TextView) findViewById(R.id.text_Prompt);

        findViewById(R.id.ll_Refresh).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        rightImage.setVisibility(View.VISIBLE);
        topBar.setVisibility(View.GONE);

        // The first QR request is sent as soon as the views are bound.
        refresh();
    }

    /**
     * 数据和布局刷新
     */
    public void refresh() {
        // Codes other than 120 and 121 leave the icon and prompt as laid out, but a code is still
        // requested.
        if (payType.equals("120")) {
            channelIconView.setImageResource(R.mipmap.wx);
            promptView.setText("1.请用户拿出手机,打开微信");
        } else if (payType.equals("121")) {
            channelIconView.setImageResource(R.mipmap.zfb);
            promptView.setText("1.请用户拿出手机,打开支付宝");
        }
        // Each call sends a new request, so the refresh button replaces the shown code with a
        // freshly issued one.
        requestQrCode();

        //  长按二维码图片,自动跳转支付宝
        if (payType.equals("121")) {
            // On later refreshes this replaces the same handler rather than stacking another;
            // channel 120 never gets a long-press action.
            qrCodeView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    jumpToAlipayScan();
                    return true;
                }
            });
        }

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.finish:
                finish();
                break;
            case R.id.save_qr:
                // The timestamped name keeps successive captures from overwriting each other; if
                // capturing sc_root fails, this button shows nothing.
                savePath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/qrcode" + System.currentTimeMillis() + ".png";
                if (ScreenCaptureUtil.saveViewToFile(findViewById(R.id.sc_root), new File(savePath))) {
                    // Re-reads pay_type from the intent rather than the field; both hold the same
                    // value.
                    if (getIntent().getStringExtra("pay_type").equals("120")) {
                        ToastUtils.show(context, "保存成功，保存路径" + savePath);
                        // The media-scan broadcast makes the new file visible to gallery pickers,
                        // which the next step in the scanning app depends on.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(savePath))));
                        try {
                            // 打开微信
                            Intent intent = new Intent();
                            // Explicit launcher component; if it cannot be resolved, startActivity
                            // throws and the catch reports the app as missing.
                            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                            intent.setAction(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setComponent(cmp);
                            startActivity(intent);
                            ToastUtils.show(context, "在微信扫一扫中选择“从相册选取二维码”");
                        } catch (Exception e) {
                            ToastUtils.show(context, "您还没有安装微信”");
                        }
                    } else if (getIntent().getStringExtra("pay_type").equals("121")) {
                        // showSaveDialog relies on savePath, which the capture just above has just
                        // set.
                        showSaveDialog();
                    } else {
                        ToastUtils.show(context, "暂时无法被分享。。。");
                    }
                }
                break;
            case R.id.ll_Refresh:
                refresh();
                break;
            case R.id.share:
                savePath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/qrcode" + System.currentTimeMillis() + ".png";
                if (ScreenCaptureUtil.saveViewToFile(findViewById(R.id.sc_root), new File(savePath))) {
                    // Shares the capture by file Uri through a chooser titled with the app name.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(savePath)));
                    intent.setType("image/jpeg");
                    startActivity(Intent.createChooser(intent, getString(R.string.app_name)));

                } else {
                    ToastUtils.show(context, "暂时无法被分享。。。");
                }
                break;
            case R.id.iv_right:
                // Save only: the same capture and media scan as save_qr, without launching any
                // app.
                savePath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/qrcode" + System.currentTimeMillis() + ".png";
                if (ScreenCaptureUtil.saveViewToFile(findViewById(R.id.sc_root), new File(savePath))) {
                    ToastUtils.show(context, "保存成功，保存路径" + savePath);
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(savePath))));
                } else {
                    ToastUtils.show(context, "保存失败");
                }
                break;
        }

    }


    // 创建支付宝二维码分享弹框
    public void showSaveDialog() {
        tempText = "";
        // Both items act on state left by earlier steps: the first on savePath from onClick, the
        // second on qrCodeUrl from the last response.
        payDialog = new ActionSheetDialog.ActionSheetBuilder(context)
                .addItem("保存到本地并跳转支付宝", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The file was already written by onClick; this only reports it and
                        // rescans it.
                        ToastUtils.show(context, "保存成功，保存路径" + savePath);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(savePath))));

                        try {
                            // getLaunchIntentForPackage yields null when the package is not
                            // installed, and the resulting failure of startActivity lands in the
                            // catch.
                            Intent intent = context.getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.eg.android.AlipayGphone");
                            startActivity(intent);
                            ToastUtils.show(context, "在支付宝扫一扫中选择“刚刚保存到本地的二维码”");
                        } catch (Exception e) {
                            ToastUtils.show(context, "您还没有安装支付宝”");
                        }
                    }
                })
                .addItem("识别图中二维码", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (qrCodeUrl != null && qrCodeUrl.length() > 0) {
                            try {
                                String format = "alipayqr://platformapi/startapp?saId=10000007&qrcode=%s";
                                // Builds the same deep link as jumpToAlipayScan, with the raw url
                                // put in place of %s.
                                Uri alipayUri = Uri.parse(String.format(format, qrCodeUrl));

                                Intent intent = new Intent(Intent.ACTION_VIEW, alipayUri);
                                startActivity(intent);
                            } catch (Exception e) {
                                Toast.makeText(context, "无法跳转到支付宝，请检查您是否安装了支付宝！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "数据出错！", Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .build();
        payDialog.show();
    }


    /**
     * Copies the matrix into a row-major pixel array where set modules are black and unset ones
     * white, with (x=i, y=j) at index i + j*w; e.g. with w=500 the module at (3,2) lands at 1003.
     * The stride passed to setPixels is w to match that layout, and RGB_565 has no alpha, which a
     * two-colour image does not need.
     */
    private Bitmap matrixToBitmap(BitMatrix matrix) {
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] rawData = new int[w * h];
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                int color = Color.WHITE;
                if (matrix.get(i, j)) {
                    color = Color.BLACK;
                }
                rawData[i + (j * w)] = color;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        bitmap.setPixels(rawData, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Returns null when ZXing rejects the content, so callers get null instead of an exception;
     * 500 by 500 is the requested size in pixels.
     */
    private Bitmap encodeQrCode(String qrcodeUrl) {
        Bitmap bitmap = null;
        try {
            // 生成二维矩阵,编码时指定大小
            BitMatrix matrix = new QRCodeWriter().encode(qrcodeUrl,
                    BarcodeFormat.QR_CODE, 500, 500);
            // 二维矩阵转为位图
            bitmap = matrixToBitmap(matrix);

        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    public void requestQrCode() {

        // The dialog is shown just before the request is queued, so either callback can dismiss
        // it; both check isShowing first.
        final Dialog loadingDialog = new LoadingDialog(context);

        ApiRequest jsonRequest = new ApiRequest(context, ApiUrls.weixinPayUrl(), RequestParams.buildPayParams(User.getInstance().getUserName(), money, settlementType, tradeType, payType), new ResultCallback() {
            @Override
            public void onSuccess(String code, String msg, JSONObject dataBlock) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Only code "00" counts as success; any other code shows the server's msg, or a
                // generic failure when msg is empty.
                if (code.equals("00")) {
                    String qrcodeUrl = JsonUtils.getString(dataBlock, "url");
                    // Stored before the empty check, so an empty or missing url also replaces the
                    // value the channel-121 handlers use, and they then report a data error.
                    qrCodeUrl = qrcodeUrl;

                    if (qrcodeUrl == null || qrcodeUrl.equals("")) {
                        ToastUtils.show(context, "请求失败，请重新登录");
                        return;
                    }
                    LogUtils.debug("扫描地址 : " + qrcodeUrl);

                    // If encoding fails this is null and the view is given no bitmap.
                    Bitmap qrCodeBitmap = encodeQrCode(qrcodeUrl);
                    qrCodeView.setImageBitmap(qrCodeBitmap);

                } else {
                    if (msg == null || msg.equals("")) {
                        ToastUtils.show(context, "请求失败");
                    } else {
                        ToastUtils.show(context, msg);
                    }
                }
            }

            @Override
            public void onError(VolleyError error, String msg) {
                // Transport errors only report msg; the previous code image and qrCodeUrl stay in
                // place.
                ToastUtils.showError(context, msg);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
        loadingDialog.show();
        VolleyHelper.addRequest(jsonRequest);
    }

    /**
     * 启动支付宝，自动跳转到扫码界面
     */
    private void jumpToAlipayScan() {
        // Guards against a long press before any url has arrived or after an empty response.
        if (qrCodeUrl != null && qrCodeUrl.length() > 0) {
            try {
                String format = "alipayqr://platformapi/startapp?saId=10000007&qrcode=%s";
                Uri alipayUri = Uri.parse(String.format(format, qrCodeUrl));

                // ACTION_VIEW on the custom scheme; with no app registered for it, startActivity
                // throws and the toast below is shown.
                Intent intent = new Intent(Intent.ACTION_VIEW, alipayUri);
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, "无法跳转到支付宝，请检查您是否安装了支付宝！", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "数据出错！", Toast.LENGTH_LONG).show();
        }
    }
}
