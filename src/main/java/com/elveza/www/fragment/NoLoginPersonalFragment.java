package com.elveza.www.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.elveza.www.activity.LoginActivity;
import com.elveza.www.activity.PersonalCollectActivity;
import com.elveza.www.activity.PersonalWatchActivity;
import com.elveza.www.activity.RegistActivity;
import com.elveza.www.manager.UIManager;
import com.elveza.www.util.DensityUtil;
import com.elveza.www.util.ScreenUtil;
import com.elveza.www.util.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile screen shown before login: a row of six tabs plus setting, register and login buttons.
 * Login or registration success replaces it with the logged-in profile fragment.
 */
public class NoLoginPersonalFragment extends BaseFragment implements OnClickListener {

	private static final String TAG = NoLoginPersonalFragment.class.getSimpleName();
	
	private static final int LOGIN_SUCCESS = 1;
	/**
	 * LOGIN_REQUEST_CODE and REGIST_REQUEST_CODE must stay distinct, because onActivityResult
	 * tells the two flows apart only by request code. The success codes may share the value 1.
	 */
	private static final int LOGIN_REQUEST_CODE = 1;
	private static final int REGIST_SUCCESS = 1;
	private static final int REGIST_REQUEST_CODE = 2;

	private ImageView iv_setting,iv_register,iv_login,iv_circle;
	private BroadcastReceiver mBroadcastReceiver;

	private LinearLayout mLinearLayout;
	private List<TextView> mTextViews;
	private List<String> mMenus = new ArrayList<String>();
	
	/**
	 * Index of the tab currently drawn as selected. Every tab switch restores this child to the
	 * normal look before it moves, so it must always point at an existing child.
	 */
	private int mMenuIndex = 0;
	private int mScreenWidth;
	private ImageView iv_navigation;
	private TextView tv_navigation;

	/**
	 * Tab labels are added here, once per fragment instance. initMenuTitle builds one view per
	 * entry, and MenuOnClickListener uses the list index as each view's tag.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		String menu1 = new String("动态");
		String menu2 = new String("帖子");
		String menu3 = new String("收藏");
		String menu4 = new String("看过");
		String menu5 = new String("关注");
		String menu6 = new String("粉丝");
		mMenus.add(menu1);
		mMenus.add(menu2);
		mMenus.add(menu3);
		mMenus.add(menu4);
		mMenus.add(menu5);
		mMenus.add(menu6);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_forum_personal_nologin, container, false);
		iv_setting = (ImageView) view.findViewById(R.id.iv_setting);
		iv_circle = (ImageView) view.findViewById(R.id.iv_nologin_setting_circle);
		iv_register = (ImageView) view.findViewById(R.id.iv_register);
		iv_login = (ImageView) view.findViewById(R.id.iv_login);
		mLinearLayout = (LinearLayout) view.findViewById(R.id.hsv_content);
		iv_navigation = (ImageView) view.findViewById(R.id.iv_navigation);
		tv_navigation = (TextView) view.findViewById(R.id.tv_navigation);
		
		iv_setting.setOnClickListener(this);
		iv_register.setOnClickListener(this);
		iv_login.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		mMenuIndex = 0;
		// Element 0 of the resolution is used as the screen width. initMenuTitle sizes each tab
		// from it.
		mScreenWidth = ScreenUtil.getResolution(getActivity())[0];
		mTextViews = new ArrayList<TextView>();
		initMenuTitle();

		// A "Push" broadcast only shows the unread dot. Hiding it again is left to onResume, which
		// reads the stored message count.
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				iv_circle.setVisibility(View.VISIBLE);
			}
		};
		IntentFilter filter_push = new IntentFilter("Push");
		getActivity().registerReceiver(mBroadcastReceiver, filter_push);

		// onDestroy unregisters the receiver through getActivity(), so it relies on the fragment
		// still being attached at that point.
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		if(mBroadcastReceiver != null){
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Dot visibility is recomputed on each resume, so a dot set by a broadcast stays only
		// while the stored count is above zero.
		if(SharedPreferencesUtils.getMessageNum(getActivity())>0){
			iv_circle.setVisibility(View.VISIBLE);
		}else {
			iv_circle.setVisibility(View.GONE);
		}
		// onPageStart and onPageEnd with the same TAG bracket each visible period for the
		// analytics page.
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	/**
	 * 初始化导航菜单
	 */
	private void initMenuTitle() {
		// Each tab is 1/4.5 of the screen width, rounded. For a 1080 px screen: 1080 / 4.5 = 240,
		// plus 0.5 gives 240, so about four and a half tabs fit and the rest scroll. The height is
		// 50 dp.
		for (int i = 0; i < mMenus.size(); i++) {
			RelativeLayout mRelativeLayout = new RelativeLayout(getActivity());
			mRelativeLayout.setBackgroundResource(R.drawable.bg_navigation10);
			TextView tv = new TextView(getActivity());
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.picture_menu_size));
			tv.setText(mMenus.get(i));
			mTextViews.add(tv);
			RelativeLayout.LayoutParams relayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			relayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			mRelativeLayout.addView(tv,relayoutParams);
			mLinearLayout.addView(mRelativeLayout, (int) ((mScreenWidth / 4.5) + 0.5),DensityUtil.dip2px(getActivity(), 50));
			mRelativeLayout.setOnClickListener(new MenuOnClickListener());
			// The tag holds the list index, which the menu click listener switches on. Tabs and
			// mTextViews are therefore in the same order.
			mRelativeLayout.setTag(i);
		}
		// The first tab starts selected. This matches mMenuIndex being reset to 0 in
		// onActivityCreated.
		mTextViews.get(0).setTextColor(getResources().getColor(R.color.color_menu_textview_sel));
		mLinearLayout.getChildAt(mMenuIndex).setBackgroundResource(R.drawable.bg_navigation11);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_setting:
			ForumSettingFragment mSetting = new ForumSettingFragment();
			UIManager.getInstance().changeFragment(mSetting,true,null);
			break;
		case R.id.iv_register:
			Intent intent_regist = new Intent(getActivity(), RegistActivity.class);
			startActivityForResult(intent_regist, REGIST_REQUEST_CODE);
			break;
		case R.id.iv_login:
			Intent intent_login = new Intent(getActivity(), LoginActivity.class);
			startActivityForResult(intent_login, LOGIN_REQUEST_CODE);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A result that carries no intent is ignored, even when its code means success.
		if(intent != null){
			switch(requestCode){
			case LOGIN_REQUEST_CODE:
				if(resultCode == LOGIN_SUCCESS){
					ForumPersonalFragment mForumPersonalFragment = new ForumPersonalFragment();
					UIManager.getInstance().changeFragment(mForumPersonalFragment,true,null);
				} 
				break;
			case REGIST_REQUEST_CODE:
				if(resultCode == REGIST_SUCCESS){
					ForumPersonalFragment mForumPersonalFragment = new ForumPersonalFragment();
					UIManager.getInstance().changeFragment(mForumPersonalFragment,true,null);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	/**
	 * 实现导航菜单点击事件
	 *
	 */
	private class MenuOnClickListener implements OnClickListener {
		
		@Override
		public void onClick(View v) {
			switch ((Integer)v.getTag()) {
			case 0:
				mLinearLayout.getChildAt(mMenuIndex).setBackgroundResource(R.drawable.bg_navigation10);
				mLinearLayout.getChildAt(0).setBackgroundResource(R.drawable.bg_navigation11);
				iv_navigation.setImageResource(R.drawable.icon_friends);
				tv_navigation.setText(R.string.personal_dynamic_remind);
				mTextViews.get(0).setTextColor(getResources().getColor(R.color.color_menu_textview_sel));
				// The old tab's text is reset only when it differs from the new one, so a repeated
				// click does not undo the selected colour just set.
				if(mMenuIndex != 0)
					mTextViews.get(mMenuIndex).setTextColor(getResources().getColor(R.color.color_menu_textview_nor));
				mMenuIndex = 0;
				break;
			case 1:
				mLinearLayout.getChildAt(mMenuIndex).setBackgroundResource(R.drawable.bg_navigation10);
				mLinearLayout.getChildAt(1).setBackgroundResource(R.drawable.bg_navigation11);
				iv_navigation.setImageResource(R.drawable.icon_post);
				tv_navigation.setText(R.string.personal_article_remind);
				mTextViews.get(1).setTextColor(getResources().getColor(R.color.color_menu_textview_sel));
				if(mMenuIndex != 1)
					mTextViews.get(mMenuIndex).setTextColor(getResources().getColor(R.color.color_menu_textview_nor));
				mMenuIndex = 1;
				break;
			case 2:
				Intent intent_collect = new Intent(getActivity(), PersonalCollectActivity.class);
				startActivity(intent_collect);
				break;
			case 3:
				Intent intent_watch = new Intent(getActivity(), PersonalWatchActivity.class);
				startActivity(intent_watch);
				break;
			case 4:
				mLinearLayout.getChildAt(mMenuIndex).setBackgroundResource(R.drawable.bg_navigation10);
				mLinearLayout.getChildAt(4).setBackgroundResource(R.drawable.bg_navigation11);
				iv_navigation.setImageResource(R.drawable.icon_myfans_guanzhu);
				tv_navigation.setText(R.string.personal_follow_remind);
				mTextViews.get(4).setTextColor(getResources().getColor(R.color.color_menu_textview_sel));
				if(mMenuIndex != 4)
					mTextViews.get(mMenuIndex).setTextColor(getResources().getColor(R.color.color_menu_textview_nor));
				mMenuIndex = 4;
				break;
			case 5:
				mLinearLayout.getChildAt(mMenuIndex).setBackgroundResource(R.drawable.bg_navigation10);
				mLinearLayout.getChildAt(5).setBackgroundResource(R.drawable.bg_navigation11);
				iv_navigation.setImageResource(R.drawable.icon_myfans_guanzhu);
				tv_navigation.setText(R.string.personal_fans_remind);
				mTextViews.get(5).setTextColor(getResources().getColor(R.color.color_menu_textview_sel));
				if(mMenuIndex != 5)
					mTextViews.get(mMenuIndex).setTextColor(getResources().getColor(R.color.color_menu_textview_nor));
				mMenuIndex = 5;
				break;

			default:
				break;
			}
		}
	}

}
