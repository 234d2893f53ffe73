/*
 * Shows a strip of image-item thumbnails and marks which items were edited and which one is
 * selected. The owner passes a list with setData and picks an item with setSelectPosition, which
 * redraws the strip. getView then reads the shared list and selectPosition for each row. Drawing
 * the selected row also writes back into that item, setting its edited and selected flags, so
 * rendering changes the list's state.
 */
package com.elveza.www.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elveza.www.R;
import com.elveza.www.domain.ImageItem;
import com.elveza.www.util.image.ImageDisplayer;

import java.util.ArrayList;
import java.util.List;

public class EditImageLogoAdapter extends BaseAdapter {
	// 数据集合
	private List<ImageItem> mDataList = new ArrayList<ImageItem>();

	/**
	 * Index of the highlighted item. -1 matches no position, so nothing is highlighted until
	 * setSelectPosition is called.
	 */
	private int selectPosition = -1;
	
	private Context mContext;
	private ImageDisplayer mImageDisplayer;
	
	public EditImageLogoAdapter(Context context){
		this.mContext = context;
		mImageDisplayer = ImageDisplayer.getInstance(mContext);
	}

	public int getSelectPosition() {
		return selectPosition;
	}

	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
		this.notifyDataSetChanged();
	}

	/**
	 * Keeps the caller's list reference and does not redraw, so the caller must trigger a refresh.
	 * A null list is tolerated by getCount, which then reports 0.
	 */
	public void setData(List<ImageItem> dataList){
		this.mDataList = dataList;
	}
	
	public List<ImageItem> getData(){
		return this.mDataList;
	}
	
	@Override
	public int getCount() {
		return mDataList!=null?mDataList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("ViewHolder")
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is never reused, which is why the
		// ViewHolder lint warning is suppressed.
		ViewHolder mViewHolder = new ViewHolder();
		View view = View.inflate(mContext, R.layout.edit_image_logo, null);
		mViewHolder.logo = (ImageView) view.findViewById(R.id.edit_image_logo_image);
		mViewHolder.mark = (ImageView) view.findViewById(R.id.edit_image_logo_tag);
		mViewHolder.logoSelect = (ImageView) view.findViewById(R.id.edit_image_logo_image_round);
		if(mImageDisplayer != null){
			// The thumbnail path is passed first and the source path second, both taken from the
			// item at this position.
			mImageDisplayer.displayBmp(mViewHolder.logo, mDataList.get(position).thumbnailPath, mDataList.get(position).sourcePath,false);//显示缩略图，取单图片的缩略图地址
		}

		if(mDataList.get(position).isEdited){
			mViewHolder.mark.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.mark.setVisibility(View.INVISIBLE);
		}

		// The selected row hides the edited mark in favour of the round selection frame. The item
		// is flagged as edited here, so after another position is selected this row shows the
		// edited mark.
		if(selectPosition == position){
			mViewHolder.mark.setVisibility(View.INVISIBLE);
			mViewHolder.logoSelect.setVisibility(View.VISIBLE);
			mDataList.get(position).setEdited(true);
			mDataList.get(position).setSelected(true);
		}else{
			mViewHolder.logoSelect.setVisibility(View.GONE);
		}

		return view;
	}
	
	class ViewHolder{
		ImageView logo;//标签图片
		ImageView mark;//是否编辑标记
		ImageView logoSelect;//是否选择
	}

}
