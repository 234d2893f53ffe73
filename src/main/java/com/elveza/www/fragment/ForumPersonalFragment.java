package com.elveza.www.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.activity.OtherPersonalFansActivity;
import com.elveza.www.activity.PersonalCollectActivity;
import com.elveza.www.activity.PersonalMyFollowActivity;
import com.elveza.www.activity.PersonalWatchActivity;
import com.elveza.www.domain.PersonalInfo;
import com.elveza.www.engine.ForumPersonalEngine;
import com.elveza.www.engine.impl.ForumPersonalEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.manager.UIManager;
import com.elveza.www.util.DensityUtil;
import com.elveza.www.util.ScreenUtil;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.SharedPreferencesUtils;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 登录后的个人页（第4个页签）：登录用户的头像和名字，六个页签与设置按钮。<br>
 * 动态、帖子显示在页内，收藏、看过、关注、粉丝打开各自的页面
 */
@SuppressLint("HandlerLeak")
public class ForumPersonalFragment extends BaseFragment implements OnClickListener {

	private static final String TAG = ForumPersonalFragment.class.getSimpleName();
	protected static final int GET_SUCCESS = 1;

	private ImageView iv_setting, iv_circle, iv_headimg;
	private TextView tv_username;
	private BroadcastReceiver mBroadcastReceiver;
	private ForumPersonalEngine mEngine;

	private LinearLayout mLinearLayout;
	private List<TextView> mTextViews;
	private List<String> mMenus = new ArrayList<String>();

	/** 当前选中的页签（只有动态、帖子会停在选中状态） */
	private int mMenuIndex = 0;
	private int mScreenWidth;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_SUCCESS:
				// 服务器的资料更新页头，也存下来给下次先显示
				PersonalInfo info = (PersonalInfo) msg.obj;
				if (StringUtils.isNotBlank(info.getUserName())) {
					tv_username.setText(info.getUserName());
				}
				if (StringUtils.isNotBlank(info.getHeadImg())) {
					SharedPreferencesHelper.save("login_user_headImg", info.getHeadImg());
					ImageLoader.getInstance().displayImage(info.getHeadImg(), iv_headimg);
				}
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mMenus.clear();
		mMenus.add("动态");
		mMenus.add("帖子");
		mMenus.add("收藏");
		mMenus.add("看过");
		mMenus.add("关注");
		mMenus.add("粉丝");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_forum_personal, container, false);
		iv_setting = (ImageView) view.findViewById(R.id.iv_setting);
		iv_circle = (ImageView) view.findViewById(R.id.iv_setting_circle);
		iv_headimg = (ImageView) view.findViewById(R.id.iv_headimg);
		tv_username = (TextView) view.findViewById(R.id.tv_username);
		mLinearLayout = (LinearLayout) view.findViewById(R.id.hsv_content);

		iv_setting.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		mScreenWidth = ScreenUtil.getResolution(getActivity())[0];
		mTextViews = new ArrayList<TextView>();
		initMenuTitle();
		// 切回本页签时子页面管理器已带回原来的动态或帖子，不再换一个新的
		if (getChildFragmentManager().findFragmentById(R.id.personal_content) == null) {
			showChild(PersonalDynamicFragment.newInstance());
		}

		// 先显示登录时存的名字和头像
		tv_username.setText(SharedPreferencesHelper.getString("login_user_name", null));
		String headImg = SharedPreferencesHelper.getString("login_user_headImg", null);
		if (StringUtils.isNotBlank(headImg)) {
			ImageLoader.getInstance().displayImage(headImg, iv_headimg);
		}
		mEngine = new ForumPersonalEngineImpl();
		getUserInfo();

		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				iv_circle.setVisibility(View.VISIBLE);
			}
		};
		IntentFilter filter_push = new IntentFilter("Push");
		getActivity().registerReceiver(mBroadcastReceiver, filter_push);
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 从服务器取登录用户的资料（USERINFO）
	 */
	private void getUserInfo() {
		final String uid = SharedPreferencesHelper.getString("login_user_id", null);
		if (StringUtils.isNotBlank(uid) && NetUtils.checkNetWork(getActivity())) {
			ThreadManager.execute(new Runnable() {
				@Override
				public void run() {
					Map<String, Object> map = mEngine.getPersonalInfo(UrlUtils.initGetUserInfo(uid));
					PersonalInfo info = (PersonalInfo) map.get("personalInfo");
					if ("1".equals(map.get("code")) && info != null) {
						Message.obtain(mHandler, GET_SUCCESS, info).sendToTarget();
					}
				}
			});
		}
	}

	/**
	 * 切到别的页签时（UIManager 换掉本页）界面销毁，接收器随之注销；再切回来时 onActivityCreated 重新注册
	 */
	@Override
	public void onDestroyView() {
		if (mBroadcastReceiver != null) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (SharedPreferencesUtils.getMessageNum(getActivity()) > 0) {
			iv_circle.setVisibility(View.VISIBLE);
		} else {
			iv_circle.setVisibility(View.GONE);
		}
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	/**
	 * 初始化导航菜单（与 NoLoginPersonalFragment 相同）
	 */
	private void initMenuTitle() {
		for (int i = 0; i < mMenus.size(); i++) {
			RelativeLayout mRelativeLayout = new RelativeLayout(getActivity());
			mRelativeLayout.setBackgroundResource(R.drawable.bg_navigation10);
			TextView tv = new TextView(getActivity());
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.picture_menu_size));
			tv.setText(mMenus.get(i));
			mTextViews.add(tv);
			RelativeLayout.LayoutParams relayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			relayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			mRelativeLayout.addView(tv, relayoutParams);
			mLinearLayout.addView(mRelativeLayout, (int) ((mScreenWidth / 4.5) + 0.5), DensityUtil.dip2px(getActivity(), 50));
			mRelativeLayout.setOnClickListener(new MenuOnClickListener());
			mRelativeLayout.setTag(i);
		}
		mTextViews.get(mMenuIndex).setTextColor(getResources().getColor(R.color.color_menu_textview_sel));
		mLinearLayout.getChildAt(mMenuIndex).setBackgroundResource(R.drawable.bg_navigation11);
	}

	/**
	 * 页内显示动态或帖子
	 */
	private void showChild(Fragment fragment) {
		getChildFragmentManager().beginTransaction().replace(R.id.personal_content, fragment).commitAllowingStateLoss();
	}

	/**
	 * 选中动态或帖子页签
	 */
	private void selectMenu(int index) {
		mLinearLayout.getChildAt(mMenuIndex).setBackgroundResource(R.drawable.bg_navigation10);
		mLinearLayout.getChildAt(index).setBackgroundResource(R.drawable.bg_navigation11);
		mTextViews.get(index).setTextColor(getResources().getColor(R.color.color_menu_textview_sel));
		if (mMenuIndex != index)
			mTextViews.get(mMenuIndex).setTextColor(getResources().getColor(R.color.color_menu_textview_nor));
		mMenuIndex = index;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_setting:
			ForumSettingFragment mSetting = new ForumSettingFragment();
			UIManager.getInstance().changeFragment(mSetting, true, null);
			break;
		}
	}

	/**
	 * 实现导航菜单点击事件
	 */
	private class MenuOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			String uid = SharedPreferencesHelper.getString("login_user_id", null);
			switch ((Integer) v.getTag()) {
			case 0:
				if (mMenuIndex != 0) {
					selectMenu(0);
					showChild(PersonalDynamicFragment.newInstance());
				}
				break;
			case 1:
				if (mMenuIndex != 1) {
					selectMenu(1);
					showChild(PersonalPostFragment.newInstance());
				}
				break;
			case 2:
				startActivity(new Intent(getActivity(), PersonalCollectActivity.class));
				break;
			case 3:
				startActivity(new Intent(getActivity(), PersonalWatchActivity.class));
				break;
			case 4:
				Intent intent_follow = new Intent(getActivity(), PersonalMyFollowActivity.class);
				intent_follow.putExtra("followerUid", uid);
				startActivity(intent_follow);
				break;
			case 5:
				Intent intent_fans = new Intent(getActivity(), OtherPersonalFansActivity.class);
				intent_fans.putExtra("followerUid", uid);
				startActivity(intent_fans);
				break;
			default:
				break;
			}
		}
	}
}
