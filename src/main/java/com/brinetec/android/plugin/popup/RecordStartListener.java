/*
 * Handles the start button. It asks the popup to record up to its duration limit, and only when
 * the result is 0 does it disable all four buttons, show the time view and post the timer
 * runnable.
 */
package com.brinetec.android.plugin.popup;

import android.view.View;

final class RecordStartListener implements View.OnClickListener {
    final AudioRecordPopup recordPopup;
    RecordStartListener(AudioRecordPopup recordPopup) {
        this.recordPopup = recordPopup;
    }
    @Override
    public final void onClick(View view) {
    	int ret = recordPopup.startRecording(recordPopup.durationLimit);
    	// Any non-zero result leaves the buttons and time view unchanged.
    	if (ret == 0) {
			recordPopup.finishButton.setEnabled(false);
			recordPopup.playButton.setEnabled(false);
			recordPopup.startButton.setEnabled(false);
			recordPopup.cancelButton.setEnabled(false);
			recordPopup.timeView.setVisibility(android.view.View.VISIBLE);
			recordPopup.handler.post(recordPopup.timerRunnable);
    	}
    }
}
