/*
 * Keeps the system soft keyboard hidden when the password field is tapped, so digits come only
 * from the popup's own keys.
 */
package com.brinetec.android.plugin.popup;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 点击密码框时不弹系统键盘，只用弹框自带的乱序数字键
 */
final class PasswordFieldClickListener implements View.OnClickListener {
	final KeyboardPopup keyboard;
	PasswordFieldClickListener(KeyboardPopup keyboard) {
		this.keyboard = keyboard;
	}
	@Override
	public final void onClick(View view) {
		InputMethodManager imm = (InputMethodManager) keyboard.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// getSystemService may return null, and then nothing is hidden.
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
