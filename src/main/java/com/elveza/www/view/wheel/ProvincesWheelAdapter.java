/*
 * Supplies WheelView with provinces, counting only the leading non-null entries of the array.
 */
package com.elveza.www.view.wheel;

import android.content.Context;

import com.elveza.www.domain.Province;

/**
 * 省份滚轮的数据, 显示省名; 数组中为null的位置不算
 */
public class ProvincesWheelAdapter<T extends Province> implements WheelViewAdapter {
	private final T[] items;
	private int count;

	public ProvincesWheelAdapter(Context context, T[] items) {
		this.items = items;
		// Counting stops at the first null, so for {A, B, null, C} the count is 2 and C is never
		// offered.
		while (count < items.length && items[count] != null) {
			count++;
		}
	}

	@Override
	public int getItemsCount() {
		return count;
	}

	@Override
	public CharSequence getItemText(int index) {
		return items[index].getProvinceName();
	}
}
