/*
 * Clear button of KeyboardPopup: empties the password field, which drops every digit entered so
 * far.
 */
package com.brinetec.android.plugin.popup;

import android.view.View;

final class KeyboardClearListener implements View.OnClickListener {
	final KeyboardPopup keyboard;
	KeyboardClearListener(KeyboardPopup keyboard) {
		this.keyboard = keyboard;
	}
	@Override
	public final void onClick(View view) {
		keyboard.passwordField.setText("");
	}
}
