/*
 * Shows a merchant's collection QR code, encoded from the registercode intent extra and sized to
 * two thirds of the screen width, and lets the user save or share it. Both actions go through a
 * Handler: message 0 renders the ll_code view into a fixed PNG path on external storage, and when
 * arg1 is 3 it queues message 1, which offers the file through a share chooser. savedPath and
 * saveSuccess carry the outcome between those steps, and progressDialog must be shown before
 * message 0 because the steps dismiss it. Saving also opens a bottom sheet whose rows launch
 * another app to scan the saved image.
 */
package com.ixletra.yihuiqianbao.activity.features;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.activity.base.BaseTopActivity;
import com.ixletra.yihuiqianbao.utils.common.LogUtils;
import com.ixletra.yihuiqianbao.utils.common.ToastUtils;
import com.ixletra.yihuiqianbao.utils.LoadingDialog;
import com.ixletra.yihuiqianbao.utils.ScreenCaptureUtil;

import java.io.File;

public class ActJSAPI extends BaseTopActivity {

    private  ImageView qrCodeView;//二维码图

	/**
	 * Created anew by showShareDialog on each save; the sheet's cancel and app rows dismiss it.
	 */
	private Dialog shareDialog;
	private TextView cancelView;
	private View openAlipayView;
	private View openWechatView;
	private View shareSheetView;


    Dialog progressDialog;
	/**
	 * Written by message 0 and read again by message 1, which reopens the same file.
	 */
	String savedPath="";
	boolean saveSuccess = false;
	private String registerCode="";
	/**
	 * Built with the no-argument constructor on the activity's thread, so both steps run there one
	 * after another.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				savedPath = Environment.getExternalStorageDirectory()
						+ "/DCIM/Camera/demobaoshanghuma.png";
				
				saveSuccess = ScreenCaptureUtil.saveViewToFile(
						findViewById(R.id.ll_code), new File(savedPath));
				// arg1 3 marks the share request from onClick; a plain save sends arg1 0 and takes
				// the else branch. The share step is queued as a new message after a 200 ms pause,
				// and only if the file was written.
				if (msg.arg1 == 3 && saveSuccess) {
					Message msg1 = new Message();
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					msg1.what = 1;
					handler.sendMessage(msg1);
				} else {
					if (saveSuccess) {
						// The media-scan broadcast makes the saved file visible to gallery apps.
						sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
										.fromFile(new File(savedPath))));
						ToastUtils.showMessage(context,"图片保存成功" + savedPath);
					} else {
						ToastUtils.showMessage(context,"图片保存失败");
					}
					progressDialog.dismiss();
				}
				break;
			case 1:
				progressDialog.dismiss();
				if (saveSuccess) {
					sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
									.fromFile(new File(savedPath))));
					// Shares the saved file by its file Uri through a chooser titled with the app
					// name; if the file no longer exists, the share-failed toast is shown.
					Intent intent = new Intent(Intent.ACTION_SEND);
					File file = new File(savedPath);
					if (file.exists()) {
						Uri uri = Uri.fromFile(file);
						intent.putExtra(Intent.EXTRA_STREAM, uri);
						intent.setType("image/jpeg");
						startActivity(Intent.createChooser(intent,
								getString(R.string.app_name)));
					} else {
						ToastUtils.showMessage(context,"分享失败");
					}

				} else {
					ToastUtils.showMessage(context,"图片保存失败");
				}

				break;
			default:
				break;
			}
		}
	};

	@Override
	public String getTitleText() {
		return "商户收款码";
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_act_jsapi;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		findViewById(R.id.btn_save).setOnClickListener(this);
		qrCodeView = (ImageView) findViewById(R.id.iv_QRCode);
		findViewById(R.id.share).setOnClickListener(this);
		// This extra is the QR content; the bitmap is generated once here and not refreshed later.
		registerCode = getIntent().getStringExtra("registercode");
        LogUtils.log("str_jsapiurl--   "+ registerCode);
        Bitmap mBitmap = createQrBitmap(registerCode);
		qrCodeView.setImageBitmap(mBitmap);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		TextView phoneNumber= (TextView) findViewById(R.id.phone);
		phoneNumber.setText("客服电话："+"400-000-0000");
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) qrCodeView
				.getLayoutParams();
		// Forces the view square, e.g. a 1080-pixel-wide screen gives 720 × 720; the cast requires
		// the view's parent to be a LinearLayout.
		linearParams.width = screenWidth * 2 / 3; // 控件的宽强制设成屏幕的2/3
		linearParams.height = screenWidth * 2 / 3; // 控件的高强制设成屏幕的2/3
		qrCodeView.setLayoutParams(linearParams);
	}

    /**
     * Encodes content as a 500 × 500 QR matrix; an encoding failure prints the trace and returns
     * null, leaving the ImageView without an image.
     */
    private Bitmap createQrBitmap(String content) {
        Bitmap bitmap = null;
        try {
            // 生成二维矩阵,编码时指定大小
            BitMatrix matrix = new QRCodeWriter()
                    .encode(content, BarcodeFormat.QR_CODE, 500, 500);
            // 二维矩阵转为一维像素数组,也就是一直横着排了
            bitmap = matrixToBitmap(matrix);

        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    /**
     * Maps each set module to opaque black and each clear one to opaque white in a row-major array
     * at index y * width + x; e.g. in a 500-wide matrix the module at x 3, y 2 lands at 1003.
     * RGB_565 drops alpha, which these opaque colours do not need.
     */
    private Bitmap matrixToBitmap(BitMatrix matrix)
    {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int x = 0; x < width; x++)
        {
            for (int y = 0; y < height; y++)
            {
                if (matrix.get(x, y))
                {
                    pixels[y * width + x] = 0xff000000;
                }
                else
                {
                    pixels[y * width + x] = 0xffffffff;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.share:
            // Shows the dialog that the handler later dismisses, then asks step 0 to save with
            // arg1 3 so sharing follows.
            progressDialog=new LoadingDialog(context).setLoadingMessage("正在分享...");
            progressDialog.show();
			Message msg = new Message();
			msg.what = 0;
			msg.arg1 = 3;
			handler.sendMessage(msg);
			break;
		case R.id.btn_save:
			saveQrImage();
			break;
			case R.id.txt_cancel:
				shareDialog.dismiss();
				break;
			// Row share_wechat_layout closes the sheet and starts the launch intent of the package
			// named below; any exception from starting it shows the not-installed toast instead.
			case R.id.share_wechat_layout:
				shareDialog.dismiss();
				try {

					PackageManager packageManager = getApplicationContext().getPackageManager();
					Intent intent = packageManager.getLaunchIntentForPackage("com.eg.android.AlipayGphone");
					startActivity(intent);
					ToastUtils.showMessage(context,"保存成功，在支付宝扫一扫中选择“刚刚保存到本地的二维码”");


				}catch (Exception e){
					ToastUtils.showMessage(context,"您还没有安装支付宝”");
				}


				break;
			// Row share_wxfriend_layout starts the named launcher activity directly in a new task,
			// with the same exception fallback.
			case R.id.share_wxfriend_layout:
				shareDialog.dismiss();
				try {
//Android获取一个用于打开微信的Intent

                    Intent intent = new Intent();
                    ComponentName cmp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivity(intent);
                    ToastUtils.showMessage(context,"保存成功，在微信扫一扫中选择“从相册选取二维码”");





				} catch (Exception e) {
					ToastUtils.showMessage(context,"您还没有安装微信”");
				}

				break;
		}
	}

    /**
     * Shows the progress dialog and the app-choice sheet, then queues step 0 with arg1 left at 0,
     * so the file is saved and scanned but not shared.
     */
    private void saveQrImage() {

    progressDialog=new LoadingDialog(context).setLoadingMessage("正在保存...");
    progressDialog.show();
	showShareDialog();

    Message msg = new Message();
    msg.what = 0;
    handler.sendMessage(msg);

	}

		/**
		 * Inflates share_sj and shows it as a full-width dialog anchored bottom-left; the activity
		 * is the click listener for its three rows, which onClick handles.
		 */
		private void showShareDialog(){
			shareSheetView = LayoutInflater.from(context).inflate(
					R.layout.share_sj, null);
			//设置对应的分享控件
		    openAlipayView = (RelativeLayout) shareSheetView.findViewById(R.id.share_wechat_layout);
			openWechatView = (RelativeLayout) shareSheetView.findViewById(R.id.share_wxfriend_layout);

			//设置对应的点击事件
			cancelView = (TextView) shareSheetView.findViewById(R.id.txt_cancel);
			openAlipayView.setOnClickListener(this);
			openWechatView.setOnClickListener(this);
			cancelView.setOnClickListener(this);
			//分享对应主题备选的Dialog

			shareDialog = new Dialog(context, R.style.ActionSheetDialogStyle);
			//绑定布局文件
			shareDialog.setContentView(shareSheetView);
			//获取对应的屏幕
			Window dialogWindow = shareDialog.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
			//填充空间
			WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
			layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT; //设置宽度，相当于屏幕宽度
			layoutParams.x = 0;
			layoutParams.y = 0;
			dialogWindow.setAttributes(layoutParams);
			//显示对应的内容
			shareDialog.show();
		}

}
