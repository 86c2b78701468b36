/*
 * Opens a DatePickerDialog for the card expiry date, preset to the current year and month on day
 * 1; ValidDateListener receives the chosen date.
 */
package com.brinetec.android.plugin.popup;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

/**
 * 点击有效期文本时弹出日期选择框
 */
final class ValidDateClickListener implements View.OnClickListener {
	final KeyboardPopup keyboard;
	final ValidDateListener dateListener;
	ValidDateClickListener(KeyboardPopup keyboard, ValidDateListener dateListener) {
		this.keyboard = keyboard;
		this.dateListener = dateListener;
	}
	@Override
	public final void onClick(View view) {
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH counts from zero, and DatePickerDialog expects the same, so the month is
		// passed unchanged.
		new DatePickerDialog(keyboard.activity, dateListener, now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1).show();
	}
}
