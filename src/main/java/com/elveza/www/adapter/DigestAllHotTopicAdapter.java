/*
 * Drives an auto-scrolling banner whose pages are ImageViews loaded with Universal Image Loader
 * from each hot topic's image URL, while a row of dot views and a title TextView track the current
 * page. setData stores the topics and rebuilds the dots and titles. onPageSelected, which the
 * adapter registers on the pager itself, moves the selected dot and the title. Both use
 * curPosition, so the highlight carries over a data reload. Pages are sized to the screen width
 * minus side padding, at a 115:61 ratio.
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
import com.elveza.www.domain.HotTopic;
import com.elveza.www.listener.AnimateFirstDisplayListener;
import com.elveza.www.util.ScreenUtil;
import com.elveza.www.view.AutoScrollViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DigestAllHotTopicAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

	private Context context;
	/** 图片加载框架 **/
	private ImageLoader imageLoader;
	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private List<HotTopic> hotTopicList;
	private LinearLayout mDots;
	private TextView mTitle;
	private List<String> titles;
	private AutoScrollViewPager mViewPager;
	private int curPosition;
	private int mScreenWidth, mPicWidth, mPicHeight;

	public DigestAllHotTopicAdapter(Context context, LinearLayout mDots,
			TextView mTitle, AutoScrollViewPager viewPager) {
		super();
		this.context = context;
		this.mDots = mDots;
		this.mTitle = mTitle;
		this.mViewPager = viewPager;
		// The adapter registers itself in place of any earlier listener on the pager, so page
		// changes drive the dots.
		mViewPager.setOnPageChangeListener(this);
		mScreenWidth = ScreenUtil.getResolution((Activity) context)[0];
		// getDimension returns a float, so a 1080-pixel screen with 20-pixel padding gives 1040.
		mPicWidth = Math.round(mScreenWidth
				- (context.getResources().getDimension(R.dimen.digest_all_auto_circle_viewpager_padding_left) * 2));
		// The width is multiplied before the divide in floating point, so a width of 1000 gives
		// 530 rather than a truncated value.
		mPicHeight=Math.round(mPicWidth*61/115f); // 宽高比为 115:61
		imageLoader = ImageLoader.getInstance();
		// Loaded images are cached in memory and on disk, with EXIF orientation applied.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	/**
	 * The dots and titles must be rebuilt before indexing them with curPosition; curPosition is
	 * kept within the new list, and an empty or null list shows no title.
	 */
	public void setData(List<HotTopic> hotTopicList) {
		this.hotTopicList = hotTopicList;
		initDots();
		if (curPosition >= titles.size()) {
			curPosition = Math.max(0, titles.size() - 1);
		}
		if (!titles.isEmpty()) {
			mTitle.setText(titles.get(curPosition)); // 显示标题
			mDots.getChildAt(curPosition).setBackgroundResource(R.drawable.icon_dot_sel); // 选中
		}
	}

	public List<HotTopic> getData() {
		return hotTopicList;
	}
	
	private void initDots(){
		// Titles are rebuilt from scratch, so a null list leaves them empty.
		titles = new ArrayList<String>();
		if(hotTopicList!=null){
			// Clearing the old dots keeps one dot per topic after a reload.
			if(mDots.getChildCount()>0){
				mDots.removeAllViews();
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// The margin is set in raw pixels, not dp.
			lp.leftMargin=8;
			for(int i=0;i<hotTopicList.size();i++){
				titles.add(hotTopicList.get(i).getTitle());
				ImageView iv=new ImageView(context);
				iv.setBackgroundResource(R.drawable.icon_dot_nor);
				mDots.addView(iv,lp);
			}
		}
	}

	@Override
	public int getCount() {
		return hotTopicList != null ? hotTopicList.size() : 0;
	}

	/**
	 * instantiateItem returns the page view itself as its key, so an identity comparison suffices.
	 */
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	/**
	 * Pages are removed from the container when destroyed.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = new ImageView(context);
		// Every page gets the same computed size, and FIT_XY stretches the image to fill it.
		iv.setLayoutParams(new ViewGroup.LayoutParams(mPicWidth, mPicHeight));
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		if (hotTopicList != null) {
			HotTopic ht = hotTopicList.get(position);
			String imgUrl = ht.getImgUrl();
			// A blank image URL leaves the view without an image.
			if(StringUtils.isNotBlank(imgUrl)){
				imageLoader.displayImage(imgUrl, iv, options, animateFirstListener);
			}
		}
		container.addView(iv);
		return iv;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// curPosition still holds the previous page here, so its dot is reset before curPosition
		// is overwritten.
		mDots.getChildAt(curPosition).setBackgroundResource(R.drawable.icon_dot_nor); // 清除上一个小点
		mDots.getChildAt(position).setBackgroundResource(R.drawable.icon_dot_sel); // 当前被选中
		mTitle.setText(titles.get(position));
		curPosition = position;
	}

}
