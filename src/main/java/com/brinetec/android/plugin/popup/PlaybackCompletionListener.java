/*
 * Runs when playback of the recording ends and releases the MediaPlayer, so each playback needs a
 * new player.
 */
package com.brinetec.android.plugin.popup;

import android.media.MediaPlayer;

/**
 * 播放完毕：释放播放器并恢复各按钮
 */
final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	final AudioRecordPopup recordPopup;
	PlaybackCompletionListener(AudioRecordPopup recordPopup) {
		this.recordPopup = recordPopup;
	}
	@Override
	public final void onCompletion(MediaPlayer player) {
		player.release();
		// Clears the playing flag and enables start, play and finish again, after
		// RecordPlayListener disabled them.
		recordPopup.isPlaying = false;
		recordPopup.startButton.setEnabled(true);
		recordPopup.playButton.setEnabled(true);
		recordPopup.finishButton.setEnabled(true);
	}
}
