/*
 * List adapter that shows up to eight hot labels as TextViews; tapping one opens CircleActivity
 * for that label. Rows are reused through a ViewHolder, and the click listener is rebound on every
 * getView call.
 */
package com.elveza.www.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.circle.CircleActivity;
import com.elveza.www.domain.SquareHotLabel;

import java.util.ArrayList;
import java.util.List;

public class HomeSquareHotLabelAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<SquareHotLabel> mDataList = new ArrayList<SquareHotLabel>();
	
	public HomeSquareHotLabelAdapter(Context mContext) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	public void setData(List<SquareHotLabel> dataList) {
		this.mDataList = dataList;
	}
	
	public List<SquareHotLabel> getData() {
		return mDataList;
	}
	
	@Override
	public int getCount() {
		// The same cap as the brand list: more than 7 labels show 8, and a null list shows none.
		return mDataList != null ? (mDataList.size() > 7 ? 8 : mDataList.size()) :  0;
	}
	
	@Override
	public Object getItem(int position) {
		return mDataList != null ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.hot_label_tv, parent,false);
			// The layout's root is itself the TextView, so it is cast directly.
			mViewHolder.title = (TextView) convertView;
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.title.setText(mDataList.get(position).getTipName());
		// A new listener is set on each bind so a reused row opens the label it now shows, not the
		// one it first showed.
		mViewHolder.title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CircleActivity.class);
				// The list is read at click time, so the click sees whatever setData stored last
				// at that position.
				intent.putExtra("circleID", mDataList.get(position).getTipID());
				intent.putExtra("circleName", mDataList.get(position).getTipName());
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		TextView title;
	}
	
}
