/*
 * Cancel button of AudioRecordPopup: stops any recording, closes the popup and reports
 * onRecordCancel to the listener, if one is set; no file path is passed.
 */
package com.brinetec.android.plugin.popup;

import android.view.View;

final class RecordCancelListener implements View.OnClickListener {
	final AudioRecordPopup recordPopup;
	RecordCancelListener(AudioRecordPopup recordPopup) {
		this.recordPopup = recordPopup;
	}
	@Override
	public final void onClick(View view) {
		recordPopup.stopRecording();
		RecordCallback callback = recordPopup.recordListener;
		recordPopup.dismiss();
		if (callback != null) {
			callback.onRecordCancel();
		}
	}
}
