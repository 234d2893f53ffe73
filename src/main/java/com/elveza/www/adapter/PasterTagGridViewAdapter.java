/*
 * Shows a grid of square tag images loaded by URL through Universal Image Loader. Each tile's side
 * is a third of the screen width left after fixed margins and paddings, computed once in the
 * constructor. setData replaces the URL list without redrawing, so the caller notifies the adapter
 * afterwards.
 */
package com.elveza.www.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elveza.www.R;
import com.elveza.www.listener.AnimateFirstDisplayListener;
import com.elveza.www.util.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * ClassName:确认选择的标签 <br/>
 */
public class PasterTagGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<String> mTagsList;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private int mScreenWidth;
	private int item_width;
	
	public PasterTagGridViewAdapter(Context context) {
		this.context = context;
		int[] size = ScreenUtil.getResolution((Activity) context);
		mScreenWidth = size[0];
		// Math.round yields an int, so the division by 3 truncates. For example, a 1080 px screen
		// with marginRight 20, fragment margin 30 and user padding 15 gives 1080 - (20 + 60 + 30 +
		// 30) = 940, and 940 / 3 = 313. The user padding enters through two terms of twice each.
		item_width = Math.round(mScreenWidth - (context.getResources()
				.getDimension(R.dimen.image_button_marginRight)
				+ context.getResources().getDimension(R.dimen.custom_fragment_marginLeftAndRight) * 2
				+ context.getResources().getDimensionPixelSize(R.dimen.custom_userMessage_paddingLeft) * 2
				+ context.getResources().getDimensionPixelSize(R.dimen.custom_userMessage_paddingLeft) * 2)) / 3;
		// The tag background drawable shows while loading, for an empty URI and on failure. Images
		// are cached in memory and on disk and decoded as RGB_565, which uses half the memory per
		// pixel of ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.tags_circle_bg)
		.showImageForEmptyUri(R.drawable.tags_circle_bg)
		.showImageOnFail(R.drawable.tags_circle_bg).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void setData(List<String> mTagsList) {
		this.mTagsList = mTagsList;
	}
	public List<String> getData() {
		return mTagsList;
	}
	@Override
	public int getCount() {
		return mTagsList != null ? mTagsList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mTagsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_paster_tags, null);
			holder.tag = (ImageView) convertView.findViewById(R.id.paster_tags_logo);
			// The size is set only when the row is inflated; reused rows keep it.
			holder.tag.getLayoutParams().width = item_width;
			holder.tag.getLayoutParams().height = item_width;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (mTagsList != null) {
			String url = mTagsList.get(position);
			// A blank URL skips displayImage entirely and leaves the ImageView as it is.
			if (StringUtils.isNotBlank(url)) {
				imageLoader.displayImage(url, holder.tag, options, animateFirstListener);
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView tag;
	}
	
}
