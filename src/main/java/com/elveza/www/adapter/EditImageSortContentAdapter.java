/*
 * Shows a grid of images loaded from string URIs, with each cell a square sized so three fit
 * across the screen. The cell width is computed once in the constructor from the screen width and
 * two dimension resources, then applied to each newly inflated cell. Recycled cells get their
 * holder back through the view tag. The shared ImageLoader instance fetches each non-blank entry
 * into its cell.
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
import com.elveza.www.util.ScreenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class EditImageSortContentAdapter extends BaseAdapter {
	// 数据集合
	private List<String> mDataList = new ArrayList<String>();

	private Context mContext;
	private int mScreenWidth;
	private int item_width;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * The context must be an Activity, because it is cast to one to read the screen resolution.
	 */
	public EditImageSortContentAdapter(Context context){
		this.mContext = context;

		mScreenWidth = ScreenUtil.getResolution((Activity)context)[0];
		// Subtracts both side margins and two grid gaps from the screen width, then divides by
		// three using integer division. For example, a 1080-pixel screen with 30-pixel margins and
		// 10-pixel spacing gives (1080 - 80) / 3 = 333.
		item_width = (int) ((mScreenWidth - (mContext.getResources().getDimensionPixelSize(R.dimen.forum_margin_left_and_right)*2 + mContext.getResources().getDimensionPixelSize(R.dimen.forum_gridview_horizontalSpacing) * 2))/3);
		item_width = Math.round(item_width);
	}

	public void setData(List<String> dataList){
		this.mDataList = dataList;
	}
	
	public List<String> getData(){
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
		ViewHolder mViewHolder;
		if(convertView == null){
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.adapter_label_sort_content, null);
			mViewHolder.logo = (ImageView) convertView.findViewById(R.id.label_sort_content_logo);
			ViewGroup.LayoutParams params = mViewHolder.logo.getLayoutParams();
			// The square size is applied only when a cell is first inflated; recycled cells
			// already carry it.
			params.width = item_width;
			params.height = item_width;
			mViewHolder.logo.setLayoutParams(params);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// For a blank or empty entry no load is started, and the ImageView is left as it is.
		if(StringUtils.isNotBlank(mDataList.get(position))){
			imageLoader.displayImage(mDataList.get(position), mViewHolder.logo);
		}

		return convertView;
	}

	class ViewHolder{
		private ImageView logo;
	}

}
