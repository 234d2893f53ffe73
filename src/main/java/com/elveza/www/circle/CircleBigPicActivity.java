/*
 * Shows a shared post's pictures full screen in a pager, draws each picture's text tips over it at
 * their points, and saves the current picture to storage and to the media store. initData fetches
 * the picture list on a worker thread through CircleEngine and posts the result to mHandler. Its
 * success branch calls showData on the main thread, which fills contentPicArray and binds the
 * adapter. The index field is shared: it starts from the intent extra, the page listener updates
 * it, and savePic reads it to pick which URL to download. The adapter groups tips that share a
 * point through Tag, then places one label view per group.
 */
package com.elveza.www.circle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.www.R;
import com.elveza.www.activity.BaseActivity;
import com.elveza.www.http.NetUtils;
import com.elveza.www.util.FileUtils;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 圈子图片大图浏览
 */
public class CircleBigPicActivity extends BaseActivity implements View.OnClickListener {

	protected static final String TAG = CircleBigPicActivity.class.getSimpleName();

	/**
	 * Zero-based position of the shown picture, set from the "index" extra and then kept in step
	 * with the pager by onPageSelected.
	 */
	private int index;

	/**
	 * Picture count, cached in showData for the "n/sum" counter.
	 */
	private int sum;
	
	private String sid;

	private ViewPager mViewPager;

	private TextView picNum;

	private CircleEngine mEngine;
	/**
	 * Null until LOAD_SUCCESS arrives; getCount returns 0 while it is null, so the pager stays
	 * empty until then.
	 */
	private List<CirclePic> contentPicArray;

	private static final int LOAD_SUCCESS = 1;
	private static final int LOAD_FAILED = -1;
	private CirclePicAdapter mAdapter;

	/**
	 * Toast text written by the save worker thread and read inside runOnUiThread from its finally
	 * block.
	 */
	private String msg;

	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.activity_circle_big_pic);

		picNum = (TextView) findViewById(R.id.pic_num);
		mViewPager = (ViewPager) findViewById(R.id.picture_vp);

		findViewById(R.id.save_iv).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mEngine = new CircleEngineImpl();

		Intent intent = getIntent();
		index = intent.getIntExtra("index", 0);
		sid = intent.getStringExtra("sid");

		// Without a network no request is made, so the pager never gets an adapter.
		if (NetUtils.checkNetWork(getApplicationContext())) {// 有网络
			ThreadManager.execute(new Runnable() {

				@Override
				public void run() {
					// Runs off the main thread; the result goes to mHandler so that views are
					// touched only on the main thread.
					Map<String, Object> map = mEngine.getShareBigPic(UrlUtils.initShareBigPic(sid));

					String code = (String) map.get("code");
					String msg = (String) map.get("msg");

					// Only the string "1" counts as success; any other code, including a missing
					// one, sends the server's msg to the failure toast.
					if ("1".equals(code)) {// 成功
						Message.obtain(mHandler, LOAD_SUCCESS, map.get("CirclePics")).sendToTarget();
					} else {// 失败
						Message.obtain(mHandler, LOAD_FAILED,  msg).sendToTarget();
					}
				}
			});
		} else {// 没有网络
			Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Called from mHandler on the main thread. The counter shows index + 1, so index 0 of 5
	 * pictures reads "1/5".
	 */
	protected void showData(List<CirclePic> list) {
		contentPicArray = list;

		sum = list.size();

		picNum.setText(new StringBuilder().append(index + 1).append('/').append(sum));

		mAdapter = new CirclePicAdapter(CircleBigPicActivity.this);

		mViewPager.setAdapter(mAdapter);

		mViewPager.addOnPageChangeListener(new ViewPagerOnPageChangeListener());

		// Jumps to the caller's chosen page once the adapter is set.
		mViewPager.setCurrentItem(index);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_iv:
			this.savePic();
			break;
		default:
			break;
		}
	}

	// 保存加载的图片
	private void savePic() {

		if (NetUtils.checkNetWork(this)) {// 网络可用
			ThreadManager.execute(new Runnable() {

				@Override
				public void run() {
					try {
						// The timestamp suffix gives each save a new file name.
						String mFileName = "55bbs" + System.currentTimeMillis();

						// Downloads the picture again from the URL at the current index instead of
						// reusing the loader's cached bitmap.
						Bitmap mBitmap = BitmapFactory.decodeStream(getImageStream(contentPicArray.get(index).getImgUrl()));

						/**
						 * 获得当前的截图保存路径
						 */
						File dirFile = new File(FileUtils.getStorageDirectory());
						if (!dirFile.exists()) {
							dirFile.mkdir();
						}

						// The path is plain string concatenation, so it relies on the storage
						// directory string ending with a separator.
						File myCaptureFile = new File(FileUtils.getStorageDirectory() + mFileName);
						BufferedOutputStream bofs = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
						// Writes a JPEG at quality 80 to the file; the same bitmap is then also
						// inserted into the media store.
						mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bofs);
						bofs.flush();
						bofs.close();
						MediaStore.Images.Media.insertImage(getContentResolver(), mBitmap, mFileName, "this is a picture");
						msg = "保存成功";
					} catch (Exception e) {
						e.printStackTrace();
						msg = "保存失败";
					} finally {
						// Runs whether the save succeeded or threw, so a toast always follows a
						// save attempt.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(CircleBigPicActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			});

		} else {// 网络不可用
			Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
		}
	}

	// 获取图片流
	private InputStream getImageStream(String filePath) throws Exception {
		// Uses a 5-second connect timeout and returns the body stream only for HTTP 200; any other
		// status returns null.
		URL url = new URL(filePath);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == 200) {
			return conn.getInputStream();
		}
		return null;
	}

	/**
	 * 获取View的图片数据
	 */
	private Bitmap getViewBitmap(View view) {
		// UNSPECIFIED specs let the view take its natural content size; it is then laid out at
		// that size and its drawing cache is taken, which gives a detached label view's width and
		// height.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}

	/**
	 * Builds one page per picture and loads it through the shared ImageLoader with disk caching,
	 * RGB_565 and in-sample scaling to keep memory down.
	 */
	private class CirclePicAdapter extends PagerAdapter {

		private LayoutInflater inflater;

		private ImageLoader imageLoader;

		// 图片显示选项
		private DisplayImageOptions optionsImage = new DisplayImageOptions.Builder().cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		public CirclePicAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance();
		}

		@Override
		public int getCount() {
			return contentPicArray != null ? contentPicArray.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by their root view, which instantiateItem returns as the page
			// object.
			return view == object;
		}

		@SuppressLint("InflateParams")
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View imageLayout = inflater.inflate(R.layout.big_picture_item, container, false);
			final ImageView view = (ImageView) imageLayout.findViewById(R.id.image);

			String url = contentPicArray.get(position).getImgUrl();

			imageLoader.displayImage(url, view, optionsImage, new SimpleImageLoadingListener() {

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					// Label views go into the image's parent RelativeLayout, so their margins
					// share the image's origin.
					final RelativeLayout layout = (RelativeLayout) view.getParent();

					// Mapping an empty rect through the image matrix leaves only the translation,
					// so r.left and r.top are where the drawn image's top-left corner sits in the
					// view.
					Matrix matrix = ((ImageView) view).getImageMatrix();
					RectF r = new RectF();
					matrix.mapRect(r);// r对应于图片上面的矩形

					List<Tip> tipArray = contentPicArray.get(position).getTipArray();
					Tag tag = new Tag();

					// Tip coordinates are truncated to ints, so tips that differ only in the
					// fractional part land in the same group.
					for (Tip tip : tipArray) {
						int x = Double.valueOf(tip.getTipX()).intValue();
						int y = Double.valueOf(tip.getTipY()).intValue();
						tag.addTag(x, y, tip.getTipText());
					}

					// One label view per distinct point, holding every text placed there.
					for (int i = 0; i < tag.points.size(); ++i) {
						int x = tag.points.get(i).x;
						int y = tag.points.get(i).y;
						List<String> list = tag.labels.get(i);
						View rootView = null;
						TextView tv1, tv2, tv3, tv4;
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

						// Only groups of 1 to 4 labels get a view. With 5 or more, rootView stays
						// null and the group is skipped below.
						if (list.size() == 1) {
							rootView = inflater.inflate(R.layout.more_label_one, null);
							tv1 = (TextView) rootView.findViewById(R.id.label_name1);
							tv1.setText(list.get(0));
						} else if (list.size() == 2) {
							rootView = inflater.inflate(R.layout.more_label_two, null);
							tv1 = (TextView) rootView.findViewById(R.id.label_name1);
							tv2 = (TextView) rootView.findViewById(R.id.label_name2);

							tv1.setText(list.get(0));
							tv2.setText(list.get(1));
						} else if (list.size() == 3) {
							rootView = inflater.inflate(R.layout.more_label_three, null);
							tv1 = (TextView) rootView.findViewById(R.id.label_name1);
							tv2 = (TextView) rootView.findViewById(R.id.label_name2);
							tv3 = (TextView) rootView.findViewById(R.id.label_name3);

							tv1.setText(list.get(0));
							tv2.setText(list.get(1));
							tv3.setText(list.get(2));
						} else if (list.size() == 4) {
							rootView = inflater.inflate(R.layout.more_label_four, null);
							tv1 = (TextView) rootView.findViewById(R.id.label_name1);
							tv2 = (TextView) rootView.findViewById(R.id.label_name2);
							tv3 = (TextView) rootView.findViewById(R.id.label_name3);
							tv4 = (TextView) rootView.findViewById(R.id.label_name4);

							tv1.setText(list.get(0));
							tv2.setText(list.get(1));
							tv3.setText(list.get(2));
							tv4.setText(list.get(3));
						}

						// 处于一个点的标签或者只有一个标签的时候侧边缘处理，一个点时定位点在左上，
						// 其他在点外部的左上
						int X = 0;
						int Y = 0;
						if (list.size() == 1) {
							X = x;
							Y = y;
						} else if (list.size() == 2) {
							// For two labels the point sits between them. With names of 3 and 1
							// characters, f1 = 1/4; a 252-wide view gives w = 200 and f2 = 50, so
							// X = x - 50 - 25. Y centres the view's height on the point.
							String name1 = list.get(0);
							String name2 = list.get(1);
							int span = name2.length();
							int len = name1.length();
							Bitmap bitmap = getViewBitmap(rootView);
							int w = bitmap.getWidth();
							int h = bitmap.getHeight();
							w = w - 52;// 去掉中间箭头
							float f1 = (1.0f * span) / (span + len);
							float f2 = w * f1;
							X = (int) (x - f2 - 25.0f);
							Y = (int) (y - (h * 1.0f) / 2 - 0.5f);

							// Only this bitmap's size was needed.
							bitmap.recycle();
						} else if (list.size() == 3) {
							String name1 = list.get(0);
							String name2 = list.get(1);
							String name3 = list.get(2);
							int span = name3.length();
							// With three labels, len is the longer of the first two names and span
							// is the third name's length.
							int len = Math.max(name1.length(), name2.length());
							Bitmap bitmap = getViewBitmap(rootView);
							int w = bitmap.getWidth();
							int h = bitmap.getHeight();
							w = w - 52;// 去掉中间箭头
							float f1 = (1.0f * span) / (span + len);
							float f2 = w * f1;
							X = (int) (x - f2 - 25.0f);
							Y = (int) (y - (h * 1.0f) / 2 - 0.5f);

							bitmap.recycle();
						} else if (list.size() == 4) {
							String name1 = list.get(0);
							String name2 = list.get(1);
							String name3 = list.get(2);
							String name4 = list.get(3);
							// With four labels, span is the longer of the second and third names
							// and len the longer of the first and fourth.
							int span = Math.max(name2.length(), name3.length());
							int len = Math.max(name1.length(), name4.length());
							Bitmap bitmap = getViewBitmap(rootView);
							int w = bitmap.getWidth();
							int h = bitmap.getHeight();
							w = w - 52;// 去掉中间箭头
							float f1 = (1.0f * span) / (span + len);
							float f2 = w * f1;
							X = (int) (x - f2 - 25.0f);
							Y = (int) (y - (h * 1.0f) / 2 - 0.5f);

							bitmap.recycle();
						}

						if (rootView == null) {
							continue;
						}
						// Adds the offset X, Y to the image's on-screen top-left r, so tips stay
						// anchored to the picture and not to the view.
						params.setMargins((int) r.left + X, (int) r.top + Y, 0, 0);
						rootView.setLayoutParams(params);
						layout.addView(rootView);
					}
				}
			});
			container.addView(imageLayout);
			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page object is the root view returned by instantiateItem.
			container.removeView((View) object);
		}
	}

	private class ViewPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Keeps index in step, so both the counter and savePic follow the visible page.
			index = position;
			picNum.setText(new StringBuilder().append(index + 1).append('/').append(sum));
		}

	}

	/**
	 * 处理分享图片的标签分组(图片的定位点左上角)
	 */
	class Tag {
		/**
		 * Parallel lists: labels.get(i) holds every tip text placed at points.get(i).
		 */
		public List<List<String>> labels = new ArrayList<List<String>>();
		public List<Point> points = new ArrayList<Point>();

		public Tag() {
		}

		public void addTag(int x, int y, String lable) {
			boolean hasPoint = false;

			for (int i = 0; i < points.size(); ++i) {
				Point point = points.get(i);
				// A matching point appends the text to that group. Points are unique, so at most
				// one matches, and groups keep the order in which their points first appeared.
				if (point.equals(x, y)) {
					List<String> list = labels.get(i);
					list.add(lable);
					hasPoint = true;
				}
			}

			if (hasPoint == false) {
				points.add(new Point(x, y));
				List<String> list = new ArrayList<String>();
				list.add(lable);
				labels.add(list);
			}

		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 页面加载成功
			case LOAD_SUCCESS:
				showData((List<CirclePic>) msg.obj);
				break;
			// 页面加载失败
			case LOAD_FAILED:
				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Replaces the default transition with the closing animation.
		this.overridePendingTransition(R.anim.activity_close_in_anim, R.anim.activity_close_out_anim);
	}

}
