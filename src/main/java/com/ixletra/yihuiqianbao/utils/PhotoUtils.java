package com.ixletra.yihuiqianbao.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照工具: the camera writes each photo to PHOTO_DIR/<fileName>.jpg, where the screens that
 * take the photo and the one that uploads it both find it by the same file name.
 */
public class PhotoUtils {
	public static final String PHOTO_DIR = "yihuiqianbao";

	/**
	 * 是否已获得权限
	 */
	public static boolean hasPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 拍照Intent: the photo goes to the file getPhotoFile(fileName).
	 */
	public static Intent createCaptureIntent(String fileName) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getPhotoFile(fileName)));
		return intent;
	}

	/**
	 * 照片文件, its folder created when missing.
	 */
	public static File getPhotoFile(String fileName) {
		File dir = new File(Environment.getExternalStorageDirectory(), PHOTO_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, fileName + ".jpg");
	}
}
