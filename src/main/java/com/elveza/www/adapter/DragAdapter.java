package com.elveza.www.adapter;

import android.widget.BaseAdapter;

/**
 * 自定义版块里可拖动排序的网格（view.DragGridView）的适配器类型；
 * 版块适配器只持有它并在版块变动后 notifyDataSetChanged，行由子类提供
 */
public abstract class DragAdapter extends BaseAdapter {
}
