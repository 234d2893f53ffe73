/*
 * Ordered items for one row's swipe menu, filled by a SwipeMenuCreator and read when the row is
 * built.
 */
package com.elveza.www.view.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行滑出的菜单: 从左到右的菜单项
 */
public class SwipeMenu {
	private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
