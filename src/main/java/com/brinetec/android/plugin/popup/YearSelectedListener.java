/*
 * Keeps the month spinner in step with the year spinner by giving it a new month adapter each time
 * a year is picked.
 */
package com.brinetec.android.plugin.popup;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

/**
 * 选择有效期年份后刷新月份：当年只列出本月及以后的月份
 */
final class YearSelectedListener implements AdapterView.OnItemSelectedListener {
	final KeyboardPopup keyboard;
	final ArrayAdapter<String> yearAdapter;
	final Spinner monthSpinner;
	YearSelectedListener(KeyboardPopup keyboard, ArrayAdapter<String> yearAdapter, Spinner monthSpinner) {
		this.keyboard = keyboard;
		this.yearAdapter = yearAdapter;
		this.monthSpinner = monthSpinner;
	}
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 gets monthsFromCurrent, the list that starts at the current month; every
		// later year gets allMonths.
		ArrayAdapter<String> monthAdapter = new ArrayAdapter(keyboard.activity, android.R.layout.simple_spinner_item,
				position == 0 ? keyboard.monthsFromCurrent : keyboard.allMonths);
		// The month spinner uses the standard platform layouts for its closed item and its
		// drop-down rows.
		monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		monthSpinner.setAdapter(monthAdapter);
	}
	/**
	 * When no year is selected, the month list stays as it is.
	 */
	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
