/*
 * Banner carousel. setImageUris copies the URIs, builds one dot per image and installs a pager
 * adapter that loads each page with Universal Image Loader. It then marks the first dot and starts
 * paging, at the 3-second interval set in the constructor. Page changes recolour the dots through
 * onPageSelected. A tap on the pager reaches the listener with the current position.
 */
package com.elveza.www.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图: 自动翻页的图片, 下方圆点指示当前页, 点图片回调它的位置
 */
public class FlashView extends FrameLayout implements ViewPager.OnPageChangeListener {

	/** 图片点击 */
	public interface FlashViewListener {
		void onClick(int position);
	}

	private final AutoScrollViewPager mViewPager;
	private final LinearLayout mDots;
	/**
	 * The view keeps its own list, filled in place by setImageUris. The adapter reads this list,
	 * so later changes to the caller's list do not reach it.
	 */
	private final List<String> mUris = new ArrayList<String>();
	private FlashViewListener mListener;

	public FlashView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new AutoScrollViewPager(context);
		mViewPager.setInterval(3000);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mDots = new LinearLayout(context);
		addView(mDots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		mViewPager.addOnPageChangeListener(this);
		mViewPager.setOnSingleTouchListener(new AutoScrollViewPager.SingleTouchListener() {
			@Override
			public void onSingleTouch(int position) {
				// The size check drops taps that have no image behind them. For example, with an
				// empty list, position 0 < 0 fails.
				if (mListener != null && position < mUris.size()) {
					mListener.onClick(position);
				}
			}
		});
	}

	public void setOnPageClickListener(FlashViewListener listener) {
		mListener = listener;
	}

	public void setImageUris(List<String> imageUris) {
		mUris.clear();
		mUris.addAll(imageUris);
		mDots.removeAllViews();
		// Base unit of 4dp. Each dot is 8dp square with 4dp of margin on every side; at density 2
		// that makes 16px dots with 8px margins.
		int margin = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < mUris.size(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(margin * 2, margin * 2);
			lp.setMargins(margin, margin, margin, margin);
			mDots.addView(dot, lp);
		}
		// A new adapter on each call makes the pager create every page again from the new list.
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mUris.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(getContext());
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The ImageLoader singleton has to be initialised with a configuration before this
				// runs, as the library requires.
				ImageLoader.getInstance().displayImage(mUris.get(position), iv);
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Pages outside the pager's kept range are removed here and rebuilt by
				// instantiateItem when needed again.
				container.removeView((View) object);
			}
		});
		// Highlights the first dot directly instead of waiting for a page change.
		onPageSelected(0);
		// startAutoScroll removes any earlier pending post, so repeated calls do not stack chains.
		mViewPager.startAutoScroll();
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < mDots.getChildCount(); i++) {
			// The current page is white and all others gray. A position past the last dot leaves
			// every dot gray.
			mDots.getChildAt(i).setBackgroundColor(i == position ? Color.WHITE : Color.GRAY);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
