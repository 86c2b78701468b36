/*
 * Opens the camera under a generated name and passes that name back to the screen that started
 * this one. paizhao checks the CAMERA permission, stores a fresh name in photoPath and starts the
 * capture with request code 1. On RESULT_OK, onActivityResult puts photoPath into this activity's
 * own launching Intent as "fileName", returns that Intent with result code 1, and finishes.
 */
package com.ixletra.yihuiqianbao.activity.features;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.activity.base.BaseTopActivity;
import com.ixletra.yihuiqianbao.utils.PhotoUtils;
import com.ixletra.yihuiqianbao.utils.common.ToastUtils;

import java.util.Random;

public class ActPhotos extends BaseTopActivity {
	String photoPath;
	String deviceBrand;

	@Override
	public String getTitleText() {
		return "拍照示例";
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_act_photos;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		deviceBrand = android.os.Build.BRAND;
		if (savedInstanceState != null) {
			photoPath = savedInstanceState.getString("photoPath");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// This activity may be recreated while the camera is in front, so the name goes with it.
		outState.putString("photoPath", photoPath);
	}

	public void paizhao(View v) {
		if (PhotoUtils.hasPermission(context, "android.permission.CAMERA")) {
			photoPath = generateFileName();
			Intent captureIntent = PhotoUtils.createCaptureIntent(photoPath);
			startActivityForResult(captureIntent, 1);
		} else {
			ToastUtils.showHint(context, "请开启”星云支付“的相机权限");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 // A cancelled or failed capture leaves this screen open and sets no result.
		 if (resultCode != RESULT_OK) {
		 return;
		 }

		switch (requestCode) {
		case 1:
			Log.e("11", photoPath);
			
			Intent intent = getIntent();
			// The launching Intent is reused as the result, so the caller gets back its own extras
			// plus "fileName".
			intent.putExtra("fileName", photoPath);
			setResult(1, intent);
			finish();
			break;
		}
	}

	/**
	 * 创建文件名
	 * 
	 * @return String
	 */
	private String generateFileName() {
		String digits = "";
		Long now = System.currentTimeMillis();
		Random rn = new Random();
		// The name is the current time in milliseconds followed by four random digits. For
		// example, 1234567890123 with the digits 0, 4, 2, 7 gives "12345678901230427".
		for (int i = 0; i < 4; i++) {
			digits += String.valueOf(rn.nextInt(10));
		}
		return now + digits;
	}

}
