/*
 * Shows a ViewPager banner with one image page per SquareHotTopic and a row of indicator dots that
 * follows the selected page. The constructor registers the adapter as the pager's page change
 * listener and sizes the pages from the screen width. setData stores the list, rebuilds the dots
 * and notifies the pager, and onPageSelected moves the highlight. Every item gets a sized image
 * page, and the image is loaded only when its URL is not blank.
 */
package com.elveza.www.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elveza.www.R;
import com.elveza.www.domain.SquareHotTopic;
import com.elveza.www.listener.AnimateFirstDisplayListener;
import com.elveza.www.util.ScreenUtil;
import com.elveza.www.view.AutoScrollViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class HomeSquareHotTopicAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
	
	private Context context;
	private List<SquareHotTopic> hotTopicList;
	private ImageLoader imageLoader;
	DisplayImageOptions options;
	private LinearLayout mDots;
	private int curPosition;
	private AutoScrollViewPager mViewPager;
	private int mScreenWidth;
	private int mPicWidth;
	private int mPicHeight;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener() ;
	
	public HomeSquareHotTopicAdapter(Context context, LinearLayout mDots,
			AutoScrollViewPager viewPager) {
		this.context = context;
		this.mDots = mDots;
		this.mViewPager = viewPager;
		mViewPager.setOnPageChangeListener(this);
		// context must be an Activity, or the cast throws ClassCastException.
		mScreenWidth = ScreenUtil.getResolution((Activity) context)[0];
		mPicWidth = Math.round(mScreenWidth
				- context.getResources().getDimension(
						R.dimen.digest_all_auto_circle_viewpager_padding_left) * 2);
		// Integer division runs first: a width of 700 gives 700 / 115 = 6, then 6 * 61 = 366 px.
		mPicHeight = Math.round(mPicWidth / 115 * 61);
		imageLoader = ImageLoader.getInstance();
		// Images are cached on disk and rotated by their EXIF orientation.
		options = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.considerExifParams(true).build();
	}
	
	public void setData(List<SquareHotTopic> hotTopicList) {
		this.hotTopicList = hotTopicList;
		initDots();
		// Dots are rebuilt unselected, so the one at curPosition is set again if it still exists.
		if(mDots.getChildAt(curPosition)!=null){
			mDots.getChildAt(curPosition).setBackgroundResource(R.drawable.icon_dot_sel);
		}
		// Tells the pager to read getCount again after the list changes.
		this.notifyDataSetChanged();
	}

	public List<SquareHotTopic> getData() {
		return hotTopicList;
	}

	private void initDots() {
		// A null list leaves the old dots in place.
		if (hotTopicList != null) {
			if (mDots.getChildCount() > 0) {
				mDots.removeAllViews();
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The margin is in pixels, and one params object is shared by all dots.
			lp.leftMargin = 8;
			for (int i = 0; i < hotTopicList.size(); i++) {
				ImageView iv = new ImageView(context);
				iv.setBackgroundResource(R.drawable.icon_dot_nor);
				mDots.addView(iv, lp);
			}
		}
	}

	@Override
	public int getCount() {
		// No pages until setData gives a list.
		return hotTopicList != null ? hotTopicList.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = null;
		if (hotTopicList != null) {
			SquareHotTopic ht = hotTopicList.get(position);
			String imgUrl = ht.getImgUrl();
			// The view is created and sized before the URL check, so blank-URL pages keep the
			// banner size.
			iv = new ImageView(context);
			iv.setLayoutParams(new ViewGroup.LayoutParams(mPicWidth,mPicHeight));
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			if (StringUtils.isNotBlank(imgUrl)) {
				imageLoader.displayImage(imgUrl, iv, options,
						animateFirstListener);
			}
		}
		// Items with a blank image URL get an empty image view.
		container.addView(iv);
		return iv;
	}

	/**
	 * Removes the page's view from the container.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Needs a dot at the new index; the old dot may be gone. Stores curPosition last so the next selection clears this dot.
	 */
	@Override
	public void onPageSelected(int position) {
		if (mDots.getChildAt(curPosition) != null) {
			mDots.getChildAt(curPosition).setBackgroundResource(R.drawable.icon_dot_nor);
		}
		mDots.getChildAt(position).setBackgroundResource(R.drawable.icon_dot_sel);
		curPosition = position;
	}

}
