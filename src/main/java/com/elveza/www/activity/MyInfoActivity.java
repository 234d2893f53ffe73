/*
 * Shows the logged-in user's avatar and name from shared preferences, and fetches the user's tags
 * on a worker thread through UserEngine to draw them as clickable chips. Tapping the avatar row or
 * the cover entry opens the image picker (request 9162). The picked file is cropped (request 6709)
 * at 1:1 or 16:9 according to isCircle, then shrunk and uploaded off the main thread. Workers
 * never touch views: they post LOAD_ or UPDATE_ codes to mHandler, which updates the screen on the
 * main thread. The tag entry opens MyLableActivity (request 1001) and redraws the chips from the
 * list it returns.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.www.R;
import com.elveza.www.album.MultiImageSelectorActivity;
import com.elveza.www.circle.TagDetailActivity;
import com.elveza.www.crop.Crop;
import com.elveza.www.domain.HotLabel;
import com.elveza.www.engine.UserEngine;
import com.elveza.www.engine.impl.UserEngineImpl;
import com.elveza.www.util.ImageUtils;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.elveza.www.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = MyInfoActivity.class.getSimpleName();
	private CircleImageView userHead;
	private TextView userName;
	private LinearLayout lablesLayout;
	/**
	 * Replaced as a whole by the server result or by the list MyLableActivity returns. Chip click
	 * handlers index into it by position, so swap it only together with a redraw.
	 */
	private ArrayList<HotLabel> hasLables;
	private UserEngine mEngine;
	private LayoutInflater inflater;
	/**
	 * Shared by every tag chip. initData sets margins of 0, 10, 20, 10 pixels (left, top, right,
	 * bottom).
	 */
	private LinearLayout.LayoutParams lp;
	protected static final int LOAD_SUCCESS = 1;
	protected static final int LOAD_FAILED = -1;
	private boolean isCircle;//如果是圆形头像为true,隐式为修改头像;否则为修改封面
	/**
	 * Set in handleCrop to the cropped file, and shown in the avatar only after a successful
	 * upload.
	 */
	private Uri userHeadUri;
	/**
	 * Upload payload with the single key "data0", which each new crop overwrites, so only the
	 * latest image is sent.
	 */
	private Map<String, Object> mImgContainer;
	protected static final int UPDATE_SUCCESS = 2;
	protected static final int UPDATE_FAILED = -2;
	private File mTempDir;
	/**
	 * Every crop output file this activity has created, kept until onDestroy deletes them.
	 */
	private List<File> mCropFiles = new ArrayList<File>();
	private String uid;

	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.activity_my_info);

		findViewById(R.id.iv_GoBack).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_Title))
				.setText(R.string.center_info);
		userHead = (CircleImageView) findViewById(R.id.user_head);
		userName = (TextView) findViewById(R.id.username_tv);
		lablesLayout = (LinearLayout) findViewById(R.id.lables_layout);

		findViewById(R.id.user_head_layout).setOnClickListener(this);
		findViewById(R.id.cover_tv).setOnClickListener(this);
		findViewById(R.id.lable_tv).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		ImageLoader.getInstance().displayImage(SharedPreferencesHelper.getString("login_user_headImg", null), userHead);
		userName.setText(SharedPreferencesHelper.getString("login_user_name", null));
		// String.valueOf turns a missing id into the text "null" rather than null, so uid is never
		// a null reference.
		uid = String.valueOf(SharedPreferencesHelper.getString("login_user_id", null));
		hasLables = new ArrayList<HotLabel>();
		mImgContainer = new HashMap<String, Object>();
		mEngine = new UserEngineImpl();
		// Crop output goes into this folder; onDestroy deletes only the crop files this screen
		// wrote here.
		mTempDir = new File(Environment.getExternalStorageDirectory(), "Temp");
		if (!mTempDir.exists()) {
			mTempDir.mkdirs();
		}
		
		inflater = LayoutInflater.from(this);
		lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 10, 20, 10);
		// Must run after mEngine is created, because the worker dereferences it.
		getTagList();
	}

	private void getTagList() {
		ThreadManager.execute(new Runnable() {

			@Override
			public void run() {
				// On a ThreadManager worker: the map carries "code", "msg" and, on success,
				// "hasLable". Code "1" means success, and any other code sends msg to the failure
				// toast.
				Map<String, Object> result = mEngine.getTagList(UrlUtils.initTagList(uid), uid);
				String code = (String) result.get("code");
				String msg = (String) result.get("msg");
				if ("1".equals(code)) {
					Message.obtain(mHandler, LOAD_SUCCESS, result).sendToTarget();
				} else {
					Message.obtain(mHandler, LOAD_FAILED, msg).sendToTarget();
				}
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOAD_SUCCESS:
				Map<String, Object> result = (Map<String, Object>) msg.obj;
				hasLables = (ArrayList<HotLabel>) result.get("hasLable");
				drawHasLable();
				break;
			case LOAD_FAILED:
				Toast.makeText(MyInfoActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case UPDATE_SUCCESS:
				if (isCircle) {
					MobclickAgent.onEvent(getApplication(), "change_user_head");
					userHead.setImageURI(userHeadUri);
					Map<String, String> resultMap = (Map<String, String>)msg.obj;
					String headurl = resultMap.get("headImg");
					SharedPreferencesHelper.save("login_user_headImg", headurl);
					Intent intent = new Intent("com.elveza.www.updateheadimg");
					intent.putExtra("login_user_headImg", headurl);
					sendBroadcast(intent);
					Toast.makeText(MyInfoActivity.this, "头像更新成功", Toast.LENGTH_SHORT).show();
				} else {
					MobclickAgent.onEvent(getApplication(), "change_user_bg");
					Toast.makeText(MyInfoActivity.this, "背景更新成功", Toast.LENGTH_SHORT).show();
				}
				break;
			case UPDATE_FAILED:
				Toast.makeText(MyInfoActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	protected void drawHasLable() {
		// Rebuilds all chips from scratch, so calling it twice never duplicates them.
		lablesLayout.removeAllViews();
		for (int i = 0; i < hasLables.size(); i++) {
			View root = inflater.inflate(R.layout.lable_item_layout,
					lablesLayout, false);
			TextView lableNameView = (TextView) root
					.findViewById(R.id.lable_tvItem);
			lableNameView.setText(hasLables.get(i).getTipTitle());
			// The position stored as the tag lets the click handler read hasLables at click time
			// instead of capturing a label object.
			lableNameView.setTag(i);
			lablesLayout.addView(root, lp);
			lableNameView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int index = Integer.parseInt(String.valueOf(v.getTag()));
					HotLabel label = hasLables.get(index);
					Intent intent = new Intent(MyInfoActivity.this, TagDetailActivity.class);
					intent.putExtra("tagName", label.getTipTitle());
					intent.putExtra("tagId", label.getTipID());
					startActivity(intent);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_GoBack:
			onBackPressed();
			break;
		case R.id.user_head_layout:
			goToAlbum(true);
			break;
		case R.id.cover_tv:
			goToAlbum(false);
			break;
		case R.id.lable_tv:
			Intent intent = new Intent(this, MyLableActivity.class);
			intent.putExtra("userID", uid);
			startActivityForResult(intent, 1001);
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		if (resultCode == RESULT_OK) {
			if (requestCode == 9162) {
				List<String> mSelectPath = result.getStringArrayListExtra("select_result");
				StringBuilder sb = new StringBuilder();
				// Joins the picked paths with no separator; a single pick such as
				// ["/sdcard/a.jpg"] gives exactly "/sdcard/a.jpg".
				for(String p: mSelectPath){
					sb.append(p);
				}
				beginCrop(Uri.fromFile(new File(sb.toString())));
			} else if (requestCode == 6709) {
				// Calls handleCrop, which checks resultCode again before uploading.
				handleCrop(resultCode, result);
			} else if (requestCode == 1001 && result != null) {
				// MyLableActivity's onBackPressed puts its list under this key, and the drawing
				// step then shows the editor's latest state.
				hasLables = (ArrayList<HotLabel>) result.getSerializableExtra("hasLables");
				drawHasLable();
			}
		}
	}

	private void goToAlbum(boolean isCircle) {
		// The avatar/cover choice is kept in a field because it must survive the picker and crop
		// round trips until the upload branch reads it.
		this.isCircle = isCircle;
		Intent intent = new Intent(this, MultiImageSelectorActivity.class);
		intent.putExtra("showSelected", false);
		intent.putExtra("show_camera", true);
		intent.putExtra("select_count_mode", 0);
		startActivityForResult(intent, 9162);
	}

	private void beginCrop(Uri source) {
		// The file name is "Temp_" plus the current millisecond count, which keeps successive
		// crops from overwriting each other.
		String fileName = "Temp_" + String.valueOf(System.currentTimeMillis());
		File cropFile = new File(mTempDir, fileName);
		// Recorded before cropping starts, so onDestroy removes the file even if cropping is
		// cancelled.
		mCropFiles.add(cropFile);
		Uri outputUri = Uri.fromFile(cropFile);
		if (isCircle) {
			new Crop(source).output(outputUri).withAspect(1, 1).setCropType(false).start(this);
		} else {
			new Crop(source).output(outputUri).withAspect(16, 9).setCropType(false).start(this);
		}
	}

	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == RESULT_OK) {
			userHeadUri = Crop.getOutput(result);
			// Decodes the crop output with 800 and 800 passed as size bounds, into a stream for
			// the upload body.
			InputStream is = ImageUtils.decodeBitmap2Upload(Crop.getOutput(result).getPath(), 800, 800);
			mImgContainer.put("data" + 0, is);
			ThreadManager.execute(new Runnable() {

				@Override
				public void run() {
					// Request map with "data" holding the image container, the user id, and
					// "param" formatted as "uid=<id>".
					Map<String, Object> result = new HashMap<String, Object>();
					result.put("data", mImgContainer);
					result.put("uid", uid);
					result.put("param", "uid="+uid);
					Map<String, Object> resultMap = null;
					// isCircle is read on the worker thread, so it chooses the avatar or
					// background endpoint based on the last goToAlbum call.
					if(isCircle){
						//上传头像
						resultMap = mEngine.updateUserHead(uid, result);
					}else{
						//上传背景
						resultMap = mEngine.updateUserBackground(uid, result);
					}
					if("1".equals(resultMap.get("code"))){
						Message.obtain(mHandler, UPDATE_SUCCESS, resultMap).sendToTarget();
					}else{
						Message.obtain(mHandler, UPDATE_FAILED, resultMap.get("msg")).sendToTarget();
					}
				}
			});
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Deletes only the files this instance recorded; other files in the Temp folder are left
		// alone.
		for (File cropFile : mCropFiles) {
			if (cropFile.exists()) {
				cropFile.delete();
			}
		}
	}
}
