/*
 * Holds one share material item: its name, image and link addresses, caption text, and four
 * doubles giving the QR code's size and position. The class has getters only.
 */
package com.ixletra.yihuiqianbao.models;

/**
 * 分享素材（二维码海报或注册链接），由 Gson 从素材列表的 list 填充。
 * android_* 是二维码在背景图上的大小和位置（背景图像素），ShareQRActivity 用 getDoubleExtra 读取。
 */
public class ShareQRcode {
	private String name;// 素材名称
	private String nailPic;// 缩略图地址
	private String url;// 背景图地址或注册页地址
	private String document;// 分享文案
	/**
	 * These primitive doubles stay 0.0 when no value is ever assigned.
	 */
	private double android_width;
	private double android_height;
	private double android_position_x;
	private double android_position_y;

	public String getName() {
		return name;
	}

	public String getNailPic() {
		return nailPic;
	}

	public String getUrl() {
		return url;
	}

	public String getDocument() {
		return document;
	}

	public double getAndroid_width() {
		return android_width;
	}

	public double getAndroid_height() {
		return android_height;
	}

	public double getAndroid_position_x() {
		return android_position_x;
	}

	public double getAndroid_position_y() {
		return android_position_y;
	}
}
