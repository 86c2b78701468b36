package com.ixletra.yihuiqianbao.view.wheel;

/**
 * Wheel changed listener interface.
 * The onChanged() method is called whenever the current wheel item is changed by the user.
 */
public interface OnWheelChangedListener {
	/**
	 * @param wheel    the wheel view whose state has changed
	 * @param oldValue the old value of current item
	 * @param newValue the new value of current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
