/*
 * Each photo tile opens its own capture screen with request codes 1 to 4. onActivityResult shows a
 * scaled preview, builds the object key under the user's name and starts the OSS upload at once.
 * The four static upload flags are the state this screen shares with the OssUploader callbacks:
 * initView resets all of them, and a retake resets one through setUploadState. submitPhotos posts
 * the keys only when every key is set and every flag is 1.
 */
package com.ixletra.yihuiqianbao.activity.features;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.sdk.android.oss.OSS;
import com.android.volley.VolleyError;
import com.ixletra.yihuiqianbao.ApiUrls;
import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.RequestParams;
import com.ixletra.yihuiqianbao.activity.base.BaseTopActivity;
import com.ixletra.yihuiqianbao.models.User;
import com.ixletra.yihuiqianbao.net.ApiRequest;
import com.ixletra.yihuiqianbao.net.ResultCallback;
import com.ixletra.yihuiqianbao.net.VolleyHelper;
import com.ixletra.yihuiqianbao.upload.OssUploader;
import com.ixletra.yihuiqianbao.utils.ImageUtils;
import com.ixletra.yihuiqianbao.utils.LoadingDialog;
import com.ixletra.yihuiqianbao.utils.PhotoUtils;
import com.ixletra.yihuiqianbao.utils.common.ToastUtils;

import org.json.JSONObject;

/**
 * 身份认证: four photos (身份证正面, 身份证反面, 银行卡正面, 手持身份证和银行卡), each taken on
 * ActPhotos..ActPhotos4 and uploaded to OSS as soon as it comes back. Once all four uploads have
 * succeeded, submit sends their object keys to the server.
 */
public class ActAuthentication extends BaseTopActivity {
	// 上传状态, 1 = uploaded. OssUploader sets them from its callbacks.
	public static int firstUploadState = 0;
	public static int secondUploadState = 0;
	public static int thirdUploadState = 0;
	public static int fourthUploadState = 0;

	/**
	 * Index i holds the preview of photo i+1, matching result codes 1 to 4.
	 */
	private ImageView[] photoViews = new ImageView[4];
	// OSS object key of each photo, null until it is taken
	private String[] objectKeys = new String[4];
	private Button submitButton;
	/**
	 * The OSS client is created once in initData and used by every upload from this screen.
	 */
	private OSS oss;

	@Override
	public String getTitleText() {
		return "身份认证";
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_authentication;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		photoViews[0] = (ImageView) findViewById(R.id.iv_photo_first);
		photoViews[1] = (ImageView) findViewById(R.id.iv_photo_second);
		photoViews[2] = (ImageView) findViewById(R.id.iv_photo_third);
		photoViews[3] = (ImageView) findViewById(R.id.iv_photo_fourth);
		submitButton = (Button) findViewById(R.id.btn_submit);
		// A new screen starts with no photo uploaded
		firstUploadState = 0;
		secondUploadState = 0;
		thirdUploadState = 0;
		fourthUploadState = 0;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		// Clicks on the photos and the submit button all go to onClick below.
		for (ImageView photoView : photoViews) {
			photoView.setOnClickListener(this);
		}
		submitButton.setOnClickListener(this);
		oss = OssUploader.createClient(context);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Request codes 1 to 4 follow the photo order, but onActivityResult picks the photo by
		// resultCode, not requestCode.
		switch (v.getId()) {
		case R.id.iv_photo_first:
			startActivityForResult(new Intent(context, ActPhotos.class), 1);
			break;
		case R.id.iv_photo_second:
			startActivityForResult(new Intent(context, ActPhotos2.class), 2);
			break;
		case R.id.iv_photo_third:
			startActivityForResult(new Intent(context, ActPhotos3.class), 3);
			break;
		case R.id.iv_photo_fourth:
			startActivityForResult(new Intent(context, ActPhotos4.class), 4);
			break;
		case R.id.btn_submit:
			submitPhotos();
			break;
		}
	}

	/**
	 * ActPhotos..ActPhotos4 answer with result code 1..4 and the photo's file name.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result outside 1 to 4, such as a cancelled capture, or a missing intent is ignored,
		// and the earlier photo and its state stay as they were.
		if (resultCode < 1 || resultCode > 4 || data == null) {
			return;
		}
		String fileName = data.getStringExtra("fileName");
		if (fileName == null) {
			return;
		}
		String filePath = PhotoUtils.getPhotoFile(fileName).getAbsolutePath();
		// The photo is decoded scaled to 300x300 for the preview only; a null bitmap skips the
		// preview, but the upload still goes ahead.
		Bitmap bitmap = ImageUtils.loadScaledBitmap(filePath, 300, 300);
		if (bitmap != null) {
			photoViews[resultCode - 1].setImageBitmap(bitmap);
		}
		// A retaken photo must upload again before submit
		setUploadState(resultCode, 0);
		// The key is userName/fileName.jpg; user u1 and file a give "u1/a.jpg". It is stored
		// before the upload ends, so a set key only shows that a photo was taken.
		objectKeys[resultCode - 1] = User.getInstance().getUserName() + "/" + fileName + ".jpg";
		// resultCode is passed as the file type, which ties the upload's outcome to the matching
		// state flag.
		new OssUploader(oss, OssUploader.bucket, objectKeys[resultCode - 1], filePath).uploadFile(resultCode);
	}

	/**
	 * Maps file types 1 to 4 to their static flags; any other value changes nothing.
	 */
	private void setUploadState(int fileType, int state) {
		if (fileType == 1) {
			firstUploadState = state;
		} else if (fileType == 2) {
			secondUploadState = state;
		} else if (fileType == 3) {
			thirdUploadState = state;
		} else if (fileType == 4) {
			fourthUploadState = state;
		}
	}

	/**
	 * 提交认证照片
	 */
	private void submitPhotos() {
		// A null key means that photo never came back from its capture screen.
		for (String objectKey : objectKeys) {
			if (objectKey == null) {
				ToastUtils.showToast(context, "请拍摄全部四张照片");
				return;
			}
		}
		// A key can exist while its upload is still running or has failed, so every flag must also
		// be 1.
		if (firstUploadState != 1 || secondUploadState != 1 || thirdUploadState != 1 || fourthUploadState != 1) {
			ToastUtils.showToast(context, "照片上传中，请稍后再提交");
			return;
		}
		// The loading dialog is dismissed in both callbacks, on success and on error.
		final Dialog dialog = new LoadingDialog(context);
		ApiRequest request = new ApiRequest(context, ApiUrls.uploadCardsPhotoUrl(),
				RequestParams.buildIdPhotoParams(objectKeys[0], objectKeys[1], objectKeys[2], objectKeys[3]),
				new ResultCallback() {
					@Override
					public void onSuccess(String code, String message, JSONObject jsonObject) {
						dialog.dismiss();
						// Only code "00" counts as accepted and closes this screen; any other code
						// shows the server's message.
						if ("00".equals(code)) {
							ToastUtils.showToast(context, "提交成功，请等待审核");
							finish();
						} else {
							ToastUtils.showToast(context, message);
						}
					}

					@Override
					public void onError(VolleyError error, String message) {
						dialog.dismiss();
						ToastUtils.showToast(context, message);
					}
				});
		dialog.show();
		VolleyHelper.addRequest(request);
	}
}
