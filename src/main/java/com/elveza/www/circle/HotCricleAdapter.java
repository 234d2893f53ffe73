/*
 * Adapts a list of Circle objects to rows, each showing one circle's name in an inflated text
 * view; the list is held by reference and replaced whole through setData.
 */
package com.elveza.www.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.www.R;

import java.util.List;

/**
 * 选圈子页的热门圈子：每行一个圈子名
 */
public class HotCricleAdapter extends BaseAdapter {
	private List<Circle> mCircles;
	private Context mContext;

	/**
	 * circles may be null; getCount then reports no rows.
	 */
	public HotCricleAdapter(List<Circle> circles, Context context) {
		this.mCircles = circles;
		this.mContext = context;
	}

	/** 换数据后马上刷新 */
	public void setData(List<Circle> circles) {
		// Stores the given list itself, not a copy, so later changes to it show on the next
		// refresh.
		this.mCircles = circles;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mCircles != null ? mCircles.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mCircles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled views are reused; the layout's root must be a TextView because of the cast
			// below.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.hot_label_tv, parent, false);
		}
		((TextView) convertView).setText(mCircles.get(position).getCircleName());
		return convertView;
	}
}
