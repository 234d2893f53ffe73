/*
 * Callback that fills an empty SwipeMenu when a new row is built.
 */
package com.elveza.www.view.swipemenulistview;

/**
 * 为每一行创建滑出菜单
 */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
