/*
 * Timer for the seconds display that posts itself again on the popup's handler and runs until
 * recording stops.
 */
package com.brinetec.android.plugin.popup;

/**
 * 录音计时：录音中每秒刷新一次时长；录音结束后恢复各按钮，并为下次录音清零
 */
final class RecordTimerRunnable implements Runnable {
	final AudioRecordPopup recordPopup;
	/**
	 * The next value to show; it resets to 0 when recording ends.
	 */
	int seconds;
	RecordTimerRunnable(AudioRecordPopup recordPopup) {
		this.recordPopup = recordPopup;
	}
	@Override
	public final void run() {
		// With no handler there is nothing to post to, so the loop stops.
		if (recordPopup.handler == null) {
			return;
		}
		if (recordPopup.isRecording) {
			recordPopup.timeView.setText(seconds + "\"");
			seconds++;
			// Posts itself again every 1000 ms while isRecording holds, so the label reads 0", 1",
			// 2" and so on.
			recordPopup.handler.postDelayed(this, 1000);
		} else {
			seconds = 0;
			recordPopup.startButton.setEnabled(true);
			recordPopup.playButton.setEnabled(true);
			recordPopup.finishButton.setEnabled(true);
			recordPopup.cancelButton.setEnabled(true);
		}
	}
}
