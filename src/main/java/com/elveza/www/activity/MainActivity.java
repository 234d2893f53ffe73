/*
 * Hosts the main tab screen, swapping four content fragments through UIManager and opening the
 * image picker from a center button. On create and on each new intent it checks for a stored login
 * user id. Without one it starts LoginActivity for a result; that result either kills the process
 * (code 101) or reruns the check (code 1). Callers set the shared `fragment` field before calling
 * updateContent. updateContent highlights the matching button, broadcasts the refresh action for
 * tab one and hands `fragment` to UIManager. It also registers Umeng push, stores the device
 * token, and flags in preferences whether the app is open.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import com.elveza.www.R;
import com.elveza.www.album.MultiImageSelectorActivity;
import com.elveza.www.common.GlobalParams;
import com.elveza.www.fragment.ForumFragment;
import com.elveza.www.fragment.ForumPersonalFragment;
import com.elveza.www.fragment.HomePageSquareFragment;
import com.elveza.www.fragment.NewActionFragment;
import com.elveza.www.manager.UIManager;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.TextUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import org.apache.commons.lang3.StringUtils;

@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements View.OnClickListener{
	protected static String TAG = MainActivity.class.getSimpleName();
	
	/**
	 * Set from the new intent's extra in onNewIntent and consumed once in onResume, which clears
	 * it and shows tab one again.
	 */
	private boolean refresh;//是否刷新首页
	/**
	 * Serves both as the extra key read in onNewIntent and as the broadcast action sent whenever
	 * tab one is shown.
	 */
	protected static final String REFRESH = "refresh_content";  //刷新数据的广播action
	
	/**
	 * Tab numbers for updateContent; onClick passes the same values as the literals 1 to 4.
	 */
	protected static final int ONE = 1;
	protected static final int TWO = 2;
	protected static final int THREE = 3;
	protected static final int FOUR = 4;
	
	
	
	private ImageButton personBtn;
	private ImageButton homeBtn;
	private ImageButton foundBtn;
	private ImageButton forumBtn;
	

	
	/**
	 * The fragment handed to UIManager by updateContent, so it must be assigned before each call.
	 */
	private Fragment fragment; 
	/**
	 * actionFragment and personFragment stay null until checkUserLoginState finds a stored user
	 * id, and every later successful check replaces them with new instances.
	 */
	private NewActionFragment actionFragment;
	private HomePageSquareFragment foundFragment;
	private ForumFragment forumFragment;
	private ForumPersonalFragment personFragment;
	
	protected static final int LOGIN_CODE = 200;//跳转到登录的请求码
	private PushAgent mPushAgent;//友盟推送引擎
	
	protected static final int GET_SUCCESS = 2;//请求数据成功
	protected static final int CHECK_SUCCESS = 1;//检验成功
	protected static final int CHECK_FAILED = -1;//检验失败
	/**
	 * Only CHECK_FAILED is handled: msg.obj is shown as a 1000 ms toast when it is not blank, and
	 * other message codes are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECK_FAILED:
				String otherMsg = (String)msg.obj;
				if(StringUtils.isNotBlank(otherMsg)){PromptManager.showToast(MainActivity.this, otherMsg, 1000);}
				break;
			}
		}
	};
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		checkUserLoginState();
		refresh = intent.getBooleanExtra(REFRESH, false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏顶部标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.forum_main);
		// Publishes this activity through a static field of GlobalParams.
		GlobalParams.MAIN = this;
		
		// Set true here and back to false in onDestroy.
		SharedPreferencesHelper.save("app_has_open", true);//用来标识APP是否打开了
		
		//初始化友盟推送
		initPush();
		
		initView();
		initData();
	}
	
	/**
	 * 初始化友盟推送
	 */
	private void initPush(){
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		mPushAgent.enable(new IUmengRegisterCallback() {
			@Override
			public void onRegistered(String resgiterName) {
				String deviceToken = UmengRegistrar.getRegistrationId(getApplicationContext());
				SharedPreferencesHelper.save("app_token", deviceToken);
			}
		});
	}
	
	/**
	 * home_01 to home_04 map to tabs one to four; home_center is not a tab and has no field.
	 */
	private void initView(){
		
		homeBtn = (ImageButton)findViewById(R.id.home_01);
		foundBtn = (ImageButton)findViewById(R.id.home_02);
		forumBtn = (ImageButton)findViewById(R.id.home_03);
		personBtn = (ImageButton)findViewById(R.id.home_04);
		
		findViewById(R.id.home_center).setOnClickListener(this);
		
		homeBtn.setOnClickListener(this);
		foundBtn.setOnClickListener(this);
		forumBtn.setOnClickListener(this);
		personBtn.setOnClickListener(this);
	}
	
	/**
	 * initView must run first, because a found login id leads to updateContent, which touches the
	 * tab buttons.
	 */
	private void initData(){
		checkUserLoginState();
		foundFragment = new HomePageSquareFragment();
		forumFragment = new ForumFragment();
	}
	
	/**
	 * 检查用户是否登录
	 */
	private void checkUserLoginState(){
		String id = SharedPreferencesHelper.getString("login_user_id", null);
		if(!TextUtil.isEmpty(id)){
			actionFragment = new NewActionFragment();
			personFragment = new ForumPersonalFragment();
			
			//将首页内容设置为主页显示
			fragment = actionFragment;
			updateContent(ONE);
		}else{
			startActivityForResult(new Intent(this,LoginActivity.class), LOGIN_CODE);
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.home_01:
			fragment = actionFragment;
			updateContent(1);
			break;
		case R.id.home_02:
			fragment = foundFragment;
			updateContent(2);
			break;
		// Opens the picker with camera, up to 9 images, mode 1 and "goDirectly" 1; no tab
		// highlight or fragment changes.
		case R.id.home_center:
			Intent intent = new Intent(MainActivity.this,MultiImageSelectorActivity.class);
			// 是否显示拍摄图片
			intent.putExtra("show_camera", true);
			// 最大可选择图片数量
			intent.putExtra("max_select_count", 9);
			// 选择模式
			intent.putExtra("select_count_mode", 1);

			intent.putExtra("goDirectly", 1);
			
			startActivity(intent);
			break;
		case R.id.home_03:
			fragment = forumFragment;
			updateContent(3);
			break;
		case R.id.home_04:
			fragment = personFragment;
			updateContent(4);
			break;
		}
	}
	
	/**
	 * Example: num 3 selects only forumBtn and sends no broadcast; num 1 also broadcasts REFRESH
	 * first.
	 */
	private void updateContent(int num){
		if(num == 1){
			Intent intent = new Intent();
			intent.setAction(REFRESH);
			sendBroadcast(intent);
		}
		
		homeBtn.setSelected(num == 1);
		foundBtn.setSelected(num == 2);
		forumBtn.setSelected(num == 3);
		personBtn.setSelected(num == 4);
		
		UIManager.getInstance().changeFragment(fragment, true, null);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Login result 101 finishes and kills this process; 1 reruns the login check; any other
		// code does nothing here.
		if(requestCode == LOGIN_CODE){
			if(resultCode == 101){
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}else if(resultCode == 1){
				checkUserLoginState();
			}
		}else if(requestCode == 100){
			if(resultCode == RESULT_OK && actionFragment != null){
				actionFragment.onActivityResult(requestCode, resultCode, data);
			}
		}else if(requestCode == 6){//论坛界面
			forumFragment.onActivityResult(requestCode, resultCode, data);
		}else if(requestCode == 5668){
			actionFragment.onActivityResult(requestCode, resultCode, data);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Starts at 0, so the first back press always shows the prompt. Example: press at t=10000
	 * shows the toast and stores 10000; a press at 11500 gives 1500, which is not over 2000, so it
	 * finishes.
	 */
	private long exitTime = 0;
	public void onBackPressed() {
		if ((System.currentTimeMillis() - exitTime) > 2000)
		{
			exitTime = System.currentTimeMillis();
			Toast.makeText(getApplicationContext(), "再按一次退出应用", Toast.LENGTH_SHORT).show();
		} else {

			finish();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Paired with MobclickAgent.onPause in onPause for session timing.
		MobclickAgent.onResume(this);  //统计时长
		if(refresh){
			//刷新首页数据
			refresh = false;
			updateContent(ONE);
		}
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Clears the flag set in onCreate before the activity is torn down.
		SharedPreferencesHelper.save("app_has_open", false);
		super.onDestroy();
	}
}
