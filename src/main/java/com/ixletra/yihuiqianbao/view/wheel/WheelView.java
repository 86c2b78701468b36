package com.ixletra.yihuiqianbao.view.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.ixletra.yihuiqianbao.view.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮控件: a scrolling wheel of text items, built on the framework NumberPicker. Only a change
 * made by the user (scroll or fling) reaches the changed listeners; setCurrentItem does not.
 */
public class WheelView extends NumberPicker {
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// 只能滚动选择, 不能键盘输入
		setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				for (OnWheelChangedListener listener : changingListeners) {
					listener.onChanged(WheelView.this, oldVal, newVal);
				}
			}
		});
	}

	public void addChangedListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/**
	 * Replaces the items and moves to the first one. An empty adapter shows one blank item.
	 */
	public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		String[] texts = new String[Math.max(count, 1)];
		texts[0] = "";
		for (int i = 0; i < count; i++) {
			texts[i] = viewAdapter.getItemText(i).toString();
		}
		// The old values must go before the range shrinks, or NumberPicker indexes past them.
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(texts.length - 1);
		setDisplayedValues(texts);
		setWrapSelectorWheel(false);
		setValue(0);
	}

	/**
	 * NumberPicker always shows three rows, so the count changes nothing here.
	 */
	public void setVisibleItems(int count) {
	}

	public int getCurrentItem() {
		return getValue();
	}

	public void setCurrentItem(int index) {
		setValue(index);
	}
}
