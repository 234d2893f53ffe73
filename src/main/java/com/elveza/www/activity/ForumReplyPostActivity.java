/*
 * Lets the user write a reply to a forum post, or to an event when the launching intent marks it
 * as one, with up to nine attached images. Images come from the camera, the album chooser or the
 * zoom preview. Each result replaces or extends mDataList and starts CompressPicture, which
 * rebuilds mImgContainer while holding a lock on it. Pressing reply checks the text length, shows
 * a progress dialog and sends the request on a worker thread using a locked copy of that
 * container. The outcome goes back through mHandler, which closes the screen on success or shows
 * the server message or an email-verification dialog.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.www.R;
import com.elveza.www.adapter.PublisPostImageAdapter;
import com.elveza.www.application.MyApplication;
import com.elveza.www.common.ConstantValue;
import com.elveza.www.domain.ImageItem;
import com.elveza.www.engine.ForumPostEngine;
import com.elveza.www.engine.impl.ForumPostEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.qqkeyboard.PublishPostIKeyboard;
import com.elveza.www.util.FileUtils;
import com.elveza.www.util.ImageUtils;
import com.elveza.www.util.MD5Utils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.SoftKeyBoardUtils;
import com.elveza.www.util.TextUtil;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.elveza.www.view.CameralPopWindow;
import com.elveza.www.view.CustomProgressDialog;
import com.elveza.www.view.SelectPictureGridView;
import com.elveza.www.view.dialog.PerfectDialog;

import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 回复帖子
 * 
 */
@SuppressLint("HandlerLeak")
public class ForumReplyPostActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, View.OnFocusChangeListener, View.OnTouchListener {
	/**
	 * Handed to the base class through setTag in initView.
	 */
	private static final String TAG = ForumReplyPostActivity.class
			.getSimpleName();
	private ImageButton mGoBack, mReply;
	private TextView title;
	private ForumPostEngine mForumPostEngine;
	private EditText mContent;
	private SelectPictureGridView mGridView;
	/**
	 * Holds compressed upload streams keyed "data0", "data1", … in list order; every read and
	 * write synchronizes on the map itself.
	 */
	private HashMap<String, Object> mImgContainer;
	private PublisPostImageAdapter mPostImageAdapter;
	/** 图片选择相关 */
	private CameralPopWindow mCameralPopWindow;
	private static final int CAPTURE_IMG_REQUEST_CODE = 2;// 拍照请求码
	private static final int SEL_ALBUM_REQUEST_CODE = 1;// 相册请求码
	protected static final int PREVIEW_PIC_REQUEST_CODE = 6;// 图片预览
	/** 已选择的图片 */
	public List<ImageItem> mDataList = new ArrayList<>();
	private CustomProgressDialog mDialog;
	private static final int REPLY_SUCCESS = 3;// 回复帖子成功
	private static final int REPLY_FAILED = -3;// 回复帖子失败
	private String tid;// 帖子ID
	private String fid;// 所属板块ID
	private String eventsId;// 活动id
	/**
	 * Stays "0" unless the intent supplies the extra; only "1" switches to the event title and
	 * button styling.
	 */
	private String isEvents = "0";// 是否是活动回复
	// 获取拍照图片Uri
	private Uri fileUri;
	private PublishPostIKeyboard keyboard;
	private String titleContent;

	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.forum_post_reply);
		mGoBack = (ImageButton) findViewById(R.id.im_goBack);
		title = (TextView) findViewById(R.id.reply_tv_title);
		mReply = (ImageButton) findViewById(R.id.im_reply);
		mContent = (EditText) findViewById(R.id.et_reply);
		mGridView = (SelectPictureGridView) findViewById(R.id.spg_picture);
		mGoBack.setOnClickListener(this);
		mReply.setOnClickListener(this);
		mContent.setOnFocusChangeListener(this);
		mContent.addTextChangedListener(new ContentTextWatcher());
		mContent.setOnTouchListener(this);

		// 进入时始终隐藏软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	protected void initData() {
		keyboard = new PublishPostIKeyboard();

		Intent intent = getIntent();
		String userName = intent.getStringExtra("userName");
		fid = intent.getStringExtra("fid");
		tid = intent.getStringExtra("tid");
		eventsId = intent.getStringExtra("aid");
		// The default is overwritten only by a non-null extra, so the equals call below never runs
		// on null.
		if (intent.getStringExtra("isEvents") != null) {
			isEvents = intent.getStringExtra("isEvents");
		}
		if (isEvents.equals("1")) {
			if (intent.getStringExtra("titleContent") != null) {
				titleContent = intent.getStringExtra("titleContent");
				title.setText(titleContent + "");
			}
			mGoBack.setBackgroundResource(R.drawable.button_cancel_nor);
			mReply.setBackgroundResource(R.drawable.forum_group_posts_publish_selector);
		} else {
			mGoBack.setBackgroundResource(R.drawable.forum_group_posts_goback_selector);
			mReply.setBackgroundResource(R.drawable.forum_post_replay_selector);
		}

		// A non-blank name pre-fills the editor with an @mention of that user.
		if (StringUtils.isNotBlank(userName)) {// 判断是否为空
			setText(mContent, userName);
		}
		mImgContainer = new HashMap<>();
		mForumPostEngine = new ForumPostEngineImpl();

		mPostImageAdapter = new PublisPostImageAdapter(this);
		mPostImageAdapter.setData(mDataList);
		mGridView.setAdapter(mPostImageAdapter);
		mGridView.setOnItemClickListener(this);
	}

	/**
	 * 编辑框中添加@用户
	 * 
	 * @param et
	 * @param userName
	 */
	private void setText(EditText et, String userName) {
		try {
			// If decoding fails, the name is used exactly as received.
			userName = URLDecoder.decode(userName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String atUserName = "@" + userName + ": ";
		et.setText(atUserName);
		// Puts the cursor after the mention so typing continues from there.
		et.setSelection(et.length());
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		SoftKeyBoardUtils.hideSoftKeyBoard(this, mReply);
		switch (vId) {
		case R.id.im_goBack:
			finish();
			break;
		case R.id.im_reply:
			String content = mContent.getText().toString().trim();
			// Each failed check shows a toast and breaks before the dialog appears, so nothing is
			// sent; lengths come from TextUtil.getTextLength and must fall within 10 to 300.
			if (TextUtils.isEmpty(content)) {
				PromptManager.showToast(getApplicationContext(), R.string.input_reply_content, 1000);
				break;
			} else if (TextUtil.getTextLength(content) < 10) {
				PromptManager.showToast(getApplicationContext(), R.string.content_not_enough, 1000);
				break;
			} else if (TextUtil.getTextLength(content) > 300) {
				PromptManager.showToast(getApplicationContext(), R.string.content_too_much, 1000);
				break;
			}
			// The dialog is created once and reused on later presses; touches outside it do not
			// dismiss it.
			if (mDialog == null) {
				mDialog = new CustomProgressDialog(this);
				mDialog.setCanceledOnTouchOutside(false);
			}
			mDialog.show();
			// When offline, no handler message will arrive, so the dialog must be dismissed here.
			if (NetUtils.checkNetWork(getApplicationContext())) {
				ThreadManager.execute(new Runnable() {
					@Override
					public void run() {
						// Whole seconds, matching the date parameter sent with the request.
						long date = System.currentTimeMillis() / 1000;//获取10位时间戳
						Map<String, Object> map = null;//解析服务器数据
						// The check code is an MD5 of the timestamp followed by an inner MD5 of
						// fixed text, the app version code, the action name, the stored user id
						// and a constant; both code and date are appended to the URL.
						String CODE = MD5Utils.getMD5(date + MD5Utils.getMD5("android" + MyApplication.appVersionCode + "addPosts"+SharedPreferencesHelper.getString("login_user_id", "")+"55BBS"));
						HashMap<String, Object> mapCode = new HashMap<String, Object>();
						HashMap<String, Object> imgContainer;
						// Copying under the lock keeps a running CompressPicture from clearing or
						// filling the map while the request is built.
						synchronized (mImgContainer) {
							imgContainer = new HashMap<String, Object>(mImgContainer);
						}
						// A non-blank eventsId selects the event parameter builder, which also
						// carries the event id; otherwise the plain reply parameters are used.
						if (StringUtils.isNotBlank(eventsId)) {// 判断是否为活动楼下的回复
							map = mForumPostEngine
									.replyForumPosts(ConstantValue.REPLYPOSTS_URL+"&code="+CODE+"&date="+date+"",UrlUtils.initEventsReplyPostParam(
											Long.valueOf(SharedPreferencesHelper.getString("login_user_id", "0")),
											eventsId, fid, tid,
											content, "20","", imgContainer),
											mDataList.size());
						} else {
							map = mForumPostEngine
									.replyForumPosts(ConstantValue.REPLYPOSTS_URL+"&code="+CODE+"&date="+date+"",
											UrlUtils.initReplyPostParam(Long
													.valueOf(SharedPreferencesHelper.getString("login_user_id", "0")),
													fid, tid,
													content, "20","", imgContainer),
											mDataList.size());
						}
						String code = (String) map.get("code");
						String msg = (String) map.get("msg");
						// Only code "1" counts as success; the server message is passed on for a
						// toast.
						if ("1".equals(code)) {
							String maxPage = (String) map.get("pageNum");
							// 回复成功
							Message.obtain(mHandler, REPLY_SUCCESS, msg)
									.sendToTarget();
						} else {
							// The whole response map is sent on failure so the handler can check
							// both emailAdd and msg.
							Message.obtain(mHandler, REPLY_FAILED, map)
									.sendToTarget();
						}
					}
				});
			} else {
				mDialog.dismiss();
				PromptManager.showToast(getApplicationContext(), R.string.network_ungelivable, 1000);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Created during field initialisation on the main thread, so messages from the worker are
	 * handled on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			// Runs for every message, so the progress dialog closes whatever the outcome.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			switch (msg.what) {
			case REPLY_SUCCESS:
				// Shows the success message only if it is non-blank, then always closes the
				// screen.
				if (StringUtils.isNotBlank((String) msg.obj)) {
					PromptManager.showToast(getApplicationContext(), (String) msg.obj, 1000);
				}
				finish();
				break;
			case REPLY_FAILED:
					Map<String, String> map = (Map<String, String>) msg.obj;
					// A non-blank emailAdd means the account needs email verification; any other
					// failure shows the server text.
					if(StringUtils.isNotBlank((String)map.get("emailAdd"))){
						showMailboxVerification(map.get("emailAdd"));
					}else{
						Toast.makeText(ForumReplyPostActivity.this,(String)map.get("msg") , Toast.LENGTH_SHORT).show();
					}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	private View.OnClickListener popCameralClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int vId = v.getId();
			switch (vId) {
			case R.id.im_photo:
				Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				try {
					// fileUri is set before launching so onActivityResult can read the photo path
					// from it.
					fileUri = FileUtils.getOutputMediaFileUri();
					intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
					intentCamera.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intentCamera, CAPTURE_IMG_REQUEST_CODE);
				} catch (NullPointerException e) {
					PromptManager.showToast(getApplicationContext(), "请插入内存卡!", 1000);
				}
				break;
			case R.id.im_album:
				Intent intentAlbum = new Intent(ForumReplyPostActivity.this, ImageChooseActivity.class);
				// Passes the remaining slots, for example six when three images are already
				// chosen.
				intentAlbum.putExtra("can_add_image_size", getAvailableSize());
				intentAlbum.putExtra("mDataList", (Serializable)mDataList);
				startActivityForResult(intentAlbum, SEL_ALBUM_REQUEST_CODE);
				break;
			default:
				break;
			}
			// The popup closes after any tap, including unknown ids.
			mCameralPopWindow.dismiss();
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CAPTURE_IMG_REQUEST_CODE) {
			if (Activity.RESULT_OK == resultCode) {
				// A successful capture appends one selected item with the photo path.
				if (fileUri.getPath() != null) {
					ImageItem mImageItem = new ImageItem();
					mImageItem.sourcePath = fileUri.getPath();
					mImageItem.isSelected = true;
					mDataList.add(mImageItem);
					mPostImageAdapter.setData(mDataList);
					mPostImageAdapter.notifyDataSetChanged();
				}
				// Recompresses the whole list so the container matches the current images.
				new CompressPicture().execute();
			}
		} else if (requestCode == SEL_ALBUM_REQUEST_CODE) {
			if(data != null){
				// The chooser returns the full list, which replaces the current one rather than
				// being merged.
				mDataList = (List<ImageItem>) data.getSerializableExtra("mDataList");
				mPostImageAdapter.setData(mDataList);
				mPostImageAdapter.notifyDataSetChanged();
			}
			// Runs even when no data came back, rebuilding the container from whatever the list
			// holds.
			new CompressPicture().execute();
		} else if (requestCode == PREVIEW_PIC_REQUEST_CODE) {
			if(data != null){
				// The preview may have removed images, so its returned list replaces the current
				// one.
				mDataList = (List<ImageItem>) data.getSerializableExtra("mDataList");
				mPostImageAdapter.setData(mDataList);
				mPostImageAdapter.notifyDataSetChanged();
			}
			new CompressPicture().execute();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("fileUri", fileUri);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		fileUri = savedInstanceState.getParcelable("fileUri");
	}
	/**
	 * Clears the shared container and refills it from mDataList, each image scaled to fit 800 by
	 * 800; for example, three images give keys data0, data1 and data2.
	 */
	class CompressPicture extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			synchronized (mImgContainer) {
				mImgContainer.clear();
				for (int i = 0; i < mDataList.size(); i++) {
					InputStream ivs = ImageUtils.decodeBitmap2Upload(mDataList.get(i).sourcePath, 800.0f, 800.0f);
					mImgContainer.put("data" + i, ivs);
				}
			}
			return mImgContainer;
		}
	}

	/**
	 * 显示邮箱验证提示
	 */
	private void showMailboxVerification(final String email) {
		// The confirm button opens the server-supplied value as a URI with ACTION_VIEW; if no
		// activity can handle it a toast appears, and the dialog is dismissed in either case.
		new PerfectDialog(ForumReplyPostActivity.this, 3).setTitleText("邮箱未认证,无法发布信息")
				.setCancelText("随便去看看").setConfirmText("马上去认证").showCancelButton(true)
				.setCancelClickListener(new PerfectDialog.OnSweetClickListener() {
					@Override
					public void onClick(PerfectDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
					}
				}).setConfirmClickListener(new PerfectDialog.OnSweetClickListener() {

					@Override
					public void onClick(PerfectDialog sweetAlertDialog) {
						Uri uri = Uri.parse(email);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						try {
							startActivity(intent);
						} catch (Exception e) {
							PromptManager.showToast(getApplicationContext(), "无法打开链接", 1000);
						} finally {
							sweetAlertDialog.dismiss();
						}
					}
				}).show();
	}

	/** 添加图片或显示大图 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 隐藏软键盘
		SoftKeyBoardUtils.hideSoftKeyBoard(getApplicationContext(), mReply);
		// 判断表情键盘是否显示，显示则隐藏
		if(keyboard != null && keyboard.isAdded() && keyboard.isVisible()) {
			// Clearing focus and removing the emoji keyboard fragment frees the space for the
			// picture popup or preview.
			mContent.clearFocus();
			getSupportFragmentManager().beginTransaction().remove(keyboard).commit();
		}
		
		// A position equal to the number of images is treated as the add slot and opens the
		// camera/album popup.
		if (position == getDataSize()) {
			if (mCameralPopWindow == null) {
				mCameralPopWindow = new CameralPopWindow(getApplicationContext(), popCameralClickListener);
			}
			mCameralPopWindow.showAtLocation((View) findViewById(R.id.ll_reply), Gravity.BOTTOM, 0, 0);
		} else {
			// Any other position opens the zoom view at that image; its edited list comes back
			// under PREVIEW_PIC_REQUEST_CODE.
			Intent intent = new Intent(this, ImageZoomActivity.class);
			intent.putExtra("image_list", (Serializable) mDataList);
			intent.putExtra("current_img_position", position);
			intent.putExtra("mDataList", (Serializable) mDataList);
			startActivityForResult(intent, PREVIEW_PIC_REQUEST_CODE);// 预览图片
		}
	}

	private int getAvailableSize() {
		// Caps attachments at nine and clamps at zero, so ten items give 0, not -1.
		int availSum = 9 - mDataList.size();
		availSum = availSum >= 0 ? availSum : 0;
		return availSum;
	}

	private int getDataSize() {
		// Returns 0 for a null list so onItemClick can still compare positions.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		int vId = v.getId();
		switch (vId) {
		case R.id.et_reply:
			// Gaining focus puts the keyboard fragment into the emoji_keyboard container; losing
			// focus leaves it as it is.
			if (keyboard != null && hasFocus) {
				getSupportFragmentManager().beginTransaction().replace(R.id.emoji_keyboard, keyboard).commit();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * onTextChanged records the new text, and afterTextChanged trims it to 300 weighted units. The
	 * setText call triggers the watcher again, but the trimmed text then fits, so the change does
	 * not repeat.
	 */
	class ContentTextWatcher implements TextWatcher {
		String temp;

		@Override
		public void afterTextChanged(Editable s) {
			// Empty text and text already within the limit leave the editor untouched; only a
			// shortened result replaces it.
			if (!TextUtils.isEmpty(temp)) {
				String limitSubstring = getLimitSubstring(temp, 300);
				if (!TextUtils.isEmpty(limitSubstring)) {// 超出限制时截断并提示
					if (!limitSubstring.equals(temp)) {
						mContent.setText(limitSubstring);
						mContent.setSelection(limitSubstring.length());//设置光标位置
						new PerfectDialog(ForumReplyPostActivity.this).setTitleText("内容字数超出限制范围").show();
					}
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s.toString();
		}

	}


	/**
	 * 截取不超过length长度的字符串，UTF-8下占3个字节的字符（如中文）算2，其他字符算1
	 * @param inputStr
	 * @return
	 */
	private String getLimitSubstring(String inputStr, int length) {
		int orignLen = inputStr.length();
		int resultLen = 0;
		for (int i = 0; i < orignLen; i++) {
			// Works one UTF-16 unit at a time; a unit that encodes to three UTF-8 bytes, as most
			// Chinese characters do, adds 2 and any other adds 1.
			String s = inputStr.substring(i, i + 1);
			try {
				// 判断中英文，中文算2
				if (s.getBytes("utf-8").length == 3) {
					resultLen += 2;
				} else {
					resultLen += 1;//其他字符算1
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// With length 300, 150 Chinese characters total exactly 300 and are kept, while a
			// 151st brings the total to 302 and the string is cut at index 150, dropping that
			// character.
			if (resultLen > length) {// 超出长度，按当前下标截取
				inputStr = inputStr.substring(0, i);
				break;
			}
		}
		return inputStr;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int vId = v.getId();
		switch (vId) {
		case R.id.et_reply:			
			// Stops parent views from taking the touch while the editor is pressed so its own text
			// can scroll; the parent is released on ACTION_UP.
			v.getParent().requestDisallowInterceptTouchEvent(true);
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				v.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
			break;
		default:
			break;
		}
		// Returning false lets the EditText still handle the touch normally.
		return false;
	}
}
