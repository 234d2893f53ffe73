/*
 * Screen for composing a forum post with a title, body text, a target section and up to nine
 * images. initView binds the widgets and listeners. initData reads the intent extras, sets up the
 * image grid and loads the section list from the file cache, then the local database, then the
 * network on a worker thread. Images picked from the camera, album or preview screen come back
 * through onActivityResult, which reruns CompressPicture to rebuild mImgContainer. Publishing
 * validates the input, requires sectionId, sends a signed request on a worker thread and reports
 * back through mHandler, which opens the new post or shows the error.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.elveza.www.R;
import com.elveza.www.adapter.PublisPostImageAdapter;
import com.elveza.www.application.MyApplication;
import com.elveza.www.common.ConstantValue;
import com.elveza.www.dao.ForumGroupAllsDao;
import com.elveza.www.domain.ForumGroupCustom;
import com.elveza.www.domain.ImageItem;
import com.elveza.www.engine.ForumPostEngine;
import com.elveza.www.engine.impl.ForumGroupCustomEngineImpl;
import com.elveza.www.engine.impl.ForumPostEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.qqkeyboard.PublishPostIKeyboard;
import com.elveza.www.util.ConfigCacheUtil;
import com.elveza.www.util.ConfigCacheUtil.ConfigCacheMode;
import com.elveza.www.util.FileUtils;
import com.elveza.www.util.ImageUtils;
import com.elveza.www.util.JsonUtils;
import com.elveza.www.util.MD5Utils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.SoftKeyBoardUtils;
import com.elveza.www.util.TextUtil;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.elveza.www.view.CameralPopWindow;
import com.elveza.www.view.CustomProgressDialog;
import com.elveza.www.view.SelectCategoryPopWindow;
import com.elveza.www.view.SelectPictureGridView;
import com.elveza.www.view.dialog.PerfectDialog;
import com.elveza.www.view.dialog.PerfectDialog.OnSweetClickListener;

import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 论坛-发布帖子
 * 
 */
@SuppressLint("HandlerLeak")
public class ForumPublishPostActivity extends BaseActivity implements OnClickListener, OnItemClickListener, OnTouchListener,
		OnFocusChangeListener {

	/**
	 * Handed to the base class through setTag in initView.
	 */
	@SuppressWarnings("unused")
	private static final String TAG = ForumPublishPostActivity.class.getSimpleName();
	
	private ImageButton mGoBack; //返回
	private ImageButton mPublish; //发表
	private EditText mTitle; //帖子标题
	private EditText mContent; //帖子内容
	private RelativeLayout mSection; //帖子发布版块(点击弹出PopWindow)
	private TextView mClass; //帖子发布版块名称
	private TextView placeView; //发布位置提示
	private SelectPictureGridView mGridView; //图片网格布局
	
	/**
	 * Emoji keyboard fragment. It is put into R.id.emoji_keyboard when the body field gains focus,
	 * and removed when the title gains focus or when the section row or image grid is tapped.
	 */
	private PublishPostIKeyboard keyboard;
	
	/**
	 * Upload streams keyed "data0", "data1" and so on, one per mDataList entry. CompressPicture
	 * replaces the whole map from a background thread, and the publish thread reads it, so the
	 * field is volatile to make the newest map visible there.
	 */
	private volatile Map<String, InputStream> mImgContainer;
	/**
	 * Backs the section picker. OnSelect turns a picker index into a section by indexing this
	 * list, so the picker must be built from this list in the same order.
	 */
	private List<ForumGroupCustom> mGroupList;
	/**
	 * Images currently attached. The album and preview screens replace it, and its size is sent
	 * with the post as the image count.
	 */
	public List<ImageItem> mDataList = new ArrayList<ImageItem>();
	private PublisPostImageAdapter mPostImageAdapter;
	private SelectCategoryPopWindow popWindow;
	private CameralPopWindow mCameralPopWindow;
	/**
	 * Callback handed to every SelectCategoryPopWindow this screen builds.
	 */
	private OnSelect onSelect = new OnSelect();
	
	private CustomProgressDialog mDialog;
	private ForumPostEngine mEngine;
	private ForumGroupAllsDao mForumGroupAllsDao;
	
	/**
	 * Stays null until a section comes from the intent or from OnSelect, and publishing stops at a
	 * prompt while it is null.
	 */
	private String sectionId;
	/**
	 * When not blank, the post is built with the event parameter builder instead of the plain one.
	 */
	private String aId;
	private String articleId;
	private TextView postTitle;
	private String postTitleContent;
	private String isSort = "0";
	private ImageView iv_arrow;
	
	/**
	 * Message codes handled by mHandler.
	 */
	protected static final int LOCAL_FAILED = -1;
	protected static final int NET_FAILED = -2;
	protected static final int NET_SUCCESS = 2;
	protected static final int PUBLISH_SUCCESS = 5;
	protected static final int PUBLISH_FAILED = -5;
	/**
	 * Request codes matched in onActivityResult.
	 */
	protected static final int CAPTURE_IMG_REQUEST_CODE = 1;
	protected static final int SEL_ALBUM_REQUEST_CODE = 4;
	protected static final int PREVIEW_PIC_REQUEST_CODE = 6;
	/**
	 * Output file for a camera capture. It is saved in onSaveInstanceState because the activity
	 * can be recreated while the camera app is in front, and onActivityResult still needs the
	 * path.
	 */
	private Uri fileUri;
	
	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.forum_post_publish);
		mGoBack = (ImageButton) findViewById(R.id.im_goBack);
		mPublish = (ImageButton) findViewById(R.id.im_publish);
		mTitle = (EditText) findViewById(R.id.et_title);
		mContent = (EditText) findViewById(R.id.et_reply);
		mSection = (RelativeLayout) findViewById(R.id.rl_forumSection);
		mClass = (TextView) findViewById(R.id.tv_forumClass);
		mGridView = (SelectPictureGridView) findViewById(R.id.spg_picture);
		placeView = (TextView) findViewById(R.id.tv_publishTo);
		postTitle = (TextView) findViewById(R.id.post_publish_tv_title);
		iv_arrow = (ImageView) findViewById(R.id.post_publish_iv_arrow);
		// Arrow visible by default. initData hides it when the section is fixed.
		iv_arrow.setVisibility(View.VISIBLE);
		mGoBack.setOnClickListener(this);
		mPublish.setOnClickListener(this);
		mSection.setOnClickListener(this);
		mContent.setOnTouchListener(this);
		mTitle.addTextChangedListener(new TitleTextWatcher());
		mContent.addTextChangedListener(new ContentTextWatcher());
		mTitle.setOnFocusChangeListener(this);
		mContent.setOnFocusChangeListener(this);

		//进入界面时显示软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	protected void initData() {
		// Starts every initialisation with no attached images.
		mDataList.clear();
		Intent intent = getIntent();
		String sectionTitle = intent.getStringExtra("sectionTitle");
		if(sectionTitle != null){
		placeView.setText(getResources().getString(R.string.post_send_place));
		mClass.setText(sectionTitle + "");
		}
		sectionId = intent.getStringExtra("sectionId");
		aId = intent.getStringExtra("aId");
		//isSort为"0"时可选择发布版块, 为"1"时版块固定
		if(StringUtils.isNotBlank(intent.getStringExtra("isSort"))){
			isSort = intent.getStringExtra("isSort");
		}
		if(isSort.equals("1")){
			postTitleContent = intent.getStringExtra("titleContent");
			if(postTitleContent != null){
			postTitle.setText(postTitleContent + "");
			}
			// Fixed-section mode uses the cancel button look and hides the arrow. onClick also
			// ignores taps on the section row in this mode.
			mGoBack.setBackgroundResource(R.drawable.button_cancel_nor);
			iv_arrow.setVisibility(View.INVISIBLE);
		}else{
			mGoBack.setBackgroundResource(R.drawable.forum_group_posts_goback_selector);
		}
		keyboard = new PublishPostIKeyboard();
		mEngine = new ForumPostEngineImpl();
		mForumGroupAllsDao = new ForumGroupAllsDao(this);
		mGroupList = new ArrayList<ForumGroupCustom>();
		mPostImageAdapter = new PublisPostImageAdapter(this);
		mPostImageAdapter.setData(mDataList);
		mGridView.setAdapter(mPostImageAdapter);
		mGridView.setOnItemClickListener(this);
		// Section loading may finish later through mHandler, so the picker can still be null when
		// the user first taps the section row.
		loadSectionList();
		// Starts empty, so a post published before any image is compressed sends an empty map.
		mImgContainer = new HashMap<String, InputStream>();
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the grid after returning from the camera, album or preview screens.
		mPostImageAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("fileUri", fileUri);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Only restores the saved value if nothing set one during this instance, so a newer
		// capture URI is not overwritten.
		if (fileUri == null) {
			fileUri = savedInstanceState.getParcelable("fileUri");
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// The soft keyboard is hidden for every click, whichever view was tapped.
		SoftKeyBoardUtils.hideSoftKeyBoard(getApplicationContext(), mPublish);
		switch (viewId) {
		case R.id.im_goBack: //关闭当前界面
			finish();
			break;
		case R.id.im_publish: //发表帖子
			String txtTitle = mTitle.getText().toString().trim();
			String txtContent = mContent.getText().toString().trim();
			// Checks run in order: field validation, then the section, then network availability.
			if (validateInfo(txtTitle, txtContent)) {
				if (sectionId == null) {
					// Confirming the prompt opens the section picker, but only if it has already
					// been built.
					new PerfectDialog(this, 3).setTitleText("请御赐发布版块位置!").setCancelText(" 取消  ")
							.setConfirmText(" 确定 ").showCancelButton(true).setCancelClickListener(new OnSweetClickListener() {
								@Override
								public void onClick(PerfectDialog sweetAlertDialog) {
									sweetAlertDialog.dismiss();
								}
							}).setConfirmClickListener(new OnSweetClickListener() {
								@Override
								public void onClick(PerfectDialog sweetAlertDialog) {
									if (popWindow != null) {
										popWindow.showAtLocation((View) findViewById(R.id.ll_popCameral), Gravity.BOTTOM, 0, 0);
									}
									sweetAlertDialog.dismiss();
								}
							}).show(); 
				} else {
					if (NetUtils.checkNetWork(getApplicationContext())) {
						// Progress dialog is created once, reused for later attempts, and cannot
						// be dismissed by touching outside it.
						if (mDialog == null) {
							mDialog = new CustomProgressDialog(this);
							mDialog.setCanceledOnTouchOutside(false);
						}
						mDialog.show();
						ThreadManager.execute(new Runnable() {
							@Override
							public void run() {
								// Timestamp in seconds. The request code is the MD5 of that
								// timestamp string joined with a second MD5 over the platform
								// name, app version code, action name, stored user id and a fixed
								// suffix. Both code and date go on the URL.
								long date = System.currentTimeMillis() / 1000l;
								String CODE = MD5Utils.getMD5(String.valueOf(date)+ MD5Utils.getMD5("android" + MyApplication.appVersionCode + "addThreads" + SharedPreferencesHelper.getString("login_user_id", "") + "55BBS"));

								Map<String, Object> result = new HashMap<String, Object>();
								// A non-blank aId selects the event variant of the post
								// parameters. Both variants use the user id stored in preferences,
								// read as "0" when none is saved.
								if (StringUtils.isNotBlank(aId)) {
									result = mEngine.publishForumPosts(ConstantValue.PUBLISHPOSTS_URL+"&code="+CODE+"&date="+date, UrlUtils.initEventsPublishPostParam(aId, sectionId, txtTitle, txtContent, mImgContainer, Long.valueOf(SharedPreferencesHelper.getString("login_user_id", "0"))),
											mDataList.size());
								} else {
									result = mEngine.publishForumPosts(ConstantValue.PUBLISHPOSTS_URL+"&code="+CODE+"&date="+date, UrlUtils.initPublishPostParam(sectionId, txtTitle,
											txtContent, mImgContainer, Long.valueOf(SharedPreferencesHelper.getString("login_user_id", "0"))), mDataList.size());
								}
								String code = (String) result.get("code");
								String msg = (String) result.get("msg");
								// Only code "1" counts as success, and only the new article id is
								// forwarded. Any other outcome forwards the whole result map so
								// the handler can read emailAdd and msg.
								if ("1".equals(code)) {
									Message.obtain(mHandler, PUBLISH_SUCCESS, (String)result.get("articleId")).sendToTarget();
								} else {
									Message.obtain(mHandler, PUBLISH_FAILED, result).sendToTarget();//PUBLISH_FAILED在Handler中处理
								}
							}
						});
					} else {
						PromptManager.showToast(getApplicationContext(), R.string.network_ungelivable, 1000);
					}
				}
			}
			break;
		case R.id.rl_forumSection: //附加所发布的版块
			// Section choice is only possible when isSort is "0". The emoji keyboard is removed
			// before the picker is shown.
			if(isSort.equals("0")){
			if (keyboard != null && keyboard.isAdded() && keyboard.isVisible()) {
				mTitle.clearFocus();
				mContent.clearFocus();
				getSupportFragmentManager().beginTransaction().remove(keyboard).commit();
			}
			if (popWindow != null) {
				popWindow.showAtLocation((View) findViewById(R.id.ll_popCameral), Gravity.BOTTOM, 0, 0);
			}
			}
			break;
		}
	}

	/**
	 * 验证输入信息
	 * 
	 * @param txtTitle 标题
	 * @param txtContent 内容
	 * @return 构建验证帖子信息是否符合(true为通过)
	 */
	private boolean validateInfo(String txtTitle, String txtContent) {
		// Conditions are tested in order, and the first failure shows its toast and returns false.
		// Lengths come from TextUtil.getTextLength: the title must be 10 to 60 inclusive and the
		// content 10 to 300 inclusive. For example, a title of length 9 stops at the second check
		// and the content is never examined.
		boolean bl = false;
		if (StringUtils.isBlank(txtTitle)) {
			PromptManager.showToast(getApplicationContext(), R.string.please_input_title, 1000);
		} else if (TextUtil.getTextLength(txtTitle) < 10) {
			PromptManager.showToast(getApplicationContext(), R.string.title_length_less_than_10_char, 1000);
		} else if (TextUtil.getTextLength(txtTitle) > 60) {
			PromptManager.showToast(getApplicationContext(), R.string.title_length_more_than_30_char, 1000);
		} else if (StringUtils.isBlank(txtContent)) {
			PromptManager.showToast(getApplicationContext(), R.string.please_input_content, 1000);
		} else if (TextUtil.getTextLength(txtContent) < 10) {
			PromptManager.showToast(getApplicationContext(), R.string.content_less_than_10_char, 1000);
		} else if (TextUtil.getTextLength(txtContent) > 300) {
			PromptManager.showToast(getApplicationContext(), R.string.content_more_than_300_char, 1000);
		} else {
			bl = true;
		}
		return bl;
	}

	/**
	 * 加載版塊列表 
	 * 先查询文件缓存(二级缓存)
	 */
	private void loadSectionList() {
		// First source is the file cache, keyed by this URL string. Each source that yields a
		// non-empty list builds the picker, only if none exists yet, and returns. The network is
		// used only when both the cache and the database come up empty.
		String cacheData = ConfigCacheUtil.getUrlCache("http://lib.wap.55bbs.com/?all_group_url", ConfigCacheMode.FILE_CACHE_MIDDLE);
		if (StringUtils.isNotBlank(cacheData)) {
			// A parse that yields an empty list falls through to the database query below.
			mGroupList = JsonUtils.pareseContent(cacheData, ForumGroupCustom.class);
			if (mGroupList != null && mGroupList.size() > 0) {
				if (popWindow == null) {
					popWindow = new SelectCategoryPopWindow(this, mGroupList, onSelect);
				}
				return;
			}
		}
		// 获取本地的版塊列表
		if (mGroupList.size() < 1) {
			mGroupList = mForumGroupAllsDao.queryAll();
			if (mGroupList != null && mGroupList.size() > 0) {
				if (popWindow == null) {
					popWindow = new SelectCategoryPopWindow(this, mGroupList, onSelect);
				}
				return;
			}
		} 
		// Runs the network request on a background thread; the result reaches the picker through
		// mHandler.
		if (mGroupList.size() < 1) {
			ThreadManager.execute(new Runnable() {
				@Override
				public void run() {
					loadSectionListFromNet();
				}
			});
		}
	}

	/**
	 * 加載版塊列表(网络)
	 */
	private void loadSectionListFromNet() {
		
		// Runs on a worker thread started by loadSectionList, so its results go to the UI only
		// through mHandler.
		if (NetUtils.checkNetWork(getApplicationContext())) {
			
			ForumGroupCustomEngineImpl forumGroupEngine = new ForumGroupCustomEngineImpl();
			Map<String, Object> map = forumGroupEngine.getForumGroupCustom(ConstantValue.FORUMGROUP_URL);
			String code = (String) map.get("code");
			String msg = (String) map.get("msg");
			if ("1".equals(code)) {
				List<ForumGroupCustom> defaultArr = (List<ForumGroupCustom>) map.get("defaultSectionArr");
				List<ForumGroupCustom> sectionArr = (List<ForumGroupCustom>) map.get("sectionArr");
				// Default sections come first and regular sections follow, and picker indexes
				// depend on this order.
				if (mGroupList.size() > 0) {
					mGroupList.clear();
				}
				mGroupList.addAll(defaultArr);
				mGroupList.addAll(sectionArr);
				//存入文件缓存
				ConfigCacheUtil.setUrlCache(JSON.toJSONString(mGroupList), "http://lib.wap.55bbs.com/?all_group_url");
				// Sends the same list object that OnSelect later indexes.
				Message.obtain(mHandler, NET_SUCCESS, mGroupList).sendToTarget();
			} else {
				Message.obtain(mHandler, NET_FAILED, msg).sendToTarget();
			}
		} else {
			// With no network, the user gets the generic network message through the same failure
			// path.
			Message.obtain(mHandler, NET_FAILED, getString(R.string.network_ungelivable)).sendToTarget();
		}
	}

	/**
	 * Built during construction on the main thread, so handleMessage runs on the UI thread for
	 * both the section loading and the publish results.
	 */
	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Only builds a picker when neither the cache nor the database already produced one.
			case NET_SUCCESS:
				if (popWindow == null) {
					popWindow = new SelectCategoryPopWindow(ForumPublishPostActivity.this, (List<ForumGroupCustom>) msg.obj, onSelect);
				}
				break;
			case NET_FAILED:
				// A blank failure message is dropped without a toast.
				if (StringUtils.isNotBlank((String) msg.obj)) {
					PromptManager.showToast(getApplicationContext(), (String) msg.obj, 1000);
				}
				break;
			case PUBLISH_SUCCESS:
				if (mDialog != null) {
					mDialog.dismiss();
				}
				// On success the detail screen opens with the new article id, and this screen
				// finishes so Back does not return to the filled-in form.
				articleId = (String) msg.obj;
				PromptManager.showToast(getApplicationContext(), R.string.publish_post_success, 1000);
				Intent intent = new Intent(getApplicationContext(), ForumGroupPostDetailActivity.class);
				intent.putExtra("articleId", articleId);
				startActivity(intent);
				ForumPublishPostActivity.this.finish();
				break;
			case PUBLISH_FAILED:
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mPublish.setEnabled(true); //发布按钮可用
				/**
				 * 返回邮箱地址时提示邮箱认证, 否则提示错误信息
				 */
				Map<String,String> maps = (Map<String,String>) msg.obj;
				// A returned email address means the account is unverified, so the verification
				// dialog is shown instead of the server message.
				if (StringUtils.isNotBlank(maps.get("emailAdd"))) {
					showMailboxVerification(maps.get("emailAdd"));
				}else{
					Toast.makeText(ForumPublishPostActivity.this, maps.get("msg"), Toast.LENGTH_SHORT).show();
				}
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera result: the photo was written to fileUri, so one item is appended. A cancelled
		// capture changes nothing.
		if (requestCode == CAPTURE_IMG_REQUEST_CODE) { // 照相
			if (Activity.RESULT_OK == resultCode) {
				if (fileUri.getPath() != null) {
					ImageItem item = new ImageItem();
					item.sourcePath = fileUri.getPath();
					mDataList.add(item);
					mPostImageAdapter.setData(mDataList);
					mPostImageAdapter.notifyDataSetChanged();
					
					// 图片压缩后转入为Stream格式
					new CompressPicture().execute();
				}

			}
		} else if (requestCode == SEL_ALBUM_REQUEST_CODE) { // 相册
			if (data != null) {
				 // The album screen received the current list and returns the full selection, so
				 // it replaces the list rather than appending. A null result leaves the list as it
				 // was.
				 mDataList = (List<ImageItem>)data.getSerializableExtra("mDataList");
				 mPostImageAdapter.setData(mDataList);
				 mPostImageAdapter.notifyDataSetChanged();
				// 图片压缩后转入为Stream格式
				new CompressPicture().execute();
			}
		} else if (requestCode == PREVIEW_PIC_REQUEST_CODE) {
			if (data != null) {
				// Preview can remove images, so its returned list also replaces the current one.
				mDataList = (List<ImageItem>)data.getSerializableExtra("mDataList");
				mPostImageAdapter.setData(mDataList);
				mPostImageAdapter.notifyDataSetChanged();
				// 图片压缩后转入为Stream格式
				new CompressPicture().execute();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 弹出邮箱验证对话框
	 *  用于发布失败时
	 */
	private void showMailboxVerification(final String emailAdd) {
		new PerfectDialog(this, 3).setTitleText("邮箱未认证,无法发布信息").setCancelText("随便去看看").setConfirmText("马上去认证").showCancelButton(true).setCancelClickListener(new OnSweetClickListener() {
			@Override
			public void onClick(PerfectDialog sweetAlertDialog) {
				sweetAlertDialog.dismiss();
			}
		}).setConfirmClickListener(new OnSweetClickListener() {
			@Override
			public void onClick(PerfectDialog sweetAlertDialog) {
				// The email value is parsed as a URI and opened with ACTION_VIEW. If no activity
				// can handle it, the exception is printed, and the dialog is dismissed in finally
				// either way.
				Uri uri = Uri.parse(emailAdd);
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				try{
					startActivity(intent);
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					sweetAlertDialog.dismiss();
				}
			}
		}).show();
	}

	/**
	 * Decodes each attached image within an 800 by 800 bound into an upload stream, keyed by its
	 * index in mDataList. The map is filled locally and swapped into mImgContainer with one
	 * assignment, so the publish thread never sees a half-filled map. A post sent before the task
	 * finishes uses the previous map.
	 */
	class CompressPicture extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			Map<String, InputStream> container = new HashMap<String, InputStream>();
			for (int i = 0; i < mDataList.size(); i++) {
				InputStream inputStream = ImageUtils.decodeBitmap2Upload(mDataList.get(i).sourcePath, 800, 800);
				container.put("data" + i, inputStream);
			}
			mImgContainer = container;
			return mImgContainer;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Nothing is done on the UI thread after compression.
			super.onPostExecute(result);
		}
	}

	/**
	 * 点击图片网格: 最后一项弹出拍照/相册选择, 其余项预览图片
	 * */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SoftKeyBoardUtils.hideSoftKeyBoard(getApplicationContext(), mPublish);

		// Removes the emoji keyboard before showing a popup or a preview.
		if (keyboard != null && keyboard.isAdded() && keyboard.isVisible()) {
			mTitle.clearFocus();
			mContent.clearFocus();
			getSupportFragmentManager().beginTransaction().remove(keyboard).commit();
		}
		// 调用相机
		if (position == getDataSize()) {
			if (mCameralPopWindow == null) {
				// Popup is created once and reused.
				mCameralPopWindow = new CameralPopWindow(getApplicationContext(), popCameralClickListener);
			}
			mCameralPopWindow.showAtLocation((View) findViewById(R.id.ll_popCameral), Gravity.BOTTOM, 0, 0);
		} else {
			Intent intent = new Intent(this, ImageZoomActivity.class);
			// The list is sent under two keys. The preview returns its edited list under
			// "mDataList", which onActivityResult reads.
			intent.putExtra("image_list", (Serializable) mDataList);
			intent.putExtra("current_img_position", position);
			intent.putExtra("mDataList", (Serializable)mDataList);
			startActivityForResult(intent,PREVIEW_PIC_REQUEST_CODE);
		}
	}

	/**
	 * 选择相册弹出框中两个选项拍照和相册的点击事件
	 */
	private OnClickListener popCameralClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			switch (viewId) {
			case R.id.im_photo: //拍照
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				try {
					// Any NullPointerException while preparing the output file or starting the
					// camera is caught and shown as a prompt to insert a storage card.
					fileUri = FileUtils.getOutputMediaFileUri();
					intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent, CAPTURE_IMG_REQUEST_CODE);
				} catch (NullPointerException e) {
					e.printStackTrace();
					PromptManager.showToast(getApplicationContext(), "请插入内存卡!", 1000);
				}
				break;
			case R.id.im_album: //相册
				intent = new Intent(ForumPublishPostActivity.this, ImageChooseActivity.class);
				// Tells the album screen how many more images fit under the nine-image limit.
				intent.putExtra("can_add_image_size", getAvailableSize());
				intent.putExtra("mDataList", (Serializable)mDataList);
				intent.putExtra("allPicture", true);
				startActivityForResult(intent, SEL_ALBUM_REQUEST_CODE);
				break;
			}
			// The popup closes after either option.
			mCameralPopWindow.dismiss();
		}
	};
	
	private int getDataSize() {
		// Treats a null list as empty, because the album and preview results replace the list with
		// an extra that may be missing.
		return mDataList == null ? 0 : mDataList.size();
	}

	/**
	 * 获取可利用的图片数量（最多只能上传9张图片）
	 * @return 图片可用的量
	 */
	private int getAvailableSize() {
		// Remaining slots out of nine, clamped at zero. For example, 7 images leave 2 and 10
		// images leave 0.
		int availSize = 9 - mDataList.size();
		if (availSize < 0) {
			availSize = 0;
		}
		return availSize;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.et_reply: //内容编辑框
			// While the body field is touched, the parent may not intercept, so drags scroll the
			// text instead of the page. The block is lifted on ACTION_UP, and returning false lets
			// the EditText handle the event as usual.
			v.getParent().requestDisallowInterceptTouchEvent(true);
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				v.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
			break;
		}
		return false;
	}

	class TitleTextWatcher implements TextWatcher {
		String temp;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Records the full text after each change, and afterTextChanged checks it against the
			// limit.
			temp = s.toString();
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (!TextUtils.isEmpty(temp)) {
				// Limit of 60 weighted units. setText fires the watcher again, but the cut text is
				// within the limit, so the second pass changes nothing and shows no dialog.
				String limitSubstring = getLimitSubstring(temp, 60);
				if (!TextUtils.isEmpty(limitSubstring)) {
					if (!limitSubstring.equals(temp)) {
						mTitle.setText(limitSubstring);
						mTitle.setSelection(limitSubstring.length());
						new PerfectDialog(ForumPublishPostActivity.this).setTitleText("标题字数超出限制范围").show();
					}
				}
			}
		}
	}

	class ContentTextWatcher implements TextWatcher {
		String temp;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s.toString();
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (!TextUtils.isEmpty(temp)) {
				// Same truncation as the title, with a limit of 300 weighted units.
				String limitSubstring = getLimitSubstring(temp, 300);
				if (!TextUtils.isEmpty(limitSubstring)) {
					if (!limitSubstring.equals(temp)) {
						mContent.setText(limitSubstring);
						mContent.setSelection(limitSubstring.length());
						new PerfectDialog(ForumPublishPostActivity.this).setTitleText("内容字数超出限制范围").show();
					}
				}
			}
		}
	}

	/**
	 * 按长度截取字符串(UTF-8下占3字节的字符计为2, 其余计为1)
	 * 
	 * @param str 原字符串
	 * @param length 最大长度
	 * @return 截取后的字符串
	 */
	private String getLimitSubstring(String str, int length) {
		// Walks one UTF-16 unit at a time. A unit whose UTF-8 encoding takes 3 bytes adds 2 and
		// any other adds 1. When the total passes length, the string is cut before that unit. For
		// example, with length 60, thirty 3-byte characters total exactly 60 and are kept, while a
		// thirty-first makes 62 and the result is the first thirty.
		int len = str.length();
		int k = 0;
		for (int i = 0; i < len; i++) {
			String s = str.substring(i, i + 1);
			try {
				if (s.getBytes("utf-8").length == 3) {
					k += 2;
				} else {
					k++;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (k > length) {
				str = str.substring(0, i);
				break;
			}
		}
		return str;
	}

	/**
	 * 表情键盘选择器 标题栏输入框与内容输入框，弹起/收起表情选择器
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Title focus removes the emoji keyboard and body focus puts it into its container. Losing
		// focus does nothing.
		int viewId = v.getId();
		switch (viewId) {
		case R.id.et_title:
			if (keyboard != null && hasFocus) {
				getSupportFragmentManager().beginTransaction().remove(keyboard).commit();
			}
			break;
		case R.id.et_reply:
			if (keyboard != null && hasFocus) {
				getSupportFragmentManager().beginTransaction().replace(R.id.emoji_keyboard, keyboard).commit();
			}
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mTitle.getWindowToken(), 0);
	}

	public class OnSelect {
		/**
		 * index points into mGroupList, the list the picker was built from. The label and
		 * sectionId are updated together.
		 */
		public void onSelect(String text, int index) {
			placeView.setText(getResources().getString(R.string.post_send_place));
			mClass.setText(text);
			sectionId = mGroupList.get(index).getSectionId();
		}
	}
}
