/*
 * Confirm button of KeyboardPopup: checks the entered password against the popup's minimum length,
 * then closes the popup and hands the password and expiry date to the callback.
 */
package com.brinetec.android.plugin.popup;

import android.view.View;

final class KeyboardConfirmListener implements View.OnClickListener {
	final KeyboardPopup keyboard;
	KeyboardConfirmListener(KeyboardPopup keyboard) {
		this.keyboard = keyboard;
	}
	@Override
	public final void onClick(View view) {
		String password = keyboard.passwordField.getText().toString();
		// A password that is too short, e.g. 5 digits with minLength 6, shows an error message,
		// marks the field background as active and keeps the popup open.
		if (password.length() < keyboard.minLength) {
			keyboard.showMessage("请输入" + keyboard.minLength + "位以上的密码", "brinetec_plugin_editbg_error");
			keyboard.editBgActive = true;
			return;
		}
		String validDate = "";
		// The expiry text is sent only when its view exists and is visible; otherwise onConfirm
		// gets an empty string.
		if (keyboard.validTextView != null && keyboard.validTextView.getVisibility() == View.VISIBLE) {
			validDate = keyboard.validTextView.getText().toString();
		}
		KeyboardCallback callback = keyboard.callback;
		keyboard.dismiss();
		if (callback != null) {
			callback.onConfirm(password, validDate);
		}
	}
}
