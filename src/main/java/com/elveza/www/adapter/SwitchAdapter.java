/*
 * Renders each string of the type list into a hot_label_tv text row. getItem returns the string
 * itself, and the item id is just the position.
 */
package com.elveza.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.www.R;

import java.util.ArrayList;

/**
 * 帖子列表的切换类型（SwitchPopWindow 里的列表）；持有调用者的列表，
 * 调用者改了列表再 notifyDataSetChanged
 */
public class SwitchAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> mTypes;

	public SwitchAdapter(Context context, ArrayList<String> types) {
		this.mContext = context;
		this.mTypes = types;
	}

	@Override
	public int getCount() {
		return mTypes != null ? mTypes.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Reuses the recycled row. The inflated root is cast to TextView, so hot_label_tv must
			// stay a bare TextView.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.hot_label_tv, parent, false);
		}
		((TextView) convertView).setText(mTypes.get(position));
		return convertView;
	}
}
