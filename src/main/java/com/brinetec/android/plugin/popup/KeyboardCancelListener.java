/*
 * Handles the cancel button of KeyboardPopup: it closes the popup, then reports onCancel to the
 * callback, if one is set.
 */
package com.brinetec.android.plugin.popup;

import android.view.View;

final class KeyboardCancelListener implements View.OnClickListener {
	final KeyboardPopup keyboard;
	KeyboardCancelListener(KeyboardPopup keyboard) {
		this.keyboard = keyboard;
	}
	@Override
	public final void onClick(View view) {
		KeyboardCallback callback = keyboard.callback;
		keyboard.dismiss();
		if (callback != null) {
			callback.onCancel();
		}
	}
}
