/*
 * Feeds a four-column grid of local image paths, decoding each file into a square bitmap, plus an
 * add tile while fewer than nine paths are held. setData must run before the grid is shown,
 * because it sets shamNum. getCount returns shamNum, and getView uses it to find the add tile;
 * until setData runs the count is zero.
 */
package com.elveza.www.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elveza.www.R;
import com.elveza.www.util.ImageUtils;
import com.elveza.www.util.ScreenUtil;

import java.util.List;

public class PublishPostPictureAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<String> pathList;
	private int shamNum;

	// 获取手机屏幕宽度
	private int mScreenWidth;
	private int item_width;

	public PublishPostPictureAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);

		mScreenWidth = ScreenUtil.getResolution((Activity) context)[0];
		Resources res = context.getResources();
		float margin_dimen = res.getDimensionPixelSize(R.dimen.forum_margin_left_and_right) * 2;

		float spacing = res.getDimensionPixelSize(R.dimen.forum_gridview_horizontalSpacing) * 3;

		// Screen width minus two side margins and three column gaps, divided by four with integer
		// division; e.g. 1080 px, 30 px margin and 10 px spacing give 247.
		item_width = Math.round(mScreenWidth - margin_dimen - spacing) / 4;
	}

	public void setData(List<String> pathList) {
		this.pathList = pathList;
		// For 4 paths shamNum is 5 and position 4 is the add tile; at 9 paths the count equals the
		// size and no add tile appears.
		if (pathList.size() < 9) {
			shamNum = pathList.size() + 1;
		} else {
			shamNum = pathList.size();
		}
	}

	public List<String> getData() {
		return this.pathList;
	}

	@Override
	public int getCount() {
		return shamNum;
	}

	@Override
	public Object getItem(int position) {
		return pathList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.forum_reply_and_publish_item, null);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			// The tile size is set only when the row is first inflated; recycled rows already
			// carry it.
			LayoutParams lp = viewHolder.imageView.getLayoutParams();
			lp.width = item_width;
			lp.height = item_width;
			viewHolder.imageView.setLayoutParams(lp);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (pathList.size() < 9) {
			if (position == shamNum - 1) {
				viewHolder.imageView.setImageResource(R.drawable.pic_add);
			} else {

				// Each bind decodes the file again, passing item_width as both requested
				// dimensions.
				Bitmap bm = ImageUtils.decodeBitmapFromFile(pathList.get(position), item_width, item_width);
				viewHolder.imageView.setImageBitmap(bm);
			}
		} else {
			Bitmap bm = ImageUtils.decodeBitmapFromFile(pathList.get(position), item_width, item_width);
			viewHolder.imageView.setImageBitmap(bm);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
	}
}
