/*
 * Play button of AudioRecordPopup: starts playback and stores the result in lastResult.
 */
package com.brinetec.android.plugin.popup;

import android.view.View;

final class RecordPlayListener implements View.OnClickListener {
	final AudioRecordPopup recordPopup;
	RecordPlayListener(AudioRecordPopup recordPopup) {
		this.recordPopup = recordPopup;
	}
	@Override
	public final void onClick(View view) {
		recordPopup.lastResult = recordPopup.playRecording();
		// Start, play and finish are disabled only when the result is 0;
		// PlaybackCompletionListener enables them again when playback ends.
		if (recordPopup.lastResult == 0) {
			recordPopup.startButton.setEnabled(false);
			recordPopup.playButton.setEnabled(false);
			recordPopup.finishButton.setEnabled(false);
		}
	}
}
