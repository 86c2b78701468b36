package com.ixletra.yihuiqianbao.models;

import java.io.Serializable;

/**
 * 支付通道（接口返回的 ports 数组中的一项，由 Gson 填充）
 */
public class T0_ZhiFuTongDao implements Serializable {
	private String code;// 通道编码 120 微信 121 支付宝
	private String title;// 通道名称
	private String sub_title;// 通道说明
	private String port_type;// QRCODE 二维码 H5 网页 NATIVE 快捷

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSub_title() {
		return sub_title;
	}

	public String getPort_type() {
		return port_type;
	}
}
