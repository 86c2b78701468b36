package com.ixletra.yihuiqianbao.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.m;

/**
 * 自定义请求progress弹出框
 */
public class LoadingDialog extends ProgressDialog {

	private Context context;
	private m request;
	private boolean cancelOnStop;

	public LoadingDialog(Context context) {
		super(context);
		this.context = context;

		// Touching outside the dialog doesn't dismiss it.
		setCanceledOnTouchOutside(false);
		setLoadingMessage("加载中...");
	}

	/**
	 * Returns this so calls can be chained.
	 */
	public LoadingDialog setLoadingMessage(String message) {
		super.setMessage(message);
		return this;
	}

	@Override
	protected void onStop() {
		// request.a(true) is called only when cancelOnStop is true and request is non-null, and
		// before the dialog's own onStop.
		if (cancelOnStop && request != null) {
			request.a(Boolean.valueOf(true));
		}

		super.onStop();
	}
}
