/*
 * Writes the picked date into the expiry text as MM/yy.
 */
package com.brinetec.android.plugin.popup;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Locale;

/**
 * 有效期选择结果，以 MM/yy 显示在有效期文本上
 */
final class ValidDateListener implements DatePickerDialog.OnDateSetListener {
	final KeyboardPopup keyboard;
	ValidDateListener(KeyboardPopup keyboard) {
		this.keyboard = keyboard;
	}
	@Override
	public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		// month counts from zero, hence the +1, and only the last two digits of the year are kept;
		// month 2 in a year ending in 31 gives "03/31".
		keyboard.validTextView.setText(String.format(Locale.US, "%02d/%02d", month + 1, year % 100));
	}
}
