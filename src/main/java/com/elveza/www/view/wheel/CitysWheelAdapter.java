/*
 * Supplies WheelView with one row per City in the array, labelled with that city's name.
 */
package com.elveza.www.view.wheel;

import android.content.Context;

import com.elveza.www.domain.City;

/**
 * 城市滚轮的数据, 显示城市名
 */
public class CitysWheelAdapter<T extends City> implements WheelViewAdapter {
	private final T[] items;

	public CitysWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		// A null array gives zero items, so the wheel draws nothing.
		return items == null ? 0 : items.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		return items[index].getCityName();
	}
}
