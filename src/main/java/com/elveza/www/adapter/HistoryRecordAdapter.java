/*
 * Lists past search keywords with one TextView row per HistoryRecord; getItem returns the keyword
 * string rather than the record. setData only stores the list and getData returns the same object,
 * so the caller refreshes the adapter after changing it.
 */
package com.elveza.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.domain.HistoryRecord;

import java.util.List;

/**
 * 搜索历史：每行一个搜过的关键字
 */
public class HistoryRecordAdapter extends BaseAdapter {
	private Context mContext;
	private List<HistoryRecord> mRecords;

	public HistoryRecordAdapter(Context context) {
		this.mContext = context;
	}

	public List<HistoryRecord> getData() {
		return mRecords;
	}

	public void setData(List<HistoryRecord> mRecords) {
		this.mRecords = mRecords;
	}

	@Override
	public int getCount() {
		return mRecords != null ? mRecords.size() : 0;
	}

	/** 条目是关键字本身：ForumSearchActivity 点历史时把它当 String 读回 */
	@Override
	public Object getItem(int position) {
		return mRecords.get(position).getName();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The root of hot_label_tv is the TextView itself, which the cast below relies on. The
			// layout is inflated against the parent for its layout params but isn't attached to
			// it.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.hot_label_tv, parent, false);
		}
		((TextView) convertView).setText(mRecords.get(position).getName());
		return convertView;
	}
}
