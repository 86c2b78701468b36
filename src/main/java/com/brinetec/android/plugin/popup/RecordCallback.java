package com.brinetec.android.plugin.popup;

/**
 * 录音弹框的结果回调
 */
public interface RecordCallback {
	/**
	 * 点击完成时调用，filePath 为录音文件
	 */
	void onRecordFinish(String filePath);

	/**
	 * 点击取消时调用
	 */
	void onRecordCancel();
}
