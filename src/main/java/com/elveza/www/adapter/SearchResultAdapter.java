/*
 * Shows post search results as one title per text row and keeps the caller's list by reference.
 * Neither setting nor appending refreshes the view, so the caller calls notifyDataSetChanged. A
 * null list gives zero rows.
 */
package com.elveza.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.domain.SearchResult;

import java.util.List;

/**
 * 帖子搜索结果：每行一个帖子标题
 */
public class SearchResultAdapter extends BaseAdapter {
	private Context mContext;
	private List<SearchResult> mResults;

	public SearchResultAdapter(Context context) {
		this.mContext = context;
	}

	public List<SearchResult> getData() {
		return mResults;
	}

	/** 保留调用者的列表：加载更多时往 getData() 里加 */
	public void setData(List<SearchResult> mResults) {
		this.mResults = mResults;
	}

	@Override
	public int getCount() {
		return mResults != null ? mResults.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mResults.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Reuses the recycled row. The inflated hot_label_tv root is cast to TextView, so it
			// must remain a plain TextView.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.hot_label_tv, parent, false);
		}
		((TextView) convertView).setText(mResults.get(position).getTitle());
		return convertView;
	}
}
