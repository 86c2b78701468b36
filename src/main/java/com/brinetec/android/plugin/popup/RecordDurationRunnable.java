/*
 * Background task that caps the recording length: it waits durationLimit seconds, then stops the
 * recording if it is still running.
 */
package com.brinetec.android.plugin.popup;

/**
 * 在后台线程中等待录音时长上限，到时停止录音
 */
final class RecordDurationRunnable implements Runnable {
	final AudioRecordPopup recordPopup;
	final int durationLimit;
	RecordDurationRunnable(AudioRecordPopup recordPopup, int durationLimit) {
		this.recordPopup = recordPopup;
		this.durationLimit = durationLimit;
	}
	@Override
	public final void run() {
		// Checks the clock every 100 ms until the deadline; a limit of 60 gives now + 60000 ms. An
		// interrupt ends the wait early, sets the interrupt flag again and still reaches the stop
		// check.
		long end = System.currentTimeMillis() + durationLimit * 1000L;
		try {
			while (System.currentTimeMillis() < end) {
				Thread.sleep(100);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (recordPopup.isRecording) {
			recordPopup.lastResult = recordPopup.stopRecording();
		}
	}
}
