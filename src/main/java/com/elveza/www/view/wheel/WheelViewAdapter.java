/*
 * Data contract for WheelView: the item count and the text shown at each index.
 */
package com.elveza.www.view.wheel;

/**
 * 滚轮的数据: 项数和每项显示的文字
 */
public interface WheelViewAdapter {
	int getItemsCount();

	CharSequence getItemText(int index);
}
