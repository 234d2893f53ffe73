/*
 * Lists hot tags by their tip title, one TextView row per HotLabel, using the same hot_label_tv
 * layout as the search history. setmLists swaps the list and redraws it, and a null list shows no
 * rows.
 */
package com.elveza.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.domain.HotLabel;

import java.util.List;

/**
 * 热门标签列表：每行一个标签名
 */
public class HotLabelAdapter extends BaseAdapter {
	private Context mContext;
	private List<HotLabel> mLists;

	public HotLabelAdapter(Context context) {
		this.mContext = context;
	}

	public List<HotLabel> getmLists() {
		return mLists;
	}

	/** 换数据后马上刷新 */
	public void setmLists(List<HotLabel> mLists) {
		this.mLists = mLists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mLists != null ? mLists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The root view is the TextView itself, so a recycled row only needs new text.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.hot_label_tv, parent, false);
		}
		((TextView) convertView).setText(mLists.get(position).getTipTitle());
		return convertView;
	}
}
