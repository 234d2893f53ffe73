/*
 * Shows a ViewPager banner with one image page per ForumGroupRemmendImages item, and keeps a row
 * of indicator dots and a title TextView in step with the selected page. The constructor registers
 * the adapter as the pager's page change listener and fixes the image size from the screen width.
 * setData stores the list and rebuilds the dots and the titles list, so it must run before the
 * pager asks for pages. After that, onPageSelected swaps the dot backgrounds and the title.
 * curPosition is shared by both and holds the highlighted index.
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
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.domain.ForumGroupRemmendImages;
import com.elveza.www.listener.AnimateFirstDisplayListener;
import com.elveza.www.util.ScreenUtil;
import com.elveza.www.view.AutoScrollViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ForumGroupRemmendAllHotTopicAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
	
	private Context context;
	private List<ForumGroupRemmendImages> hotTopicList;
	private ImageLoader imageLoader;
	DisplayImageOptions options;
	private LinearLayout mDots;
	/**
	 * Starts at 0 and is written only by onPageSelected and setData.
	 */
	private int curPosition;
	private TextView mTitle;
	private AutoScrollViewPager mViewPager;
	/**
	 * Built in list order, so titles.get(position) matches the page at that position; rebuilt on
	 * every initDots call.
	 */
	private List<String> titles;
	private int mScreenWidth;
	private int mPicWidth;
	private int mPicHeight;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener() ;
	
	public ForumGroupRemmendAllHotTopicAdapter(Context context, LinearLayout mDots,
			TextView mTitle, AutoScrollViewPager viewPager) {
		this.context = context;
		this.mDots = mDots;
		this.mTitle = mTitle;
		this.mViewPager = viewPager;
		mViewPager.setOnPageChangeListener(this);
		// context must be an Activity or this cast throws ClassCastException; element 0 of the
		// result is used as the screen width.
		mScreenWidth = ScreenUtil.getResolution((Activity) context)[0];
		// Image width is the screen width minus the left padding dimension on both sides, e.g. 720
		// - 2 * 10 = 700 px.
		mPicWidth = Math.round(mScreenWidth
				- context.getResources().getDimension(
						R.dimen.digest_all_auto_circle_viewpager_padding_left) * 2);
		// mPicWidth is an int, so the division runs before the multiply: 700 / 115 = 6, then 6 *
		// 61 = 366 px high.
		mPicHeight = Math.round(mPicWidth / 115 * 61);
		imageLoader = ImageLoader.getInstance();
		// Loaded images are kept in both the memory and the disc cache.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).build();
	}
	
	/**
	 * Rebuilds the dots and titles, then restores the selected dot. curPosition is moved back to
	 * the last item when the new list is shorter.
	 */
	public void setData(List<ForumGroupRemmendImages> hotTopicList) {
		this.hotTopicList = hotTopicList;
		initDots();
		// For example, curPosition 4 with three new titles becomes 2, and an empty list gives 0.
		if (curPosition >= titles.size()) {
			curPosition = Math.max(titles.size() - 1, 0);
		}
		// An empty list shows an empty title instead of indexing into titles.
		mTitle.setText(titles.size() > 0 ? titles.get(curPosition) : "");
		// The list may be empty, leaving no dot to highlight.
		if (mDots.getChildAt(curPosition) != null) {
			mDots.getChildAt(curPosition).setBackgroundResource(R.drawable.icon_dot_sel);
		}
	}

	public List<ForumGroupRemmendImages> getData() {
		return hotTopicList;
	}

	private void initDots() {
		// titles is replaced even when the list is null, so setData can always call titles.size();
		// the old dots stay in that case.
		titles = new ArrayList<String>();
		if (hotTopicList != null) {
			// Old dots are removed so the dot count equals the list size.
			if (mDots.getChildCount() > 0) {
				mDots.removeAllViews();
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The margin is in pixels, and one params object is shared by every dot.
			lp.leftMargin = 8;
			for (int i = 0; i < hotTopicList.size(); i++) {
				titles.add(hotTopicList.get(i).getTitle());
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
		// The page key returned by instantiateItem is the ImageView itself.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = null;
		if (hotTopicList != null) {
			ForumGroupRemmendImages ht = hotTopicList.get(position);
			String imgUrl = ht.getImgUrl();
			if (StringUtils.isNotBlank(imgUrl)) {
				iv = new ImageView(context);
				// Every image page gets the size computed in the constructor, and FIT_XY stretches
				// the image to fill it.
				iv.setLayoutParams(new ViewGroup.LayoutParams(mPicWidth,mPicHeight));
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				imageLoader.displayImage(imgUrl, iv, options,
						animateFirstListener);
			}
		}
		// A blank image URL gets an empty image view, so the page still has a view.
		if (iv == null) {
			iv = new ImageView(context);
		}
		// The view is both added here and returned as the key that destroyItem later removes.
		container.addView(iv);
		return iv;
	}

	/**
	 * Removes the page's view from the container when the pager destroys it.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Scroll events are not used; only a selection updates the dots and title.
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// The old dot is cleared before the new one is set, so selecting the current index again
		// still leaves it highlighted.
		mDots.getChildAt(curPosition).setBackgroundResource(
				R.drawable.icon_dot_nor);
		mDots.getChildAt(position).setBackgroundResource(R.drawable.icon_dot_sel);
		mTitle.setText(titles.get(position));
		curPosition = position;
	}

}
