package com.brinetec.android.plugin.popup;

/**
 * 密码键盘的结果回调
 */
public interface KeyboardCallback {
	/**
	 * 点击确认且密码长度合格时调用；validDate 为卡有效期（MM/yy），未选择时为空串
	 */
	void onConfirm(String password, String validDate);

	/**
	 * 点击取消时调用
	 */
	void onCancel();
}
