/*
 * Pages through a picture set, building each page view on demand and loading its image
 * asynchronously through the shared ImageLoader. The page view itself is the key object:
 * instantiateItem adds and returns it, isViewFromObject compares by identity, and destroyItem
 * removes that same view. setPictureDetails only stores the list, so the caller refreshes the
 * pager afterwards.
 */
package com.elveza.www.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.elveza.www.R;
import com.elveza.www.domain.PictureDetail;
import com.elveza.www.imageview.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * 图集详情：每页一张可缩放的图（PhotoView），加载时显示进度。
 * PhotoView 的 id 就是页的位置，图集页用 findViewById(position) 找到它设点击监听。
 */
public class PictureDetailViewPagerAdapter extends PagerAdapter {
	private LayoutInflater inflater;
	private List<PictureDetail> pictureDetails;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions optionsImage;

	public PictureDetailViewPagerAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		// RGB_565 uses two bytes per pixel instead of four, and IN_SAMPLE_INT decodes at a
		// whole-number reduction. EXIF orientation is honoured, and downloads are kept in the disk
		// cache.
		optionsImage = new DisplayImageOptions.Builder()
				// 图片地址为空或加载失败时显示的图片
				.showImageForEmptyUri(R.drawable.loadfail)
				.showImageOnFail(R.drawable.loadfail)
				.considerExifParams(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}

	public List<PictureDetail> getPictureDetails() {
		return pictureDetails;
	}

	public void setPictureDetails(List<PictureDetail> pictureDetails) {
		this.pictureDetails = pictureDetails;
	}

	@Override
	public int getCount() {
		return pictureDetails != null ? pictureDetails.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		// Inflated against the pager to get layout parameters but not attached; the explicit
		// addView below does the attaching.
		View imageLayout = inflater.inflate(R.layout.picturedetail_item_viewpager_image, view, false);
		PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
		imageView.setId(position);
		// Final so that the loading callbacks below can reach this page's spinner.
		final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

		imageLoader.displayImage(pictureDetails.get(position).getImgUrl(), imageView, optionsImage,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						spinner.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// Failure, completion and cancellation each hide the spinner. On failure,
						// the loadfail image from the options is shown instead.
						spinner.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						spinner.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						spinner.setVisibility(View.GONE);
					}
				});

		view.addView(imageLayout);
		return imageLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes exactly the view that instantiateItem returned for this position.
		container.removeView((View) object);
	}
}
