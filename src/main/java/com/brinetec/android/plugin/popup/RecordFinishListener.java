/*
 * Finish button of AudioRecordPopup: stops recording, keeps the result of stopRecording in
 * lastResult, closes the popup and passes recordFile to onRecordFinish.
 */
package com.brinetec.android.plugin.popup;

import android.view.View;

final class RecordFinishListener implements View.OnClickListener {
	final AudioRecordPopup recordPopup;
	RecordFinishListener(AudioRecordPopup recordPopup) {
		this.recordPopup = recordPopup;
	}
	@Override
	public final void onClick(View view) {
		recordPopup.lastResult = recordPopup.stopRecording();
		RecordCallback callback = recordPopup.recordListener;
		recordPopup.dismiss();
		if (callback != null) {
			callback.onRecordFinish(recordPopup.recordFile);
		}
	}
}
