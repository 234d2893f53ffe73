/*
 * List adapter that shows up to eight hot brands, each as an image loaded by the shared
 * ImageLoader together with its name. setData only swaps the list reference. getCount caps the
 * rows, and getView binds each reused row through its ViewHolder.
 */
package com.elveza.www.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.domain.SquareHotBrand;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeSquareHotBrandAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Starts empty so getCount is 0 before setData.
	 */
	private List<SquareHotBrand> mDataList = new ArrayList<SquareHotBrand>();
	
	public HomeSquareHotBrandAdapter(Context mContext) {
		inflater = LayoutInflater.from(mContext);
	}

	public void setData(List<SquareHotBrand> dataList) {
		this.mDataList = dataList;
	}
	
	public List<SquareHotBrand> getData() {
		return mDataList;
	}
	
	@Override
	public int getCount() {
		// Caps the count at 8: 12 brands give 8, 5 give 5, and a null list gives 0.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			// Inflating with the parent but without attaching gives the row the parent's layout
			// params.
			convertView = inflater.inflate(R.layout.square_brand_item, parent,false);
			mViewHolder.image = (ImageView) convertView.findViewById(R.id.brand_iv);
			mViewHolder.title = (TextView) convertView.findViewById(R.id.brand_tv);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		SquareHotBrand brand = mDataList.get(position);
		// Uses the loader's default display options.
		ImageLoader.getInstance().displayImage(brand.getBrandImg(), mViewHolder.image);
		mViewHolder.title.setText(brand.getBrandName());
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView title;
	}
	
}
