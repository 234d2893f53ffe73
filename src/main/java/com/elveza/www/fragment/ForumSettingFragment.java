/*
 * Builds the forum settings screen. It inflates the layout, shows stored preferences in its views
 * (auto loading, push, login state, unread message count and cache size), and sends every tap
 * through one onClick switch. Network work runs on ThreadManager workers: checkVersion fills the
 * shared updateInfo and isRemind queries for new reminders. Each worker posts a Message to
 * mHandler, which updates the views on the main thread. onActivityCreated depends on the views
 * bound in onCreateView. It starts the version check and registers a "Push" receiver that
 * refreshes the message badge until onDestroy unregisters it.
 */
package com.elveza.www.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.activity.AppRecommendActivity;
import com.elveza.www.activity.FontSizeActivity;
import com.elveza.www.activity.ForumAboutUsActivity;
import com.elveza.www.activity.ForumFeedBackActivity;
import com.elveza.www.activity.ForumSystemMessageActivity;
import com.elveza.www.activity.LoginActivity;
import com.elveza.www.application.MyApplication;
import com.elveza.www.domain.UpdateInfo;
import com.elveza.www.engine.ForumRemindEngine;
import com.elveza.www.engine.ForumSettingEngine;
import com.elveza.www.engine.impl.ForumRemindEngineImpl;
import com.elveza.www.engine.impl.ForumSettingEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.manager.UIManager;
import com.elveza.www.service.UpdateService;
import com.elveza.www.util.FileUtils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.SharedPreferencesUtils;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

@SuppressLint("HandlerLeak")
public class ForumSettingFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * Request code that onActivityResult matches for a login result; together with LOGIN_SUCCESS
	 * as the result code it triggers isRemind.
	 */
	private static final int LOGIN_REQUEST_CODE = 2;
	/**
	 * Request code for the system message screen; a RESULT_OK return with it refreshes the main
	 * reminder icon.
	 */
	protected static final int PUSH_REQUEST_CODE = 4;
	/**
	 * Fragment-manager tags under which the clear-cache and logout confirmation dialogs are shown.
	 */
	public static final String TAG_CLEAR_CACHE = "clearCache";
	public static final String TAG_LOGOUT = "logOut";
	private TextView mCacheSize;
	private ImageButton mAutoLoading;
	private ImageButton newsPush;
	private LinearLayout ll_clearCache;
	private Button mButtonLogout;
	private LinearLayout mAboutUs;
	private RelativeLayout mNewVersion;
	/**
	 * Latest version-check result; written by the worker in checkVersion and read by the
	 * new-version click handler.
	 */
	private UpdateInfo updateInfo;
	private ForumSettingEngine mEngine;
	/**
	 * Handler message codes: CHECK_SUCCESS and CHECK_FAILED carry version-check results, and
	 * REMIND_SUCCESS carries the remind type string.
	 */
	protected static final int CHECK_SUCCESS = 1;
	protected static final int CHECK_FAILED = -1;
	private ImageView mIconNews;
	private ImageButton im_goBack;
	private LinearLayout mRecommend;
	private LinearLayout mLike;
	private ForumRemindEngine mRemindEngine;
	protected static final int REMIND_SUCCESS = 3;
	/**
	 * Last remind type delivered to mHandler; "0" means there is no reminder.
	 */
	private String remindType;
	private String apkUrl;
	/**
	 * Reminder icon found in the host activity's layout, not this fragment's; it may be null, so
	 * each use checks it first.
	 */
	private View mainRemind;
	private LinearLayout mFeedBack;
	/**
	 * Result code from the login screen that onActivityResult treats as a successful login.
	 */
	private static final int LOGIN_SUCCESS = 1;
	private LinearLayout ll_logout;
	private LinearLayout mFontSize;
	private PushAgent mPushAgent;
	private BroadcastReceiver mBroadcastReceiver;
	private AlertDialog mLoadDialog;
	private RelativeLayout mMessageLayout;
	private TextView mMessageNum;
	/**
	 * Applies results posted by the worker runnables in checkVersion and isRemind, so that views
	 * are only touched on the thread this handler was created on.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler (){
		@SuppressLint("HandlerLeak")
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case CHECK_SUCCESS:
				// A non-blank download URL means a newer version is offered, so the new-version
				// badge is shown; a blank or null URL hides it.
				UpdateInfo ui = (UpdateInfo) msg.obj;
				String downloadUrl = ui.getDownloadUrl();
				if(StringUtils.isNotBlank(downloadUrl)){
					mIconNews.setVisibility(View.VISIBLE);
				} else {
					mIconNews.setVisibility(View.GONE);
				}
				break;
			case CHECK_FAILED:
				// Shows the server's msg text as a toast; a blank or null msg is skipped.
				String msgStr = (String)msg.obj;
				if(StringUtils.isNotBlank(msgStr)){
					PromptManager.showToast(getActivity(), msgStr, 1000);
				}
				break;
			case REMIND_SUCCESS:
				remindType = (String) msg.obj;
				// Any type other than "0", including null, shows the reminder icon.
				if("0".equals(remindType)){
					if(mainRemind != null){
						mainRemind.setVisibility(View.GONE);	// 没有提醒消息
					}
				} else {
					if(mainRemind != null){
						mainRemind.setVisibility(View.VISIBLE);
					}
				}
				break;
			}
			
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only binds views and listeners here; work that needs the activity or stored settings
		// waits for onActivityCreated.
		View view = inflater.inflate(R.layout.activity_forum_setting, container, false);
		im_goBack = (ImageButton) view.findViewById(R.id.im_goBack); // 返回按钮
		mMessageLayout = (RelativeLayout) view.findViewById(R.id.rl_message);
		mMessageNum = (TextView) view.findViewById(R.id.tv_message_num);
		// The system message row is only a click target, so no field keeps it.
		view.findViewById(R.id.ll_hotpush).setOnClickListener(this);
		newsPush = (ImageButton) view.findViewById(R.id.im_newspush); // 消息推送按钮
		mAutoLoading = (ImageButton) view.findViewById(R.id.im_autoLoading); // 自动加载按钮
		mFeedBack = (LinearLayout) view.findViewById(R.id.ll_feedback); // 反馈
		mAboutUs = (LinearLayout) view.findViewById(R.id.ll_aboutUs); // 关于我们
		ll_clearCache = (LinearLayout) view.findViewById(R.id.ll_clearCache); // 清除缓存
		ll_logout = (LinearLayout) view.findViewById(R.id.ll_logout); // 注销
		mButtonLogout = (Button) view.findViewById(R.id.btn_logout);
		mNewVersion = (RelativeLayout) view.findViewById(R.id.rl_newVersion); // 更新
		mIconNews = (ImageView) view.findViewById(R.id.iv_icon_news);
		mRecommend = (LinearLayout) view.findViewById(R.id.ll_recommend);	// 推荐
		mLike = (LinearLayout) view.findViewById(R.id.ll_like);	// 赞一个
		mCacheSize = (TextView) view.findViewById(R.id.tv_size); // 缓存大小
		mFontSize = (LinearLayout) view.findViewById(R.id.ll_fontSize);	//字号
		
		// Starts blank, so the new-version click finds no download URL and no message until
		// checkVersion succeeds.
		updateInfo = new UpdateInfo();
		im_goBack.setOnClickListener(this);
		newsPush.setOnClickListener(this);
		mAutoLoading.setOnClickListener(this);
		mFeedBack.setOnClickListener(this);
		ll_clearCache.setOnClickListener(this);
		// The logout confirmation hangs on the button inside ll_logout; ll_logout itself only
		// controls whether the button is visible.
		mButtonLogout.setOnClickListener(this); // 注销
		mNewVersion.setOnClickListener(this);
		mAboutUs.setOnClickListener(this);
		mRecommend.setOnClickListener(this);	// 推荐
		mLike.setOnClickListener(this);	// 赞一个
		mFontSize.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Looked up in the activity's view tree, which exists by this point; it is null if that
		// layout has no such view.
		mainRemind = getActivity().findViewById(R.id.main_iv_remind);
		mEngine = new ForumSettingEngineImpl();
		mRemindEngine = new ForumRemindEngineImpl();
		mPushAgent = PushAgent.getInstance(getActivity());
		// Any broadcast with action "Push" re-reads the stored unread count and updates the badge.
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				showMessageNum();
			}
		};
		IntentFilter filter = new IntentFilter("Push");
		getActivity().registerReceiver(mBroadcastReceiver, filter);
		showMessageNum();
		// The cache size is the total of all files under this directory, formatted for display; if
		// no directory is returned, the text keeps its layout value.
		File fileDir = StorageUtils.getOwnCacheDirectory(getActivity(), "/55BBS/cache");
		if(fileDir != null){
			// 获取目录下文件的总大小
			long fileSize = FileUtils.getFileSize(fileDir);
			String formatFileSize = FileUtils.formatFileSize(fileSize);
			mCacheSize.setText(formatFileSize);
		}
		// 获取保存的自动加载数据
		if(SharedPreferencesUtils.checkAutoLoading(getActivity())){
			mAutoLoading.setBackgroundResource(R.drawable.btn_on);
		} else {
			mAutoLoading.setBackgroundResource(R.drawable.btn_off);
		}
		// Push and login state are read from preferences the same way, so the toggles and the
		// logout row match the stored values when the screen opens.
		if(SharedPreferencesUtils.checkPushServe(getActivity())){
			newsPush.setBackgroundResource(R.drawable.btn_on);
		} else {
			newsPush.setBackgroundResource(R.drawable.btn_off);
		}
		if(SharedPreferencesUtils.checkLoginStatus(getActivity())){
			ll_logout.setVisibility(View.VISIBLE);
		} else {
			ll_logout.setVisibility(View.GONE);
		}
		// Runs in the background and reports through mHandler; without a network it does nothing
		// and the badge keeps its layout state.
		checkVersion();
		super.onActivityCreated(savedInstanceState);
	}
	
	public void showMessageNum() {
		// The badge shows only for a positive count; zero or negative hides it.
		if(SharedPreferencesUtils.getMessageNum(getActivity())>0){
			mMessageLayout.setVisibility(View.VISIBLE);
			mMessageNum.setText(SharedPreferencesUtils.getMessageNum(getActivity())+"");
		}else{
			mMessageLayout.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_goBack: // 返回
			// Back goes to one of two personal fragments depending on stored login state; a new
			// fragment is created on every tap.
			if(SharedPreferencesUtils.checkLoginStatus(getActivity())){	// 已经登录动态变化
				ForumPersonalFragment forumPersonalFragment = new ForumPersonalFragment();
				UIManager.getInstance().changeFragment(forumPersonalFragment, true, null);
			} else {
				NoLoginPersonalFragment fragment = new NoLoginPersonalFragment();
				UIManager.getInstance().changeFragment(fragment, true, null);
			}
			break;
		case R.id.ll_hotpush:
			// The stored unread count is cleared and the badge hidden before the message screen
			// opens, so they stay cleared even if the user returns without reading.
			SharedPreferencesUtils.updateMessageNum(getActivity(), 0);
			mMessageLayout.setVisibility(View.GONE);
			Intent intentMessage = new Intent(getActivity(),ForumSystemMessageActivity.class);
			startActivityForResult(intentMessage, PUSH_REQUEST_CODE);
			break;
		case R.id.im_newspush: // 消息推送
			// Each toggle flips the stored flag, then the button image, then the push agent; the
			// isEnabled checks avoid enabling or disabling twice.
			if(SharedPreferencesUtils.checkPushServe(getActivity())){	// 关闭
				SharedPreferencesUtils.updatePushServe(getActivity(),false);
				newsPush.setBackgroundResource(R.drawable.btn_off);
				if (mPushAgent.isEnabled()) {
					mPushAgent.disable();
				}
			} else { // 开启
				SharedPreferencesUtils.updatePushServe(getActivity(),true);
				newsPush.setBackgroundResource(R.drawable.btn_on);
				if(!mPushAgent.isEnabled()){
					mPushAgent.enable();
				}
			}
			break;
		case R.id.im_autoLoading: // 自动加载
			if(SharedPreferencesUtils.checkAutoLoading(getActivity())){ // 关闭
				SharedPreferencesUtils.updateAutoLoading(getActivity(),false);
				mAutoLoading.setBackgroundResource(R.drawable.btn_off);
			} else { // 开启
				SharedPreferencesUtils.updateAutoLoading(getActivity(),true);
				mAutoLoading.setBackgroundResource(R.drawable.btn_on);
			}
			break;
		case R.id.ll_fontSize:	// 字号
			Intent intent = new Intent(getActivity(), FontSizeActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_newVersion: // 新版本
			// Without a network, a toast is shown. With a download URL, the dialog opens unless
			// MyApplication.isLoading shows a download already running. With no URL, the check's
			// message is shown if there is one.
			if(NetUtils.checkNetWork(getActivity())){
				if(StringUtils.isNotBlank(updateInfo.getDownloadUrl())){
					if(!MyApplication.isLoading){
						showDownloadDialog(updateInfo.getDownloadUrl());
					} else {
						PromptManager.showToast(getActivity(), R.string.setting_new_version_loading, 1000);
					}
				} else {
					if(StringUtils.isNotBlank(updateInfo.getMessage())){
						PromptManager.showToast(getActivity(), updateInfo.getMessage(), 1000);
					}
				}
			} else {
				PromptManager.showToast(getActivity(), R.string.network_ungelivable, 1000);
			}
			break;
		case R.id.ll_recommend:
			Intent motionIntent = new Intent(getActivity(), AppRecommendActivity.class);
			startActivity(motionIntent);
			break;
		case R.id.ll_feedback:
			Intent intentFeedBack;
			// Feedback needs a login, so a logged-out user is sent to the login screen instead; no
			// result is requested from it.
			if(SharedPreferencesUtils.checkLoginStatus(getActivity())){
				intentFeedBack = new Intent(getActivity(), ForumFeedBackActivity.class);
			} else {
				intentFeedBack = new Intent(getActivity(), LoginActivity.class);
			}
			startActivity(intentFeedBack);
			break;
		case R.id.ll_aboutUs:	// 关于我们
			Intent intentAboutUs = new Intent(getActivity(), ForumAboutUsActivity.class);
			startActivity(intentAboutUs);
			break;
		case R.id.ll_like:
			// Opens this package's details page in an app store; it is started only if some
			// installed activity can handle the market URI, which avoids
			// ActivityNotFoundException.
			Uri uri = Uri.parse("market://details?id=com.elveza.www");
			final Intent inten = new Intent(Intent.ACTION_VIEW, uri);
			inten.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (isIntentAvailable(inten)){
				startActivity(inten);
			}
			break;
		case R.id.ll_clearCache: // 删除缓存
			// Clearing the cache and logging out both go through a confirmation dialog; the int
			// passed to newInstance is 1 here and 0 for logout.
			ConfirmDialog dialog = ConfirmDialog.newInstance("确认清除缓存?",1);
			dialog.show(getFragmentManager(), TAG_CLEAR_CACHE);
			break;
		case R.id.btn_logout: // 注销
			ConfirmDialog confirmDialog = ConfirmDialog.newInstance("确定注销?",0);
			confirmDialog.show(getFragmentManager(), TAG_LOGOUT);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 判断能否跳转到应用商店
	 * @param (intent)
	 * @return (true) or (false)
	 */
	private boolean isIntentAvailable(Intent intent) {
		// MATCH_DEFAULT_ONLY limits the query to activities that accept CATEGORY_DEFAULT, as
		// implicit startActivity calls require; an empty list means no handler.
		PackageManager packageManager = getActivity().getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		  return list.size() > 0;
	 }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The login branch needs a data Intent, while the push branch below is checked even when
		// data is null.
		if(data != null){
			switch(requestCode){
			case LOGIN_REQUEST_CODE:
				if(resultCode == LOGIN_SUCCESS){ // 登录返回结果
					isRemind(); // 判断是否有新提醒
				}
				break;
			}
		}
		if(requestCode == PUSH_REQUEST_CODE && resultCode == getActivity().RESULT_OK){
			// A stored user id of 0 means logged out, so the reminder icon is hidden instead of
			// querying.
			if(SharedPreferencesUtils.getUserId(getActivity())==0){	//未登录
				if(mainRemind != null){
					mainRemind.setVisibility(View.GONE);
				}
			}else{
				isRemind();
			}
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void isRemind(){ // 清除和查询提醒
		// Without a network a toast is shown; a logged-out user (id 0) is skipped silently.
		if(NetUtils.checkNetWork(getActivity())){
			if(SharedPreferencesUtils.getUserId(getActivity()) != 0){
				ThreadManager.execute(new Runnable() {
					@Override
					public void run() {
						int lastViewTime = SharedPreferencesUtils.getLastViewTime(getActivity());
						String url = UrlUtils.initIsNewRemindUrl(String.valueOf(SharedPreferencesUtils.getUserId(getActivity())), String.valueOf(lastViewTime));
						// The last-view time is stored in whole seconds before the request is
						// sent, so the next query starts from now even if this one fails. Example:
						// a clock reading of 3,500 ms is stored as 3.
						long currentTime = (long) (System.currentTimeMillis() / 1000L);
						SharedPreferencesUtils.setLastViewTime(getActivity(), (int) currentTime);
						Map<String, Object> map = mRemindEngine.getIsNewRemind(url);
						String code = (String) map.get("code");
						// Only code "1" posts the remind type; any other code leaves the icon
						// unchanged.
						if("1".equals(code)){
							String remindType = (String) map.get("remindType");
							Message.obtain(mHandler, REMIND_SUCCESS, remindType).sendToTarget();
						}
					}
				});
			}
		} else {
			PromptManager.showToast(getActivity(), R.string.network_ungelivable, 1000);
		}
	}
	
	private void checkVersion(){
		if(NetUtils.checkNetWork(getActivity())){
			ThreadManager.execute(new Runnable() {
				@Override
				public void run() {
					// Fills the fragment's single updateInfo and posts that same object to
					// mHandler; for any code other than "1", the server's msg is posted as
					// CHECK_FAILED instead.
					String url = UrlUtils.initCheckVersion();
					Map<String, Object> map = mEngine.checkVersion(url);
					String code = (String) map.get("code");
					String msg = (String) map.get("msg");
					if("1".equals(code)){
						String downloadUrl = (String) map.get("downloadUrl");
						String isForce = (String) map.get("isForce");
						String message = (String) map.get("message");
						updateInfo.setDownloadUrl(downloadUrl);
						updateInfo.setIsForce(isForce);
						updateInfo.setMessage(message);
						Message.obtain(mHandler, CHECK_SUCCESS, updateInfo).sendToTarget();
					} else {
						Message.obtain(mHandler, CHECK_FAILED, msg).sendToTarget();
					}
				}
			});
		}
	}
	
	/**
	 * The dialog cannot be cancelled, so only its buttons close it. Confirming sets
	 * MyApplication.isLoading, which blocks a second dialog, and starts UpdateService with the URL
	 * and a file name.
	 */
	private void showDownloadDialog(final String url) {
		mLoadDialog = new AlertDialog.Builder(getActivity()).setMessage("检测到新版本，是否更新?").setTitle("更新提示")
				.setCancelable(false)
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(NetUtils.checkNetWork(getActivity())){
					MyApplication.isLoading = true;
					Intent intent = new Intent(getActivity(), UpdateService.class);
					// The file name is everything after the last slash, e.g. ".../files/app-2.apk"
					// gives "app-2.apk"; a URL without a slash gives the whole string, since
					// lastIndexOf returns -1.
					String apkName = url.substring(url.lastIndexOf("/")+1, url.length());
					intent.putExtra("apkName", apkName);
					intent.putExtra("downloadUrl", url);
					getActivity().startService(intent);
				} else {
					PromptManager.showToast(getActivity(), R.string.network_ungelivable, 1000);
				}
				
			}
		}).show();
	}
	
	@Override
	public void onResume() {
		// Re-reads login state on every resume, so the logout row follows a login or logout done
		// in another screen; the null checks cover a call before the view exists.
		if(SharedPreferencesUtils.checkLoginStatus(getActivity())){
			if(ll_logout != null){
				ll_logout.setVisibility(View.VISIBLE);
			}
		}else{
			if(ll_logout != null){
				ll_logout.setVisibility(View.GONE);
			}
		}
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		// Pairs with the registration in onActivityCreated; the receiver is null if that method
		// never ran.
		if(mBroadcastReceiver != null){
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}
		super.onDestroy();
	}

}
