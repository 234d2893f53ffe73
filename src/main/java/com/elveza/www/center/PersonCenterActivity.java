/*
 * Shows a user's profile page: a list header with background, avatar, name, friend and fan counts,
 * follow button and labels, above a paged pull-to-refresh list of that user's posts. Network calls
 * run on ThreadManager worker threads and report back by posting Message codes to mHandler, which
 * updates the views on the main thread. When the viewed uid equals the logged-in uid, the page
 * lets the user post images and replace the avatar or background through album pick, crop, upload
 * and a broadcast of the new avatar. Otherwise it offers a private message, follow or unfollow,
 * and full-size viewing of the images. Sharing a post first asks the server for a share image and
 * URL, then opens the Umeng share panel that configPlatforms set up.
 */
package com.elveza.www.center;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.www.R;
import com.elveza.www.activity.BaseActivity;
import com.elveza.www.activity.MyLableActivity;
import com.elveza.www.activity.OtherPersonalFansActivity;
import com.elveza.www.album.MultiImageSelectorActivity;
import com.elveza.www.circle.CircleEngine;
import com.elveza.www.circle.CircleEngineImpl;
import com.elveza.www.circle.CircleItem;
import com.elveza.www.circle.NewCircleListAdapter;
import com.elveza.www.circle.TagDetailActivity;
import com.elveza.www.common.ConstantValue;
import com.elveza.www.crop.Crop;
import com.elveza.www.domain.HotLabel;
import com.elveza.www.engine.UserEngine;
import com.elveza.www.engine.impl.UserEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.pullrefresh.ui.PullToRefreshBase;
import com.elveza.www.pullrefresh.ui.PullToRefreshListView;
import com.elveza.www.util.FileUtils;
import com.elveza.www.util.ImageUtils;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.TextUtil;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.elveza.www.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the adapter's ShowPopListener for share taps and as the one click listener for the title
 * bar and header views, which onClick tells apart by view id.
 */
public class PersonCenterActivity extends BaseActivity implements NewCircleListAdapter.ShowPopListener,View.OnClickListener{

	protected static final String  TAG = PersonCenterActivity.class.getSimpleName();

	/**
	 * Message codes handled by mHandler: success codes are positive and failure codes are
	 * negative. Every value must stay distinct because mHandler switches on them.
	 */
	protected static final int REFRESH_SUCCESS = 1;
	protected static final int REFRESH_FAILED = -1;
	protected static final int ADD_FOLLOW_SUCCESS = 2;
	protected static final int FOLLOW_FAILED = -3;
	protected static final int DELETE_FOLLOW_SUCCESS = 3;
	/**  更新成功 */
	protected static final int UPDATE_SUCCESS = 4;
	/**  获取分享内容 */
	protected static final int GET_SHARED_SUCCESS = 5;
	protected static final int UPDATE_FAILED = -4;

	private ListView mListView;
	/**
	 * Renders centerList with the circle_picture layouts; mHandler reaches the rows through
	 * getDatas() to clear and append pages.
	 */
	private NewCircleListAdapter<Center> mAdapter;
	/** index 从 0 开始 */
	private int mCurIndex;
	/**
	 * Page size. The request offset is mCurIndex * len, so page 2 starts at item 40, and a reply
	 * shorter than len ends paging.
	 */
	private int len = 20;
	private CenterEngine mEngine;
	private PullToRefreshListView mPullListView;
	private List<Center> centerList;

	/** 用户id */
	private String uid;
	/**
	 * Whether the logged-in user already follows uid. Set from the profile status "1", flipped by
	 * the follow messages, and read by followUser to choose delete or add.
	 */
	private boolean hasFollow;
	/**  网络请求参数  */
	private Map<String, Object> paramMap;
	/**
	 * True for a pull-down (reload from page 0 and refresh the header), false for load-more.
	 * onRefreshListener sets it before each request, and both the worker thread and mHandler read
	 * it.
	 */
	private boolean mIsStart;

	private ImageView userBackground;
	private CircleImageView userHead;
	private TextView nameTV;
	private TextView friendsTV;
	private TextView fansTV;
	private Button followBtn;

	private LinearLayout labelLayout;

	/**
	 * Reset to true on every successful page and cleared when a page comes back short; passed to
	 * setHasMoreData.
	 */
	private boolean hasMoreData = true;
	private DisplayImageOptions options;
	/**
	 * Read from preferences; comparing it with uid throughout decides between own-profile and
	 * other-profile behaviour.
	 */
	private String loginUid;
	/**
	 * Avatar and background URLs from the last header load, reused for full-size viewing and the
	 * private message intent.
	 */
	private String userHeadImg;
	private String userBackgroundImg;
	
	//circle
	private int[] layoutIds = new int[] {R.layout.circle_picture_0,
			R.layout.circle_picture_1, R.layout.circle_picture_2,
			R.layout.circle_picture_3, R.layout.circle_picture_4,
			R.layout.circle_picture_5, R.layout.circle_picture_6,
			R.layout.circle_picture_7, R.layout.circle_picture_8,
			R.layout.circle_picture_9, R.layout.circle_picture_no };
	/**
	 * Used only by showPop to ask the server for a share image.
	 */
	private CircleEngine circleEngine;
	/**  用户上传的图片 */
	private Map<String, Object> mImgContainer;
	/** 临时文件夹 */
	private File mTempDir;
	/**  是否是头像 */
	private boolean isCircle;
	/**
	 * Uploads the cropped avatar or background in handleCrop.
	 */
	private UserEngine userEngine;
	/**  裁剪的图片uri */
	private Uri updateUri;
	/**
	 * Written on the worker thread in showPop and read by setShareContent on the main thread once
	 * GET_SHARED_SUCCESS arrives.
	 */
	private String shareImage;
	private String shareUrl;
	
	/**
	 * One share service for the page: configPlatforms registers the platforms, setShareContent
	 * fills in the content, and onActivityResult passes SSO results to it.
	 */
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	/**
	 * Repoints the page at the uid from the new intent: it swaps in a fresh empty list and
	 * adapter, starts a refresh so the header and first page reload, and resets the title bar
	 * button for the new uid.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		/** 用户id */
		uid = intent.getStringExtra("uid");
		//list
		centerList = new ArrayList<Center>();
		mAdapter = new NewCircleListAdapter<Center>(this, centerList, layoutIds, this);
		mListView.setAdapter(mAdapter);
		mPullListView.doPullRefreshing(true, 200);
		if(loginUid.equals(uid)){
			// setCompoundDrawables draws with the drawable's own bounds, so they must be set first
			// or the icon gets zero size.
			Drawable cameraIcon = getResources().getDrawable(R.drawable.home_camera);  
			cameraIcon.setBounds(0, 0, cameraIcon.getMinimumWidth(), cameraIcon.getMinimumHeight());
			rightTV.setCompoundDrawables(cameraIcon, null, null, null);
		}else{
			rightTV.setText("私信");
		}
	}
	
	/**
	 * Finds and wires the views; initData and onNewIntent later use mListView, mPullListView and
	 * rightTV set here.
	 */
	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.activity_center_detail);
		findViewById(R.id.iv_GoBack).setOnClickListener(this);
		titleTV = (TextView) findViewById(R.id.tv_Title);
		rightTV = (TextView) findViewById(R.id.right_tv);
		rightTV.setOnClickListener(this);
		mPullListView = (PullToRefreshListView) findViewById(R.id.mylv_mine);
		// 设置刷新模式
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);

		// 获取真正的ListView
		mListView = mPullListView.getRefreshableView();
		// 去掉间隔线和滑动块
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		
		// The listener records mIsStart and then calls pullToRefresh.
		mPullListView.setOnRefreshListener(onRefreshListener);
		
		// 列表头部：用户信息
        View headLayout = LayoutInflater.from(this).inflate(R.layout.person_center_head, mListView, false);
        // Header views are found inside headLayout, which is inflated against mListView without
        // attaching, so its layout params resolve for a list row.
        userBackground = (ImageView) headLayout.findViewById(R.id.center_background);
        userHead = (CircleImageView) headLayout.findViewById(R.id.center_iv);
        nameTV = (TextView) headLayout.findViewById(R.id.center_username);
        friendsTV = (TextView) headLayout.findViewById(R.id.center_userfriends);
        fansTV = (TextView) headLayout.findViewById(R.id.center_userfans);
        followBtn = (Button) headLayout.findViewById(R.id.center_follow);
        headLayout.findViewById(R.id.label_ll).setOnClickListener(this);
        labelLayout = (LinearLayout) headLayout.findViewById(R.id.lable_layout);
        
        userBackground.setOnClickListener(this);
        userHead.setOnClickListener(this);
        friendsTV.setOnClickListener(this);
        fansTV.setOnClickListener(this);
        headLayout.findViewById(R.id.label_more).setOnClickListener(this);
        followBtn.setOnClickListener(this);
        // Added as a list header here, before initData calls setAdapter; older ListView versions
        // only accept headers added before the adapter is set.
        mListView.addHeaderView(headLayout);
	}

	/**
	 * Sets up image options (center_default placeholder while loading, memory and disk cache,
	 * RGB_565 at 2 bytes per pixel), the engines and maps, both user ids, the list and adapter,
	 * the first refresh, the title bar button, the temp folder and the share platforms.
	 */
	@Override
	protected void initData() {
		//配置加载背景图片
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.center_default)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		mEngine = new CenterEngineImpl();
		userEngine = new UserEngineImpl();
		circleEngine = new CircleEngineImpl();
		// Reused by followUser, which clears it before each request.
		paramMap = new HashMap<String, Object>();
		// Holds the upload stream under the key "data0" for handleCrop.
		mImgContainer = new HashMap<String, Object>();
		/** 登录用户id */
		loginUid = SharedPreferencesHelper.getString(
				"login_user_id", null);
		/** 用户id */
		uid = getIntent().getStringExtra("uid");

		//list
		centerList = new ArrayList<Center>();
		mAdapter = new NewCircleListAdapter<Center>(this, centerList, layoutIds, this);
		mListView.setAdapter(mAdapter);
		// Starts the first load; the header is filled in only by a pull-down reply, when mIsStart
		// is true.
		mPullListView.doPullRefreshing(true, 200);
		if(loginUid.equals(uid)){
			Drawable cameraIcon = getResources().getDrawable(R.drawable.home_camera);  
			cameraIcon.setBounds(0, 0, cameraIcon.getMinimumWidth(), cameraIcon.getMinimumHeight());
			rightTV.setCompoundDrawables(cameraIcon, null, null, null);
		}else{
			rightTV.setText("私信");
		}
		// Crop output files go into this external-storage "Temp" folder; onDestroy deletes it.
		mTempDir = new File(Environment.getExternalStorageDirectory(), "Temp");
		if(!mTempDir.exists()){
			mTempDir.mkdirs();
		}
		
		//友盟分享
		configPlatforms();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// The reply map carries the page under "centers" and the profile under "userInfo". A
			// pull-down clears the old rows and refills the header; every success then appends the
			// page and advances the page index.
			case REFRESH_SUCCESS:
				//默认还有更多数据
				hasMoreData = true;
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				List<Center> center = (List<Center>) map.get("centers");
				if(mIsStart){
					mAdapter.getDatas().clear();
					CenterUserInfo userInfo = (CenterUserInfo) (map.get("userInfo"));
					// An empty background URL leaves whatever image the view already shows.
					if (!TextUtil.isEmpty(userInfo.getBackground())) {
						ImageLoader.getInstance().displayImage(
								userInfo.getBackground(), userBackground, options);// 加载网络图片
					}
					ImageLoader.getInstance().displayImage(
							userInfo.getHeadImg(), userHead);//加载网络图片
					userHeadImg = userInfo.getHeadImg();
					userBackgroundImg = userInfo.getBackground();
					titleTV.setText(userInfo.getUserName());
					nameTV.setText( userInfo.getUserName());
					friendsTV.setText("好友 " + userInfo.getFriendsNum());
					fansTV.setText("粉丝 " + userInfo.getFansNum());
					// The follow button is hidden on one's own profile and shown for others only
					// when the status is non-empty; "1" means already followed.
					if(loginUid.equals(uid)){
						followBtn.setVisibility(View.GONE);
					}else if(!TextUtil.isEmpty(userInfo.getStatus())){
						hasFollow = "1".equals(userInfo.getStatus());
						followBtn.setVisibility(View.VISIBLE);
						followBtn.setText("1".equals(userInfo.getStatus()) ? "已关注" : "+关注");
						followBtn.setSelected("1".equals(userInfo.getStatus()));
					}
					
					showLabel(userInfo.getTipArray());
				}
				// 当前页面数据小于请求的个数，说明没有更多数据
				if (center.size() < len) {
					hasMoreData = false;
				}
				mAdapter.getDatas().addAll(center);
				// Advanced only after a successful page, so after a pull-down (index reset to 0)
				// it becomes 1 and the next load-more asks for offset 20.
				mCurIndex++;
				mAdapter.notifyDataSetChanged();
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				// 设置是否还有更多的数据
				mPullListView.setHasMoreData(hasMoreData);
				break;
			// mCurIndex is not advanced, so the next load-more retries the same page; both
			// indicators are closed so they stop showing progress.
			case REFRESH_FAILED:
				Toast.makeText(PersonCenterActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				break;
			case ADD_FOLLOW_SUCCESS:
				hasFollow = true;
				followBtn.setText("已关注");
				followBtn.setSelected(true);
				break;
			case FOLLOW_FAILED:
				Toast.makeText(getApplicationContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case DELETE_FOLLOW_SUCCESS:
				hasFollow = false;
				// Unfollow succeeded, so the next tap on the button sends a follow again.
				followBtn.setText(" +关注 ");
				followBtn.setSelected(false);
				break;
			// isCircle, set by goToAlbum, tells avatar from background. The view shows the local
			// cropped file in updateUri; for the avatar, the server's headImg is saved to
			// preferences and broadcast so other screens can update.
			case UPDATE_SUCCESS:
				if(isCircle){
					MobclickAgent.onEvent(getApplication(), "change_user_head");
					//切换头像
					userHead.setImageURI(updateUri);
					//更换头像后还要保存到本地
					Map<String,Object> hasMap= (Map<String, Object>) msg.obj;
					userHeadImg = (String)hasMap.get("headImg");
					SharedPreferencesHelper.save("login_user_headImg", userHeadImg);
					//广播通知其他页面头像已更新
					Intent intent = new Intent("com.elveza.www.updateheadimg");
					intent.putExtra("login_user_headImg", userHeadImg);
					sendBroadcast(intent);
					Toast.makeText(PersonCenterActivity.this, "头像更新成功", Toast.LENGTH_SHORT).show();
				}else{
					//切换背景
					userBackground.setImageURI(updateUri);
					MobclickAgent.onEvent(getApplication(), "change_user_bg");
					Toast.makeText(PersonCenterActivity.this, "背景更新成功", Toast.LENGTH_SHORT).show();
				}
				break;
			case UPDATE_FAILED:
				Toast.makeText(PersonCenterActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			// Share content must be set before openShare so the panel uses the new image and URL.
			case GET_SHARED_SUCCESS:
				setShareContent();
				mController.openShare(PersonCenterActivity.this, false);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 下拉刷新事件
	 */
	protected void pullToRefresh() {
		// Without a network, a toast is shown and both refresh indicators are closed so they do
		// not keep showing progress.
		if (NetUtils.checkNetWork(this)) {//判读网络是否可用
			ThreadManager.execute(new Runnable() {
				@Override
				public void run() {
					//mIsStart下拉刷新 
					//index 从0开始,如果mIsStart==true,mCurIndex=0,否则mCurIndex不改变
					mCurIndex = mIsStart ? 0 : mCurIndex;
					//start开始位置
					int start = mCurIndex * len;
					//获取服务器的数据
					Map<String, Object> map = mEngine.getUserCenterDetail(UrlUtils.initUserCenterDetail(uid, start, len), loginUid);
					String code = (String) map.get("code");
					String msg = (String) map.get("msg");
					if("1".equals(code)){
						Message.obtain(mHandler, REFRESH_SUCCESS,map).sendToTarget();
					}else{
						// On failure only the server's msg is sent, which mHandler shows as a
						// toast.
						Message.obtain(mHandler, REFRESH_FAILED, msg).sendToTarget();
					}
				}
			});
		}else{
			Toast.makeText(PersonCenterActivity.this, R.string.network_error,Toast.LENGTH_SHORT).show();
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		}
	}
	
	/**
	 * Both directions share pullToRefresh; only mIsStart tells them apart.
	 */
	private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			mIsStart = true;
			// 执行下拉刷新事件
			pullToRefresh();
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			mIsStart = false;
			// 执行加载更多事件
			pullToRefresh();
		}
	};

	/**
	 * Own-profile checks compare loginUid with uid, so the same views pick or view images
	 * depending on whose page this is.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_GoBack:
			onBackPressed();
			break;
		// On one's own page the button opens the image picker with camera and up to 9 images; on
		// another user's page it opens a private message screen with that user's id, shown name
		// and avatar URL.
		case R.id.right_tv:
			Intent intent ;
			if(loginUid.equals(uid)){
				MobclickAgent.onEvent(this, "center_publish");
				//发布图片
				intent = new Intent(this, MultiImageSelectorActivity.class);
				// 是否显示调用相机拍照
				intent.putExtra("show_camera", true);
				// 最大图片选择数量
				intent.putExtra("max_select_count", 9);
				// 设置模式 (支持 单选/MultiImageSelectorActivity.MODE_SINGLE 或者 多选/MultiImageSelectorActivity.MODE_MULTI)
				intent.putExtra("select_count_mode", 1);
				intent.putExtra("goDirectly", 1);
			}else{
				MobclickAgent.onEvent(this, "center_secret");
				//发私信
				intent = new Intent(this, SendSecretActivity.class);
				intent.putExtra("userID", uid);
				intent.putExtra("userName", nameTV.getText().toString());
				intent.putExtra("userHeadImg", userHeadImg);
			}
			startActivity(intent);
			break;
		// Own background goes to the picker and a 16:9 crop; someone else's opens full size from
		// userBackgroundImg.
		case R.id.center_background:
			//背景图
			if(loginUid.equals(uid)){
				//选择用户上传的背景图
				goToAlbum(false);
			}else{
				//显示该用户的背景图
				intent  = new Intent(this, PictureDetailsActivity.class);
				intent.putExtra("picture_url", userBackgroundImg);
				startActivity(intent);
			}
			break;
		case R.id.label_more:
			//我的标签 点击更多
			MobclickAgent.onEvent(this, "center_label");
			Intent labelIntent = new Intent(this,MyLableActivity.class);
			labelIntent.putExtra("userID", uid);
			startActivity(labelIntent);
			break;
		// Own avatar goes to the picker and a 1:1 crop; someone else's opens full size from
		// userHeadImg.
		case R.id.center_iv:
			//头像
			if(loginUid.equals(uid)){
				//选择头像
				goToAlbum(true);
			}else{
				intent  = new Intent(this, PictureDetailsActivity.class);
				intent.putExtra("picture_url", userHeadImg);
				startActivity(intent);
			}
			break;
		case R.id.center_follow:
			//点击加关注
			MobclickAgent.onEvent(this, "center_follow");
			// followUser follows or unfollows depending on hasFollow.
			followUser();
			break;
		case R.id.center_userfriends:
			// The friends count only shows a toast; duration 0 is Toast.LENGTH_SHORT.
			Toast.makeText(this, "好友", 0).show();
			break;
		case R.id.center_userfans:
			// Opens the fans list of the viewed user, keyed by uid.
			Intent fansIntent = new Intent(this, OtherPersonalFansActivity.class);
			fansIntent.putExtra("followerUid", uid);
			startActivity(fansIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the avatar or background choice in the field, which beginCrop, handleCrop and
	 * mHandler read later. The picker opens in single-select mode under request code 9162, which
	 * onActivityResult matches.
	 */
	private void goToAlbum(boolean isCircle) {
		this.isCircle = isCircle;
		Intent intent = new Intent(this, MultiImageSelectorActivity.class);
		intent.putExtra("showSelected", false);
		// 是否显示调用相机拍照
		intent.putExtra("show_camera", true);
		// 设置模式 (支持 单选/MultiImageSelectorActivity.MODE_SINGLE 或者 多选/MultiImageSelectorActivity.MODE_MULTI)
		intent.putExtra("select_count_mode", 0);
		startActivityForResult(intent, 9162);

	}

	/**
	 * 处理图片裁剪事件
	 * 
	 * @param source
	 */
	private void beginCrop(Uri source) {
		// The millisecond timestamp gives each crop output its own file name inside mTempDir.
		String fileName ="Temp_" + String.valueOf(System.currentTimeMillis());
		File cropFile = new File(mTempDir, fileName);
		Uri outputUri = Uri.fromFile(cropFile);
		// Avatars are cropped square (1:1); backgrounds are cropped wide (16:9).
		if(isCircle){
			new Crop(source).output(outputUri).withAspect(1, 1).setCropType(false).start(this);
		}else{
			new Crop(source).output(outputUri).withAspect(16, 9).setCropType(false).start(this);
		}
	}
	
	/**
	 * 处理图片裁剪之后要做的事情
	 * 
	 * @param resultCode
	 * @param result
	 */
	private void handleCrop(int resultCode, Intent result) {
		// Nothing happens unless the crop returned RESULT_OK. The output URI is kept for mHandler
		// to show, and the file is decoded within 800 by 800 into an upload stream.
		if (resultCode == RESULT_OK) {
			updateUri = Crop.getOutput(result);
			InputStream is = ImageUtils.decodeBitmap2Upload(Crop.getOutput(result).getPath(),800, 800);
			mImgContainer.put("data0", is);
			ThreadManager.execute(new Runnable() {
				
				@Override
				public void run() {
					
					// The request carries the image map under "data" plus uid both as a value and
					// as the "uid=" param string.
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("data", mImgContainer);
					map.put("uid", uid);
					map.put("param", "uid="+uid);
					Map<String, Object> resultMap;
					if(isCircle){
						resultMap = userEngine.updateUserHead(uid, map);
					}else{
						resultMap = userEngine.updateUserBackground(uid, map);
					}
					// Success passes the whole reply so mHandler can read headImg; failure passes
					// only msg.
					if("1".equals(resultMap.get("code"))){
						Message.obtain(mHandler, UPDATE_SUCCESS,resultMap).sendToTarget();
					}else{
						Message.obtain(mHandler, UPDATE_FAILED,resultMap.get("msg")).sendToTarget();
					}
				}
			});
		}
	}

	/**
	 * The share SDK's SSO callback gets every result first; then request 100 syncs a post's
	 * counts, 9162 starts a crop from the picked image, and 6709 goes to handleCrop.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		/**  使用SSO授权必须添加如下代码  */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		// 同步列表项的评论数与点赞状态
		if (requestCode == 100
				&& resultCode == RESULT_OK) {
			if (data != null) {
				// Position -1 (no extra) skips the sync.
				int position = data.getIntExtra("position", -1);
				if (position >= 0) {
					List<Center> datas = mAdapter.getDatas();
					Center center = datas.get(position);
					// Only model type "1" rows hold a CircleItem with comment and like data.
					if("1".equals(center.getModelType())){
						CircleItem item = center.getCircleModel();
						String commentNum = item.getCommentNum();
						String niceNum = item.getNiceNum();
						String isLaud = item.getIsLaud();
						// The row is updated only when all three local values are non-empty and at
						// least one differs from the returned ones, and then the list is refreshed
						// once.
						if (!TextUtil.isEmpty(commentNum)
								&& !TextUtil.isEmpty(niceNum)
								&& !TextUtil.isEmpty(isLaud)) {
							// 进行赋值,
							if (!commentNum.equals(data
									.getStringExtra("commentNum"))
									|| !niceNum.equals(data
											.getStringExtra("niceNum"))
									|| !isLaud.equals(data
											.getStringExtra("isLaud"))) {
								item.setCommentNum(data
										.getStringExtra("commentNum"));
								item.setNiceNum(data.getStringExtra("niceNum"));
								item.setIsLaud(data.getStringExtra("isLaud"));
								mAdapter.notifyDataSetChanged();
							}
						}
					}
					
				}
			}
		} else {
			if (requestCode == 9162
					&& resultCode == RESULT_OK) {
				// 获取用户选择的图片地址,用于对图片进行处理
				List<String> mSelectPath = data
						.getStringArrayListExtra("select_result");
				// The picker ran in single-select mode, so joining the selected paths yields the
				// one chosen file path.
				StringBuilder sb = new StringBuilder();
				for (String p : mSelectPath) {
					sb.append(p);
				}
				// The picked file becomes the crop source.
				beginCrop(Uri.fromFile(new File(sb.toString())));
			}else if(requestCode == 6709){
				//把处理好的图片上传
				handleCrop(resultCode, data);
			}
		}
	}
	
	/** 
	 * 关注用户 
	 */
	private void followUser() {
		// Without a network nothing is sent and no message is shown.
		if (NetUtils.checkNetWork(getApplicationContext())) {
			ThreadManager.execute(new Runnable() {
				@Override
				public void run() {
					// The shared paramMap is cleared first so keys from a previous call do not
					// carry over.
					paramMap.clear();
					paramMap.put("uid", loginUid);
					paramMap.put("otherUid",uid);
					Map<String, Object> map;
					// hasFollow chooses the request here and again below to choose the success
					// message, so the button state follows the request actually sent.
					if(hasFollow){
						map = mEngine.delFollowing(UrlUtils.getPostParams(paramMap),loginUid);
					}else{
						map = mEngine.addFollowing(UrlUtils.getPostParams(paramMap),loginUid);
					}
					String msg =  (String) map.get("msg");
					String code = (String)map.get("code");
					if("1".equals(code)){
						if(hasFollow){
							Message.obtain(mHandler, DELETE_FOLLOW_SUCCESS, msg).sendToTarget();
						}else{
							Message.obtain(mHandler, ADD_FOLLOW_SUCCESS, msg).sendToTarget();
						}
					}else{
						Message.obtain(mHandler, FOLLOW_FAILED, msg).sendToTarget();
					}
					
				}
			});

		}
	}
	
	/**
	 * Rebuilds the label row from the profile's tip list; a null or empty list returns early and
	 * leaves the row as it was.
	 */
	protected void showLabel(final List<HotLabel> tipArray) {
		if(tipArray == null || tipArray.size() <= 0) return ;
		LinearLayout.LayoutParams params;
		labelLayout.removeAllViews();
		//动态设置布局
		LayoutInflater inflater = LayoutInflater.from(this);
		// Three or more labels split the row equally (width 0, weight 1, margin 20), so with 4
		// labels each gets a quarter of the free width; fewer labels keep their natural width with
		// margin 30.
		if(tipArray.size()>=3){
			params = new LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			params.rightMargin = 20;
		}else{
			params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
			params.rightMargin = 30;
		}
		for(int i = 0;i<tipArray.size();i++){
			TextView text = (TextView) inflater.inflate(R.layout.center_label_item, labelLayout,false);
			text.setText(""+tipArray.get(i).getTipTitle());
			// The tag stores the label's index so the click handler can find its HotLabel.
			text.setTag(i);
			text.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int textPosition = Integer.parseInt(String.valueOf(v.getTag()));
					HotLabel tip = tipArray.get(textPosition);
					//跳转到标签详细页面
					Intent intent = new Intent(PersonCenterActivity.this, TagDetailActivity.class);
					intent.putExtra("tagName", tip.getTipTitle());
					intent.putExtra("tagId", tip.getTipID());
					startActivity(intent);
				}
			});
			labelLayout.addView(text, params);
		}
	}
	
	/**
	 * Runs on a worker thread with its own local paramMap, so the field used by followUser is
	 * untouched. It sends the post id with qr "1"; on code "1" it stores the image and URL and
	 * signals mHandler, and on any other code nothing is shown.
	 */
	@Override
	public void showPop(final CircleItem circleItem) {
		//点击出现友盟分享
		ThreadManager.execute(new Runnable() {
			
			@Override
			public void run() {
				Map<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("share_id", circleItem.getCircleDetailID());//圈id
				paramMap.put("qr","1");//二维码
				Map<String, Object> map = circleEngine.shareImages(UrlUtils.getGetParams(ConstantValue.SHAREIMAGES, paramMap));//请求后台生成分享图片
				String code = (String)map.get("code");
				if("1".equals(code)){
					//图片与网址
					shareImage = (String) map.get("images");
					shareUrl = (String) map.get("shareUrl");
					//通知UI线程获取分享内容
					Message.obtain(mHandler, GET_SHARED_SUCCESS).sendToTarget();
				}
			}
		});
	}
	
	//=====================友盟=================================
	/**配置需要分享的相关平台*/
	private void configPlatforms() {
		
		// 关闭token过期提示
		mController.getConfig().closeToast();
		// Sina and Tencent Weibo get SSO handlers, QQ, QZone, WeChat and WeChat Moments are added
		// as platforms, and the share panel shows them in the order set below.
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// 设置腾讯微博SSO handler
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());

		// 添加QQ、QZone平台
		addQQQZonePlatform();

		// 添加微信、微信朋友圈平台
		addWXPlatform();
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.SINA,SHARE_MEDIA.TENCENT, SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
	}

	/**
	 * @功能描述 : 添加微信平台分享
	 * @return void
	 */
	private void addWXPlatform() {
		// 1、添加微信
		// 注意：在微信授权的时候，必须传递appSecret
		String appId = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this, appId, appSecret);
		// WeChat and WeChat Moments use two handlers with the same credentials; setToCircle(true)
		// turns the second one into Moments.
		wxHandler.addToSocialSDK();

		// 2、添加微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this, appId, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	/**
	 * @功能描述 : 添加QQ、QQ空间平台支持
	 * @return void
	 */
	private void addQQQZonePlatform() {
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		// 添加QQ支持
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, appId, appKey);
		// QQ and QZone are registered with the same appId and appKey.
		qqSsoHandler.addToSocialSDK();

		// 添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, appId,
				appKey);
		qZoneSsoHandler.addToSocialSDK();
	}

	/**  设置分享内容 */
	private void setShareContent() {
		// The controller gets a default text and image, then each platform gets its own content
		// object; the Sina text has the share URL appended, while the WeChat, Moments, QZone and
		// QQ objects carry the title and target URL separately.
		String content = "我在玩Bling，向你分享一组图片，点击可查看大图哦~";// 分享标题
		String shareContent = "我分享了来自Bling的一组图片，点击查看更多精彩哦~";// 分享内容
		mController.setShareContent(shareContent);
		UMImage urlImage = new UMImage(this, shareImage);
		mController.setShareMedia(urlImage);

		// 新浪微博图文分享:必须设置分享内容和图片
		SinaShareContent sinaMedia = new SinaShareContent();
		sinaMedia.setShareContent(shareContent + shareUrl);
		sinaMedia.setTargetUrl(shareUrl);
		sinaMedia.setShareMedia(urlImage);
		mController.setShareMedia(sinaMedia);

		// 微信朋友圈
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(shareContent);
		// 设置朋友圈title
		circleMedia.setTitle(content);
		circleMedia.setShareImage(urlImage);
		circleMedia.setTargetUrl(shareUrl);
		mController.setShareMedia(circleMedia);

		// 微信分享
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(shareContent);
		weixinContent.setTitle(content);
		weixinContent.setTargetUrl(shareUrl);
		weixinContent.setShareMedia(urlImage);
		mController.setShareMedia(weixinContent);

		// QQ空间图文分享
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(shareContent);
		qzone.setTargetUrl(shareUrl);
		qzone.setTitle(content);
		qzone.setShareImage(urlImage);
		mController.setShareMedia(qzone);

		// QQ图文分享
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(shareContent);
		qqShareContent.setTitle(content);
		qqShareContent.setShareImage(urlImage);
		qqShareContent.setTargetUrl(shareUrl);
		mController.setShareMedia(qqShareContent);

	}
	/**
	 * Deletes the temp crop folder through FileUtils.deleteFile when the page is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mTempDir.exists()){
			FileUtils.deleteFile(mTempDir);
		}
	}
}
