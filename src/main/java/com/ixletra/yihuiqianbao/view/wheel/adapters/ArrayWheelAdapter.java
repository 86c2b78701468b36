package com.ixletra.yihuiqianbao.view.wheel.adapters;

import android.content.Context;

/**
 * The simple Array wheel adapter: one text item per array element.
 *
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> {
	private Context context;
	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			T item = items[index];
			return item == null ? "" : item.toString();
		}
		return "";
	}
}
