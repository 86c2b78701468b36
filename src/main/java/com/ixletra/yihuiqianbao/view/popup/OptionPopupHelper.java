package com.ixletra.yihuiqianbao.view.popup;

/**
 * Shared pieces of the option popups (SearchWheelPopup, AgentLevelPopup).
 */
public class OptionPopupHelper {

	/**
	 * 选项回调: the chosen value and its position in the list the popup was built from. The two
	 * methods are those of listener.AddressSelectListener.
	 */
	public interface AddressSelectListener extends
			com.ixletra.yihuiqianbao.view.popup.listener.AddressSelectListener {
	}
}
