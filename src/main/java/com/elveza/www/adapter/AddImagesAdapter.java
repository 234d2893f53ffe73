/*
 * Feeds a three-column picker grid whose first cell is a camera tile and whose other cells show
 * the held images, so adapter position p shows image p-1. Each cell is a square one third of the
 * screen width after subtracting the margins and spacings read from resources.
 */
package com.elveza.www.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elveza.www.R;
import com.elveza.www.domain.ImageItem;
import com.elveza.www.util.ScreenUtil;
import com.elveza.www.util.image.ImageDisplayer;

import java.util.ArrayList;
import java.util.List;

public class AddImagesAdapter extends BaseAdapter {
	private List<ImageItem> mDataList = new ArrayList<ImageItem>();
	private Context mContext;
	private int mScreenWidth,item_width;
	
	/**
	 * The context is cast to Activity to read the screen resolution, so it must be an Activity.
	 */
	public AddImagesAdapter(Context context) {
		mContext = context;
		mScreenWidth = ScreenUtil.getResolution((Activity)mContext)[0];
		int horizontalSpacing = mContext.getResources().getDimensionPixelSize(R.dimen.forum_margin_left_and_right) * 2 + mContext.getResources().getDimensionPixelSize(R.dimen.forum_gridview_horizontalSpacing) * 2;// 水平方向的间距总大小
		// The arithmetic is integer: a 1080-pixel screen with 60 pixels of spacing gives 1020/3 =
		// 340 pixels per cell.
		item_width = Math.round((mScreenWidth - horizontalSpacing)/ 3); // item的宽度
	}

	public void setData(List<ImageItem> data) {
		mDataList = data;
	}
	
	public List<ImageItem> getData() {
		return mDataList;
	}

	@Override
	public int getCount() {
	    // One slot is added for the camera tile, so every held image has a slot.
	    int count = mDataList == null ? 1 : mDataList.size() + 1;
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 (the camera tile) and positions past the list return null; position 3 returns
		// element 2.
		if(mDataList != null && position - 1 >= 0 && position <= mDataList.size()) 
			return mDataList.get(position - 1);
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	@SuppressLint("ViewHolder")
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call, and convertView is not reused.
		View view = View.inflate(mContext, R.layout.adapter_add_images, null);
		ImageView imageIv = (ImageView) view.findViewById(R.id.add_images_logo);
		ViewGroup.LayoutParams params = imageIv.getLayoutParams();
		params.width = item_width;
		params.height = item_width;
		imageIv.setLayoutParams(params);
		if(position == 0) {
		    imageIv.setBackgroundResource(R.drawable.add_image_camera);
		} else {
		    ImageItem mItem = mDataList.get(position - 1);
		    ImageDisplayer.getInstance(mContext).displayBmp(imageIv, mItem.thumbnailPath, mItem.sourcePath);
		}
		return view;
	}

	/**
	 * 是否显示添加item
	 * @param i
	 */
	private boolean isShowAddItem(int i) {
		// A null list counts as size 0, so index 0 matches.
		int size = mDataList == null ? 0 : mDataList.size();
		return i == size;
	}
}
