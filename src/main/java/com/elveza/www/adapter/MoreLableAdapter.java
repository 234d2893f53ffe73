/*
 * Lists brand search results as single-line text rows. Callers hand over the list with setDatas,
 * which refreshes the view at once, and each row shows the item's getCircleName. A null list
 * yields zero rows.
 */
package com.elveza.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.circle.SearchBrand;

import java.util.List;

/**
 * 标签编辑里搜到的品牌：每行一个品牌名
 */
public class MoreLableAdapter extends BaseAdapter {
	private Context mContext;
	private List<SearchBrand> mDatas;

	public MoreLableAdapter(Context context) {
		this.mContext = context;
	}

	/** 换数据后马上刷新；null 清空列表 */
	public void setDatas(List<SearchBrand> mDatas) {
		this.mDatas = mDatas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas != null ? mDatas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Reuses the recycled row when one is given. The root of hot_label_tv is cast straight
			// to TextView, so that layout must stay a bare TextView.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.hot_label_tv, parent, false);
		}
		((TextView) convertView).setText(mDatas.get(position).getCircleName());
		return convertView;
	}
}
