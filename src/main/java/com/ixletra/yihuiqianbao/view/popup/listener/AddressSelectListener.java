/*
 * Callbacks a picker uses to report the chosen value's text and its position.
 */
package com.ixletra.yihuiqianbao.view.popup.listener;

public interface AddressSelectListener {
	/**
	 * 当picker中的某一项被选中时
	 */
	void onValueSelected(String newVal);

	/**
	 * 当picker某一项被选中时的position
	 */
	void onPositionSelected(int position);

}
