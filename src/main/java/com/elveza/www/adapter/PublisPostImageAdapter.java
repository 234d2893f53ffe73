/*
 * Feeds a four-column picture grid of up to nine selected images followed by an add tile. Tile
 * size is fixed once in the constructor from the screen width. getCount, getItem and isShowAddItem
 * all treat the slot at index size as the add tile, which disappears once nine images are held.
 */
package com.elveza.www.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elveza.www.R;
import com.elveza.www.domain.ImageItem;
import com.elveza.www.util.ScreenUtil;
import com.elveza.www.util.image.ImageDisplayer;

import java.util.ArrayList;
import java.util.List;

public class PublisPostImageAdapter extends BaseAdapter {
	private List<ImageItem> mDataList;

	private Context mContext;
	// 获取手机屏幕宽度
	private int mScreenWidth;
	private int item_width;

	public PublisPostImageAdapter(Context context) {
		this.mDataList = new ArrayList<ImageItem>();
		this.mContext = context;

		// getResolution is given an Activity, so the context must be one.
		mScreenWidth = ScreenUtil.getResolution((Activity) context)[0];
		Resources res = mContext.getResources();
		float margin_dimen = res.getDimensionPixelSize(R.dimen.forum_margin_left_and_right) * 2;

		float spacing = res.getDimensionPixelSize(R.dimen.forum_gridview_horizontalSpacing) * 3;

		// Two side margins and the three gaps between four columns are removed before dividing;
		// e.g. 1080 px wide, 30 px margin and 10 px spacing give (1080 - 60 - 30) / 4 = 247 by
		// integer division.
		item_width = Math.round(mScreenWidth - margin_dimen - spacing) / 4;
	}

	public void setData(List<ImageItem> dataList) {
		this.mDataList = dataList;
	}

	public List<ImageItem> getData() {
		return this.mDataList;
	}

	@Override
	public int getCount() {
		// With no list the grid shows only the add tile; with 3 images it reports 4 cells, the
		// last being the add tile at position 3.
		if (mDataList == null) {
			return 1;
		} else if (mDataList != null && mDataList.size() == 9) {
			return mDataList.size();
		} else {
			return mDataList.size() + 1;
		}
	}

	@Override
	public Object getItem(int position) {
		if (mDataList != null && mDataList.size() == 9) {
			return mDataList.get(position);
		} else if (mDataList != null && position >= 0 && position < mDataList.size()) {
			return mDataList.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Every call inflates a fresh view instead of using convertView, which the lint
		// suppression above allows.
		View view = View.inflate(mContext, R.layout.forum_reply_and_publish_item, null);
		ImageView iv_img = (ImageView) view.findViewById(R.id.imageView);
		LayoutParams lp = iv_img.getLayoutParams();
		lp.width = item_width;
		lp.height = item_width;
		iv_img.setLayoutParams(lp);
		if (isShowAddItem(position)) {
			iv_img.setBackgroundResource(R.drawable.pic_add);
		} else {
			final ImageItem item = mDataList.get(position);
			ImageDisplayer.getInstance(mContext).displayBmp(iv_img, item.thumbnailPath, item.sourcePath);
		}
		return view;
	}

	/**
	 * @Description: 根据position 返回当前需要显示"添加"按钮的位置 
	 */
	private boolean isShowAddItem(int position) {
		int size = mDataList == null ? 0 : mDataList.size();
		return position == size;
	}
}
