package com.ixletra.yihuiqianbao.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.Request;

/**
 * 自定义请求progress弹出框
 */
public class LoadingDialog extends ProgressDialog {

	private Context context;
	private Request<?> request;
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
		// request.cancel() is called only when cancelOnStop is true and request is non-null, and
		// before the dialog's own onStop.
		if (cancelOnStop && request != null) {
			request.cancel();
		}

		super.onStop();
	}
}
