/*
 * Backs the image-picker grid. An optional camera cell at position 0 is modelled as a null item,
 * so getItem and getCount shift indexes by one when it is shown. The selected paths list is held
 * by reference, so a caller that edits it and calls notifyDataSetChanged updates the checkmarks.
 */
package com.elveza.www.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elveza.www.R;
import com.elveza.www.domain.ImageItem;
import com.elveza.www.util.image.ImageDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择的网格: 显示相机时第一格是相机, 其后是图片; 选中的图片打勾
 */
public class MultiImageAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private boolean showCamera;
	private boolean showSelectIndicator = true;
	private List<ImageItem> mDataList = new ArrayList<ImageItem>();
	private List<String> mSelectedList = new ArrayList<String>();

	public MultiImageAdapter(Context context, boolean showCamera) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.showCamera = showCamera;
	}

	public void setData(List<ImageItem> list) {
		// A null list becomes empty, so getCount has a list to size.
		mDataList = list == null ? new ArrayList<ImageItem>() : list;
		notifyDataSetChanged();
	}

	/** 已选图片的路径 */
	public void setSelectedList(List<String> selected) {
		mSelectedList = selected;
		notifyDataSetChanged();
	}

	public void showSelectIndicator(boolean show) {
		// No refresh happens here; the new setting shows on the next getView.
		showSelectIndicator = show;
	}

	public boolean isShowCamera() {
		return showCamera;
	}

	@Override
	public int getCount() {
		return showCamera ? mDataList.size() + 1 : mDataList.size();
	}

	@Override
	public ImageItem getItem(int position) {
		if (showCamera) {
			// With the camera shown and five images, getCount is 6 and position 3 returns
			// mDataList.get(2). Position 0 returns null for the camera.
			return position == 0 ? null : mDataList.get(position - 1);
		}
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.multi_image_grid_item, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.checkmark = (ImageView) convertView.findViewById(R.id.checkmark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageItem item = getItem(position);
		// The camera label is looked up on each bind rather than held, and it is shown only for
		// the null camera cell.
		convertView.findViewById(R.id.camera_tv).setVisibility(item == null ? View.VISIBLE : View.GONE);
		if (item == null) {// 相机
			holder.image.setImageResource(R.drawable.add_image_camera);
			holder.checkmark.setVisibility(View.GONE);
		} else {
			ImageDisplayer.getInstance(mContext).displayBmp(holder.image, item.thumbnailPath, item.sourcePath);
			// The checkmark needs both the indicator switch on and the image's sourcePath in the
			// selected list.
			holder.checkmark.setVisibility(showSelectIndicator && mSelectedList.contains(item.sourcePath)
					? View.VISIBLE : View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView image;
		ImageView checkmark;
	}
}
