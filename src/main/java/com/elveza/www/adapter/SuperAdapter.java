/*
 * Holds the row list and layout ids and drives getView: it picks the layout, gets a holder from
 * SuperViewHolder and calls the subclass's convert. Edits go through setDatas and removeData,
 * which refresh at once.
 */
package com.elveza.www.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用适配器: 子类只需实现 convert 填充一行.
 * 单布局用 (Context, List, int), 多布局用 (Context, List, int[]) 并重写 getItemViewType/getViewTypeCount,
 * 每行的布局取 layoutIds[getItemViewType(position)].
 */
public abstract class SuperAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	protected int[] layoutIds;

	public SuperAdapter(Context context, List<T> datas, int layoutId) {
		this(context, datas, new int[] { layoutId });
	}

	public SuperAdapter(Context context, List<T> datas, int[] layoutIds) {
		this.mContext = context;
		// A null list is swapped for an empty one, so getCount has a list to size.
		this.mDatas = datas != null ? datas : new ArrayList<T>();
		this.layoutIds = layoutIds;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 多布局时按类型取布局, 复用的 convertView 由 ListView 按同一类型交回
		int layoutId = layoutIds[layoutIds.length > 1 ? getItemViewType(position) : 0];
		SuperViewHolder holder = SuperViewHolder.getViewHolder(mContext, convertView, parent, layoutId, position);
		convert(holder, getItem(position), position);
		return holder.getConvertView();
	}

	/** 填充一行数据 */
	public abstract void convert(SuperViewHolder holder, T item, int position);

	public List<T> getDatas() {
		return mDatas;
	}

	/** 替换数据并刷新 */
	public void setDatas(List<T> datas) {
		this.mDatas = datas != null ? datas : new ArrayList<T>();
		notifyDataSetChanged();
	}

	/** 删除一行并刷新 */
	public void removeData(int position) {
		// List.remove(int) shifts later rows up by one, and an out-of-range position throws.
		mDatas.remove(position);
		notifyDataSetChanged();
	}
}
