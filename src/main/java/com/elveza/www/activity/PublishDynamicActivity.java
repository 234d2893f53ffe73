/*
 * Screen for composing a post from up to nine chosen pictures, limited text, one or more circle
 * names and an optional address. initData reads the pictures, their point lists and an optional
 * circle from the launching intent and draws them, and the picker and circle screens feed back
 * through onNewIntent and onActivityResult. Publishing compresses the pictures in an AsyncTask,
 * uploads them with circleEngine.addShare on a ThreadManager worker, then asks afterShareInfo for
 * circle recommendations. Worker results come back to the UI thread as mHandler messages.
 * hasPicPaths and viewPoints are kept index-aligned and shared by the drawing, deleting and upload
 * code.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.elveza.www.R;
import com.elveza.www.album.MultiImageSelectorActivity;
import com.elveza.www.circle.ChooseCircleActivity;
import com.elveza.www.circle.CircleEngine;
import com.elveza.www.circle.CircleEngineImpl;
import com.elveza.www.circle.CircleRecommend;
import com.elveza.www.circle.CircleRecommendAdapter;
import com.elveza.www.editImage.photosdk.operate.ViewPoint;
import com.elveza.www.http.NetUtils;
import com.elveza.www.util.ImageUtils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.TextUtil;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.elveza.www.view.CustomProgressDialog;
import com.elveza.www.view.dialog.PerfectDialog;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Clicks on the cancel, publish, location and circle-chooser views all go to onClick below, which
 * switches on the view id.
 */
public class PublishDynamicActivity extends BaseActivity implements
		OnClickListener {

	private static final String TAG = PublishDynamicActivity.class
			.getSimpleName();
	private TextView cancelTV, titleTV, publishTV, remindTV;
	private LinearLayout picLayout, circleLayout, headView;
	private EditText messageET;
	private HorizontalScrollView picScrollView;
	/**
	 * Local file paths of the chosen pictures; entry i pairs with viewPoints entry i, and the
	 * delete handlers remove from both lists at the same index.
	 */
	private ArrayList<String> hasPicPaths; // 已经选择了图片地址
	private LayoutInflater inflater;
	private LinearLayout.LayoutParams lp;
	private ArrayList<String> circles; // 已选择的圈子名称集合
	private String message = "", location; // message发表的内容、location当前用户签到地址
	private ListView mListView;
	private List<CircleRecommend> recommends; // 圈子推荐
	private CircleRecommendAdapter mAdapter;
	/**
	 * One list of ViewPoint per picture, in picture order; getTipArr turns it into the keyed JSON
	 * text sent with the upload.
	 */
	private List<List<ViewPoint>> viewPoints;
	private String uid;
	private CircleEngine circleEngine;
	/** 发表时转菊花进度条 */
	private CustomProgressDialog mDialog;
	private TextView locationTV;
	/** 定位服务客户端。所有调用均需要此对象。 */
	public LocationClient mLocationClient = null;
	/** 百度定位后用来接收位置信息 */
	public BDLocationListener myListener = new MyLocationListener();

	/** 是否进行签到 */
	private boolean sendLocation;
	/** 是否正在发表 */
	private boolean publishing;
	/**
	 * Message codes for mHandler: each positive/negative pair marks success and failure, first of
	 * the recommendation fetch, then of the upload.
	 */
	protected static final int GET_SUCCESS = 1;
	protected static final int GET_FAILED = -1;
	protected static final int PUBLISH_SUCCESS = 5;
	protected static final int PUBLISH_FAILED = -5;

	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.activity_publish_dynamic);
		cancelTV = (TextView) findViewById(R.id.cancel_tv);
		titleTV = (TextView) findViewById(R.id.tv_title);
		publishTV = (TextView) findViewById(R.id.publish_tv);
		mListView = (ListView) findViewById(R.id.recommend_lv);
		messageET = (EditText) findViewById(R.id.message_tv);
		locationTV = (TextView) findViewById(R.id.location_tv);
		picScrollView = (HorizontalScrollView) findViewById(R.id.pic_scrollview);
		picLayout = (LinearLayout) findViewById(R.id.pic_layout);
		circleLayout = (LinearLayout) findViewById(R.id.circle_layout);
		findViewById(R.id.choose_circle_ll).setOnClickListener(this);
		cancelTV.setOnClickListener(this);
		publishTV.setOnClickListener(this);
		locationTV.setOnClickListener(this);
		headView = (LinearLayout) View.inflate(this,
				R.layout.circle_recommend_top, null);
		remindTV = (TextView) headView.findViewById(R.id.remind_tv);
		mListView.addHeaderView(headView);
		// temp records the latest full text so afterTextChanged can compare it with its limited
		// form. When the text is cut, setText fires the watcher again, but the new text already
		// equals its limited substring, so the second pass changes nothing and no loop forms.
		messageET.addTextChangedListener(new TextWatcher() {
			String temp;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if(!TextUtils.isEmpty(temp)){
					String limitSubstring = TextUtil.getLimitSubstring(temp, 280);
					if(!TextUtils.isEmpty(limitSubstring) && !limitSubstring.equals(temp)){
						messageET.setText(limitSubstring);
						// Places the cursor after the last kept character once the text has been
						// replaced.
						messageET.setSelection(limitSubstring.length());
						new PerfectDialog(PublishDynamicActivity.this).setTitleText("最多输入140个字").show();;
					}
				}

			}
		});
	}

	@Override
	protected void initData() {
		// This empty list is replaced just below by the intent's list, so the code further on
		// expects the launching intent to carry both "mDataList" and "points".
		hasPicPaths = new ArrayList<String>();
		uid = SharedPreferencesHelper.getString("login_user_id",
				null);
		circleEngine = new CircleEngineImpl();
		circles = new ArrayList<>();
		Intent intent = getIntent();

		hasPicPaths = (ArrayList<String>) intent
				.getSerializableExtra("mDataList");
		viewPoints = (List<List<ViewPoint>>) intent
				.getSerializableExtra("points");
		String circleName = intent.getStringExtra("circleName");
		// A circle name passed in by the caller starts out preselected.
		if (!TextUtils.isEmpty(circleName)) {
			circles.add(circleName);
		}

		// inflater and lp must exist before drawHasCircle and drawHasPicture run, since both
		// inflate rows and the circle chips are added with lp and its 10 and 40 pixel margins.
		inflater = LayoutInflater.from(this);
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 10, 40, 10);
		drawHasCircle();
		drawHasPicture(true, 0);
		// The location client is only configured here; it starts when the location view is tapped.
		initLocation();
		recommends = new ArrayList<CircleRecommend>();
		mAdapter = new CircleRecommendAdapter(this, recommends,
				R.layout.circle_recommend_item);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (hasPicPaths != null) {
			ArrayList<String> paths = (ArrayList<String>) intent
					.getSerializableExtra("mDataList");
			hasPicPaths.addAll(paths);
		} else {
			hasPicPaths = (ArrayList<String>) intent
					.getSerializableExtra("mDataList");
		}
		if (viewPoints != null) {
			List<List<ViewPoint>> points = (List<List<ViewPoint>>) intent
					.getSerializableExtra("points");
			viewPoints.addAll(points);
		} else {
			viewPoints = (List<List<ViewPoint>>) intent
					.getSerializableExtra("points");
		}
		getTipArr();
		drawHasPicture(true, 0);
	}

	/**
	 * Redraws the picture strip. With removeAll it builds one row per path; otherwise it removes
	 * only the row at position, which the caller has already dropped from both lists. Example:
	 * three pictures show four children (three rows and the add button); deleting index 1 leaves
	 * three, the trailing add button is then removed, the two rows are retagged 0 and 1, and a
	 * fresh add button is appended. With nine pictures there is no add button, so after a delete
	 * (size 8) only the row is removed.
	 */
	private void drawHasPicture(boolean removeAll, int position) {
		if (removeAll) { // 刷新整个页面
			picLayout.removeAllViews();
			for (int i = 0; i < hasPicPaths.size(); i++) {
				View view = inflater.inflate(R.layout.image_item_layout,
						picLayout, false);
				final ImageView showIV = (ImageView) view
						.findViewById(R.id.show_iv);
				// Drops Picasso's cached image for this path so a file rewritten under the same
				// name shows its new content.
				Picasso.with(this).invalidate(
						Uri.fromFile(new File(hasPicPaths.get(i))));
				Picasso.with(this).load(Uri.fromFile(new File(hasPicPaths.get(i))))
						.resize(200, 200).centerCrop().into(showIV);
				final ImageView deleteIV = (ImageView) view
						.findViewById(R.id.delete_iv);
				// The tag holds the row's index; the click handler reads it back to remove the
				// matching path, point list and row.
				deleteIV.setTag(i);
				deleteIV.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						hasPicPaths.remove(Integer.parseInt(String.valueOf(v
								.getTag())));
						viewPoints.remove(Integer.parseInt(String.valueOf(v
								.getTag())));
						drawHasPicture(false,
								Integer.parseInt(String.valueOf(v.getTag())));
					}
				});

				picLayout.addView(view);
			}
		} else {
			picLayout.removeViewAt(position);
			// 删除前已满9张时没有添加按钮，无需移除
			if (hasPicPaths.size() == 8) {

			} else {
				picLayout.removeViewAt(picLayout.getChildCount() - 1);
			}

			// After a removal the later rows have shifted left by one, so each remaining delete
			// button is retagged with its current index; without this a later delete would remove
			// the wrong entries.
			for (int i = 0; i < hasPicPaths.size(); i++) {
				View view = picLayout.getChildAt(i);
				final ImageView deleteIV = (ImageView) view
						.findViewById(R.id.delete_iv);
				deleteIV.setTag(i);
				deleteIV.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						hasPicPaths.remove(Integer.parseInt(String.valueOf(v
								.getTag())));
						viewPoints.remove(Integer.parseInt(String.valueOf(v
								.getTag())));
						drawHasPicture(false,
								Integer.parseInt(String.valueOf(v.getTag())));
					}
				});
			}
		}
		// The add button is appended after all rows and only while fewer than nine pictures are
		// shown, so when present it is the last child, which the removal branch relies on.
		if (hasPicPaths.size() != 9) {
			View addPicView = inflater.inflate(R.layout.add_picture_item_layout,
					picLayout, false);

			picLayout.addView(addPicView);

			addPicView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 最多选择9张
					if (hasPicPaths.size() < 9) {
						Intent intent = new Intent(PublishDynamicActivity.this,
								MultiImageSelectorActivity.class);
						intent.putExtra("show_camera", true);
						// The picker may add only as many pictures as fill the nine slots, e.g. 9
						// - 4 = 5 with four already chosen.
						intent.putExtra("max_select_count", 9 - hasPicPaths.size());
						intent.putExtra("select_count_mode", 1);
						intent.putExtra("goDirectly", 1);
						intent.putExtra("isSecondAdd", true);
						startActivity(intent);
					} else {
						Toast.makeText(getApplicationContext(), "最多选择9张图片",
								Toast.LENGTH_SHORT).show();
					}
				}
			});

		}
		// Scrolls far right after a short delay, once the new layout has been measured, so the end
		// of the strip with the add button is in view.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				picScrollView.scrollTo(2000, 0);
			}
		}, 50);

	}

	/**
	 * Rebuilds all circle chips from circles; each delete removes by its tag index and then
	 * redraws everything, so the tags never go stale.
	 */
	private void drawHasCircle() {
		circleLayout.removeAllViews();
		for (int i = 0; i < circles.size(); i++) {
			View layout = inflater.inflate(R.layout.has_circle_item, circleLayout,
					false);
			TextView view = (TextView) layout.findViewById(R.id.circle_name);
			ImageView delete = (ImageView) layout
					.findViewById(R.id.circle_delete);
			view.setText(circles.get(i));
			delete.setTag(i);
			delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					circles.remove(Integer.parseInt(String.valueOf(v.getTag())));
					drawHasCircle();
				}
			});
			circleLayout.addView(layout, lp);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1000 matches the circle chooser started in onClick; the returned list
		// replaces circles outright rather than being merged.
		if (requestCode == 1000 && data != null) {
			circles = data.getStringArrayListExtra("hasCircle");
			drawHasCircle();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancel_tv :
				onBackPressed();
				break;
			case R.id.publish_tv :
				// After a successful post mHandler sets this button's text to "完成", and a further
				// tap goes to MainActivity with refresh_content instead of publishing again.
				if ("完成".equals(publishTV.getText())) {
					Intent intent = new Intent(this, MainActivity.class);
					intent.putExtra("refresh_content",true);
					startActivity(intent);
					return;
				}
				// An upload needs at least one picture, at least one circle and a network
				// connection.
				if (hasPicPaths.size() < 1) {
					Toast.makeText(this.getApplicationContext(), "至少选择一张照片",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (circles.size() < 1) {
					Toast.makeText(this.getApplicationContext(), "至少选择一个圈子",
							Toast.LENGTH_SHORT).show();
					return;
				}

				if (!NetUtils.checkNetWork(this)) {
					PromptManager.showToast(this.getApplicationContext(),
							R.string.network_ungelivable,
							1000);
					return;
				}
				// publishing blocks repeated taps while an upload runs; only PUBLISH_FAILED clears
				// it, since after success the button takes on its finished role.
				if (publishing) {
					return;
				}
				publishing = true;
				// 压缩图片后上传
				new CompressPicture().execute();

				break;
			case R.id.location_tv :
				// Each tap flips whether the address is sent. Turning it on starts location
				// updates, which MyLocationListener stops after the first result; turning it off
				// restores the placeholder text, and publishing then sends an empty location.
				sendLocation = !sendLocation;
				if (sendLocation) {
					locationTV.setText("正在定位...");
					mLocationClient.start();
				} else {
					locationTV.setText("当前位置");
				}
				Drawable drawable = getResources().getDrawable(
						sendLocation
								? R.drawable.dynamic44
								: R.drawable.dynamic04);

				// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				locationTV.setCompoundDrawables(drawable, null, null, null);
				break;
			case R.id.choose_circle_ll : // 选择圈子
				// The current circles go to the chooser so it can show them as selected; its
				// answer arrives in onActivityResult with code 1000.
				Intent intent = new Intent(this, ChooseCircleActivity.class);
				intent.putStringArrayListExtra("hasCircle", circles);
				startActivityForResult(intent, 1000);
				break;
			default :
				break;
		}
	}

	// 开始获取
	protected void getRecommend() {
		// Runs after a successful upload: on a worker thread it sends the chosen circles as a JSON
		// array to afterShareInfo and posts either the returned recommendation list or the error
		// message to mHandler.
		ThreadManager.execute(new Runnable() {
			@Override
			public void run() {

				message = messageET.getText().toString().trim();
				location = locationTV.getText().toString().trim();
				String cirArr = JSON.toJSONString(circles);
				Map<String, Object> paramMap = new HashMap<>();
				paramMap.put("circles", cirArr);
				Map<String, Object> map = circleEngine
						.afterShareInfo(UrlUtils.getPostParams(paramMap));
				String code = (String) map.get("code");
				if ("1".equals(code)) {
					Message.obtain(mHandler, GET_SUCCESS, map.get("list"))
							.sendToTarget();
				} else {
					Message.obtain(mHandler, GET_FAILED, (String) map.get("msg"))
							.sendToTarget();
				}
			}
		});
	}
	private void initLocation(){

		mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
		mLocationClient.registerLocationListener( myListener );    //注册监听函数

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); //设置高精度模式
		option.setCoorType("bd09ll"); //设置坐标类型
		// While started the client asks for a fix every second, but the listener stops it after
		// the first non-null result, so one address is taken per tap.
		option.setScanSpan(1000);  //设置1秒钟请求一次定位
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GET_SUCCESS :
					// Puts the screen into its finished state: cancel hidden, title changed,
					// publish button relabelled and the recommendation list shown. When no
					// recommendations come back, the header's reminder text is hidden.
					cancelTV.setVisibility(View.GONE);
					titleTV.setText("分享成功");
					publishTV.setText("完成");
					mListView.setVisibility(View.VISIBLE);
					List<CircleRecommend> list = (List<CircleRecommend>) msg.obj;
					if (list != null && list.size() != 0) {
						mAdapter.setDatas(list);
					} else {
						remindTV.setVisibility(View.GONE);
					}
					break;
				case GET_FAILED :
					Toast.makeText(PublishDynamicActivity.this, (String) msg.obj,
							Toast.LENGTH_SHORT).show();
					break;
				case PUBLISH_SUCCESS :
					if (mDialog != null) {
						mDialog.dismiss();
					}
					// The progress dialog is closed before recommendations are fetched; the fetch
					// then updates the screen through GET_SUCCESS or shows a toast through
					// GET_FAILED.
					getRecommend();
					break;

				case PUBLISH_FAILED :
					publishing = false;
					if (mDialog != null) {
						mDialog.dismiss();
					}
					Toast.makeText(PublishDynamicActivity.this, (String) msg.obj,
							Toast.LENGTH_SHORT).show();
					break;
				default :
					break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears a fixed folder in external storage on exit. A plain file of that name is deleted;
		// for a folder its files are deleted if there are any, and the folder itself is deleted
		// only when it is already empty. Any exception is swallowed so teardown goes on.
		try {
			File appDir = new File(Environment.getExternalStorageDirectory(),
					"55STYLE");
			if (appDir.exists()) {
				if (appDir.isFile()) {
					appDir.delete();
				} else if (appDir.isDirectory()) {
					// 目录
					File[] files = appDir.listFiles();
					// 删除所有文件
					if ((files != null) && (files.length != 0)) {
						for (File file : files) {
							file.delete();
						}
					} else {
						appDir.delete();
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 异步压缩本地图片、并且最终得到字节
	 */
	class CompressPicture extends
			AsyncTask<Object, Object, Map<String, InputStream>> {
		/**
		 * Runs off the UI thread: builds tipArr from viewPoints, then passes each path with 800 as
		 * both target sizes to ImageUtils.decodeBitmap2Upload and stores the stream under "data0",
		 * "data1" and so on, so key i matches picture i.
		 */
		@Override
		protected Map<String, InputStream> doInBackground(Object... arg0) {
			tipArr = getTipArr();
			Map<String, InputStream> map = new HashMap<String, InputStream>();
			float width = 800.0f;
			for (int i = 0; i < hasPicPaths.size(); i++) {
				InputStream ivs = ImageUtils.decodeBitmap2Upload(hasPicPaths.get(i)
						.toString(), width, width);
				map.put("data" + i, ivs);
			}
			return map;
		}

		@Override
		protected void onPostExecute(final Map<String, InputStream> result) {
			super.onPostExecute(result);
			if (mDialog == null) {
				mDialog = new CustomProgressDialog(PublishDynamicActivity.this);
				mDialog.setCanceledOnTouchOutside(false);
			}
			mDialog.show();
			ThreadManager.execute(new Runnable() {
				@Override
				public void run() {
					message = messageET.getText().toString().trim();
					location = locationTV.getText().toString().trim();
					String cirArr = JSON.toJSONString(circles);
					Map<String, Object> map = circleEngine.addShare(uid,
							UrlUtils.initAddShare(message,
									sendLocation ? location : "", tipArr, cirArr,
									result, uid), hasPicPaths.size());
					String code = (String) map.get("code");
					if ("1".equals(code)) {
						String isSuccess = (String) map.get("isSuccess");
						Message.obtain(mHandler, PUBLISH_SUCCESS, isSuccess)
								.sendToTarget();
					} else {
						Message.obtain(mHandler, PUBLISH_FAILED,
								(String) map.get("msg")).sendToTarget();
					}
				}
			});
		}
	}

	/** 转换成对应的json格式 */
	private String tipArr = "";
	/**
	 * Builds JSON text with one key per picture, "first" to "ninth", each holding that picture's
	 * points as an array of objects with name, x, y and type. Example: with two pictures, the
	 * first having one point and the second none, the result is {"first":[{...}],"second":[]}. A
	 * comma follows every entry but the last, and the closing brace is added after the last.
	 */
	private String getTipArr() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		for (int i = 0; i < viewPoints.size(); i++) {
			switch (i) {
				case 0 :
					sb.append("\"first\":");
					break;
				case 1 :
					sb.append("\"second\":");
					break;
				case 2 :
					sb.append("\"third\":");
					break;
				case 3 :
					sb.append("\"fourth\":");
					break;
				case 4 :
					sb.append("\"fifth\":");
					break;
				case 5 :
					sb.append("\"sixth\":");
					break;
				case 6 :
					sb.append("\"seventh\":");
					break;
				case 7 :
					sb.append("\"eighth\":");
					break;
				case 8 :
					sb.append("\"ninth\":");
					break;

				default :
					break;
			}
			JSONArray ja = new JSONArray();
			List<ViewPoint> list = viewPoints.get(i);
			for (int j = 0; j < list.size(); j++) {
				ViewPoint point = list.get(j);
				JSONObject pointObj = new JSONObject();
				pointObj.put("name", point.getName());
				pointObj.put("x", point.getX());
				pointObj.put("y", point.getY());
				pointObj.put("type", point.getType());
				ja.add(pointObj);
			}
			sb.append(ja.toJSONString());
			if (i != viewPoints.size() - 1) {
				sb.append(",");
			} else {
				sb.append("}");
			}
		}
		return sb.toString();
	}

	/**
	 * 实现BDLocationListener接口
	 */
	class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				String addrStr = location.getAddrStr();
				locationTV.setText(
						TextUtil.isEmpty(addrStr)?"":addrStr);
				mLocationClient.stop();
				if (TextUtil.isEmpty((addrStr))) {
					Toast.makeText(PublishDynamicActivity.this, "定位失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
