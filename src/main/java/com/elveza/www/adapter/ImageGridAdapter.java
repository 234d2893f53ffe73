/*
 * Shows the pictures of one album in a grid, with a check box on each cell that reflects
 * ImageItem.isSelected. setData stores the album's items, and setSelectData then rewrites
 * isSelected on those same objects. The order is therefore setData, then setSelectData, then a
 * refresh, because neither method calls notifyDataSetChanged.
 */
package com.elveza.www.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.elveza.www.R;
import com.elveza.www.domain.ImageItem;
import com.elveza.www.util.image.ImageDisplayer;

import java.util.List;

/**
 * 选图：一个相册的图片，已选的打勾
 */
public class ImageGridAdapter extends BaseAdapter {
	private Context mContext;
	private List<ImageItem> mDataList;

	public ImageGridAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(List<ImageItem> dataList) {
		this.mDataList = dataList;
	}

	/**
	 * 已选的图片（可能是上次选的、从 Intent 里读回的另一批对象）按 imageId 在当前图片里标出选中
	 */
	public void setSelectData(List<ImageItem> selectList) {
		if (mDataList == null) {
			return;
		}
		for (ImageItem item : mDataList) {
			// Every flag is cleared first so pictures from an earlier selection don't stay
			// checked; a null selectList leaves every picture unchecked.
			item.isSelected = false;
			if (selectList != null) {
				for (ImageItem select : selectList) {
					// Matching uses imageId rather than object identity, so items without an
					// imageId are never selected. Example: a selection holding id "12" marks the
					// item whose imageId equals "12", and the inner search then stops.
					if (item.imageId != null && item.imageId.equals(select.imageId)) {
						item.isSelected = true;
						break;
					}
				}
			}
		}
	}

	@Override
	public int getCount() {
		return mDataList != null ? mDataList.size() : 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.select_picture_item, null);
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.cb_check = (CheckBox) convertView.findViewById(R.id.checkmark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageItem item = mDataList.get(position);
		// Both the thumbnail path and the source path are passed to ImageDisplayer.
		ImageDisplayer.getInstance(mContext).displayBmp(holder.iv_img, item.thumbnailPath, item.sourcePath);
		holder.cb_check.setChecked(item.isSelected);
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_img;
		CheckBox cb_check;
	}
}
