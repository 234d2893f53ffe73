/*
 * Shows circle search results as rows with a title and a share count, reusing row views through a
 * ViewHolder kept in the row's tag.
 */
package com.elveza.www.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.domain.SearchCircle;

import java.util.List;

public class SearchCircleAdapter extends BaseAdapter {
	private Context mContext;
	private List<SearchCircle> mLists;

	public SearchCircleAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public List<SearchCircle> getmLists() {
		return mLists;
	}

	/**
	 * Unlike a plain field setter, replacing the list here also calls notifyDataSetChanged, so the
	 * list redraws at once.
	 */
	public void setmLists(List<SearchCircle> mLists) {
		this.mLists = mLists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Before any list is set the adapter reports no rows.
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_search_circle, null);
			mViewHolder.title = (TextView) convertView.findViewById(R.id.search_circle_item_title);
			mViewHolder.shareNums = (TextView) convertView.findViewById(R.id.search_circle_item_nums);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Colors are set on every bind, so a recycled row always gets the search_circle_item
		// color.
		mViewHolder.title.setTextColor(mContext.getResources().getColor(R.color.search_circle_item));
		mViewHolder.title.setText(mLists.get(position).getResultContent());
		mViewHolder.shareNums.setTextColor(mContext.getResources().getColor(R.color.search_circle_item));
		// The count is followed by a fixed suffix; e.g. a share count of 12 is shown as "12条分享".
		mViewHolder.shareNums.setText(new StringBuilder().append(mLists.get(position).getSharedNum()).append("条分享").toString());

		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView shareNums;
	}
}
