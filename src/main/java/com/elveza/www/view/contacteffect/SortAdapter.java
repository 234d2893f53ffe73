/*
 * Adapter over a BrandSort list. Each row shows the brand name, and the first row for each first
 * letter also shows that letter as a header. Headers mark group starts only if the list is ordered
 * so that equal letters are adjacent, as PinyinComparator orders them.
 */
package com.elveza.www.view.contacteffect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.www.R;

import java.util.List;

/**
 * 按首字母分组的品牌列表: 每组第一项上方显示该组的字母
 */
public class SortAdapter extends BaseAdapter {
	private final Context mContext;
	/**
	 * Held by reference, so the caller's changes show after notifyDataSetChanged.
	 */
	private final List<BrandSort> list;

	public SortAdapter(Context mContext, List<BrandSort> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			// The holder keeps the two TextViews so recycled rows skip findViewById.
			view = View.inflate(mContext, R.layout.contacteffect_sort_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.contacteffect_catalog);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.contacteffect_title);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		BrandSort brand = list.get(position);
		// 该组第一项显示字母
		String letters = brand.getSortLetters();
		// A row is a group start when it is the first with its letter. For example, in [A, B, B]
		// rows 0 and 1 show a header and row 2 does not. The match uses only the first char, but
		// the header shows the whole sort string.
		if (position == getPositionForSection(letters.charAt(0))) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(letters);
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(brand.getName());
		return view;
	}

	/** 首字母为section的第一项的位置, 没有时为-1 */
	public int getPositionForSection(char section) {
		// Linear scan from the top, so each call costs O(n), and getView calls it for every row.
		for (int i = 0; i < getCount(); i++) {
			if (list.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
	}
}
