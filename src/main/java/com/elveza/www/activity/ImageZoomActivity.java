/*
 * Shows full-screen previews of an image list in a ViewPager, with a "current/total" counter and a
 * delete button that works on this screen's own list. currentPosition follows page swipes and
 * deletions. A deletion rebuilds every page, because the adapter reports POSITION_NONE. The back
 * arrow, system back and deleting the last image all end in goBack, which returns the remaining
 * list with RESULT_OK.
 */
package com.elveza.www.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.domain.ImageItem;
import com.elveza.www.util.ImageUtils;
import com.elveza.www.util.ScreenUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片的大图预览: 左右翻页, 可删除当前这张; 返回时把剩下的图片以"mDataList"带回
 */
public class ImageZoomActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private static final String TAG = ImageZoomActivity.class.getSimpleName();

	private ViewPager mPager;
	private TextView mPageNum;
	/**
	 * Filled from the extra, so removals change only this list until goBack sends it.
	 */
	private List<ImageItem> mDataList = new ArrayList<ImageItem>();
	private ImagePagerAdapter mAdapter;
	private int currentPosition;

	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.activity_image_zoom);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPageNum = (TextView) findViewById(R.id.tv_current_imgNum);
		((ImageButton) findViewById(R.id.im_goBack)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.im_delete)).setOnClickListener(this);
		mPager.addOnPageChangeListener(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		Intent intent = getIntent();
		// "image_list" is read first, then "mDataList"; if neither is present the list stays
		// empty.
		List<ImageItem> list = (List<ImageItem>) intent.getSerializableExtra("image_list");
		if (list == null) {
			list = (List<ImageItem>) intent.getSerializableExtra("mDataList");
		}
		if (list != null) {
			mDataList.addAll(list);
		}
		currentPosition = intent.getIntExtra("current_img_position", 0);
		// An out-of-range start falls back to the first image, so 5 with three images becomes 0.
		if (currentPosition < 0 || currentPosition >= mDataList.size()) {
			currentPosition = 0;
		}
		mAdapter = new ImagePagerAdapter();
		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(currentPosition);
		showPageNum();
	}

	private void showPageNum() {
		// The counter is 1-based: index 0 of 3 shows "1/3", and an empty list shows nothing.
		mPageNum.setText(mDataList.isEmpty() ? "" : (currentPosition + 1) + "/" + mDataList.size());
	}

	/**
	 * 带回剩下的图片并关闭
	 */
	private void goBack() {
		Intent intent = new Intent();
		// The list is sent even when nothing was deleted.
		intent.putExtra("mDataList", (Serializable) mDataList);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_goBack:
			goBack();
			break;
		case R.id.im_delete:// 删除当前图片, 删完即返回
			// Guarded so an empty list is never indexed.
			if (!mDataList.isEmpty()) {
				mDataList.remove(currentPosition);
			}
			if (mDataList.isEmpty()) {
				goBack();
				break;
			}
			// Deleting the last page steps back one: removing index 2 of 3 leaves 2 images and
			// currentPosition 1, while removing an earlier index keeps the position, which then
			// shows the next image.
			if (currentPosition >= mDataList.size()) {
				currentPosition = mDataList.size() - 1;
			}
			// With POSITION_NONE this rebuilds all pages before the pager moves to
			// currentPosition.
			mAdapter.notifyDataSetChanged();
			mPager.setCurrentItem(currentPosition);
			showPageNum();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps delete aimed at the page on screen.
		currentPosition = position;
		showPageNum();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImageZoomActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			int[] size = ScreenUtil.getResolution(ImageZoomActivity.this);
			// Each page decodes its file, scaled to the screen size, when it is created, and again
			// whenever the pager recreates it.
			imageView.setImageBitmap(ImageUtils.decodeBitmapFromFile(mDataList.get(position).getSourcePath(),
					size[0], size[1]));
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// 删除后全部重建
			return POSITION_NONE;
		}
	}
}
