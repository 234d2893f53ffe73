/*
 * Lists photo albums for the image picker with a cover, a name, a picture count and a check on the
 * selected album. Row 0 is the all-pictures entry: its count adds up every later bucket, while its
 * cover comes from bucket 0 itself. setSelectItem only stores the index, so the caller redraws the
 * list afterwards.
 */
package com.elveza.www.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.domain.ImageBucket;
import com.elveza.www.domain.ImageItem;
import com.elveza.www.util.image.ImageDisplayer;

import java.util.List;

/**
 * 选相册：第一项是“所有图片”（ImageChooseActivity 把第一个相册重复放在最前），
 * 其余是各相册的封面、名字和张数，当前相册打勾
 */
public class ImageAlbumAdapter extends BaseAdapter {
	private Context mContext;
	private List<ImageBucket> mBuckets;
	/**
	 * Index of the checked row; it defaults to 0, the all-pictures entry.
	 */
	private int selectItem;

	public ImageAlbumAdapter(Context context, List<ImageBucket> buckets) {
		this.mContext = context;
		this.mBuckets = buckets;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public int getCount() {
		return mBuckets != null ? mBuckets.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mBuckets.get(position);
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
			convertView = View.inflate(mContext, R.layout.image_album_item, null);
			holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_count = (TextView) convertView.findViewById(R.id.count);
			holder.cb_select = (CheckBox) convertView.findViewById(R.id.checkmark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageBucket bucket = mBuckets.get(position);
		int count = 0;
		// Example: buckets [A, A, B], where A holds 10 pictures and B holds 4, give row 0 a count
		// of 14. Starting at index 1 keeps the repeated first album from being counted twice.
		if (position == 0) {
			// 所有图片：各相册（从第二项起）的张数之和
			for (int i = 1; i < mBuckets.size(); i++) {
				count += sizeOf(mBuckets.get(i));
			}
			holder.tv_name.setText("所有图片");
		} else {
			count = sizeOf(bucket);
			holder.tv_name.setText(bucket.bucketName);
		}
		holder.tv_count.setText(count + "张");
		// An empty or null image list gives no cover, and both paths passed to ImageDisplayer are
		// then null.
		ImageItem cover = bucket.imageList != null && bucket.imageList.size() > 0 ? bucket.imageList.get(0) : null;
		ImageDisplayer.getInstance(mContext).displayBmp(holder.iv_cover,
				cover != null ? cover.thumbnailPath : null, cover != null ? cover.sourcePath : null);
		holder.cb_select.setChecked(position == selectItem);
		return convertView;
	}

	private int sizeOf(ImageBucket bucket) {
		// A bucket without an image list counts as 0 pictures.
		return bucket.imageList != null ? bucket.imageList.size() : 0;
	}

	static class ViewHolder {
		ImageView iv_cover;
		TextView tv_name;
		TextView tv_count;
		CheckBox cb_select;
	}
}
