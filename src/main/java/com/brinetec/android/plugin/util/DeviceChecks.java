/*
 * Tests whether the device can record 8 kHz mono 16-bit PCM.
 */
package com.brinetec.android.plugin.util;

import android.media.AudioFormat;
import android.media.AudioRecord;

/**
 * 设备能力检查
 */
public final class DeviceChecks {

	private DeviceChecks() {
	}

	/**
	 * 设备能否以 8kHz 单声道录音（录音缓冲区大小有效）
	 */
	public static boolean canRecord() {
		int size = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// getMinBufferSize returns a negative error code for unsupported settings, so only a
		// positive size counts as support.
		return size > 0;
	}
}
