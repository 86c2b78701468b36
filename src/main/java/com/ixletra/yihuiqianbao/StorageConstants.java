/*
 * Storage paths built once at class load from the external storage root, plus the name of an
 * order-id key.
 */
package com.ixletra.yihuiqianbao;

import android.os.Environment;

public class StorageConstants {

	public static String imagePath = Environment.getExternalStorageDirectory()
			+ "/image.jpg";

	public static String storageRootPath = Environment
			.getExternalStorageDirectory() + "";

	public static String ORDER_ID_KEY = "orderid";
}
