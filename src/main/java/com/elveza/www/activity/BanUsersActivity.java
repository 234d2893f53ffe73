/*
 * Lists the users the logged-in user has blacklisted and lets them remove one by swiping a row and
 * confirming. Both the list fetch and the removal run on ThreadManager worker threads, which call
 * ForumPersonalEngine and post the outcome as a message to mHandler. The handler then updates
 * banUsers, the adapter and the views on the main thread. A server code of "1" means success, and
 * an empty list hides the list view and shows the reminder text instead.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.adapter.BanUserAdapter;
import com.elveza.www.domain.BanUser;
import com.elveza.www.engine.ForumPersonalEngine;
import com.elveza.www.engine.impl.ForumPersonalEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.SharedPreferencesUtils;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.elveza.www.view.swipemenulistview.SwipeMenu;
import com.elveza.www.view.swipemenulistview.SwipeMenuCreator;
import com.elveza.www.view.swipemenulistview.SwipeMenuItem;
import com.elveza.www.view.swipemenulistview.SwipeMenuListView;
import com.elveza.www.view.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class BanUsersActivity extends BaseActivity implements OnClickListener {
	
	protected static final String TAG = BanUsersActivity.class.getSimpleName();
	/**
	 * Message codes for mHandler: positive values carry successful results, and negative values
	 * carry the server's error message.
	 */
	protected static final int LOAD_SUCCESS = 1;
	protected static final int LOAD_FAILED = -1;
	protected static final int DEL_SUCCESS = 2;
	protected static final int DEL_FAILED = -2;

	private BanUserAdapter mAdapter;
	private List<BanUser> banUsers;
	private TextView remind;
	private SwipeMenuListView mListView;
	
	private ForumPersonalEngine mEngine;
	private String uid;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_banusers);
		findViewById(R.id.im_goBack).setOnClickListener(this);
		mListView = (SwipeMenuListView) findViewById(R.id.listView);
		remind = (TextView) findViewById(R.id.remind_tv);
	}

	@Override
	protected void initData() {
		// The user id is read once here and reused for both the list request and the removal
		// request.
		uid = SharedPreferencesHelper.getString("login_user_id", null);
		mEngine = new ForumPersonalEngineImpl();
		banUsers = new ArrayList<BanUser>();
		mAdapter = new BanUserAdapter(banUsers,this);
		mListView.setAdapter(mAdapter);
		
		SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
			
			@Override
			public void create(SwipeMenu swipeMenu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(getResources().getDrawable(R.drawable.del_banuser_bg));
				// The delete button's width is 149 dp, converted to pixels for the current screen.
				deleteItem.setWidth(dp2px(149));
				deleteItem.setTitle("移除黑名单");
				deleteItem.setTitleSize(15);
				deleteItem.setTitleColor(Color.WHITE);
				swipeMenu.addMenuItem(deleteItem);
			}
		};
		mListView.setMenuCreator(swipeMenuCreator);
		mListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu swipeMenu, int index) {
				// The menu creator adds a single item, so index 0 is the only one that acts.
				switch (index) {
				case 0:
					AlertDialog.Builder builder = new AlertDialog.Builder(BanUsersActivity.this);
					builder.setTitle("移除黑名单");
					builder.setMessage("确认将此人解除黑名单吗?");
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.setPositiveButton("解除", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// position is looked up only when the user confirms, in whatever
							// banUsers holds at that moment.
							delBanuser(banUsers.get(position));
						}
					});
					builder.create().show();
					break;

				default:
					break;
				}
				return false;
			}
		});
		// Called last, after the adapter and swipe menu are attached, so the handler's result has
		// a list view to fill.
		loadBanUserList();
	}

	/**
	 * 解除黑名单
	 * @param banUser 黑名单成员
	 */
	private void delBanuser(final BanUser banUser) {
		// Without a network connection no request is made and only a toast is shown; the list and
		// views stay as they are.
		if(NetUtils.checkNetWork(getApplicationContext())){
			ThreadManager.execute(new Runnable() {
				@Override
				public void run() {
					String url = UrlUtils.initDelBanUser(uid, banUser.getUserID());
					Map<String, Object> map = mEngine.delBanUser(url, uid);
					String code = (String) map.get("code");
					String msg = (String) map.get("msg");
					// Only the exact string "1" counts as success. The BanUser rides in the
					// message so the handler can remove that same object.
					if("1".equals(code)){
						Message.obtain(mHandler, DEL_SUCCESS,banUser).sendToTarget();
					}else{
						Message.obtain(mHandler, DEL_FAILED, msg).sendToTarget();
					}
				}
			});
		}else{
			PromptManager.showToast(this, R.string.network_ungelivable, 1000);
		}
	}
	
	/**
	 * 获取黑名单列表
	 */
	protected void loadBanUserList() {
		if(NetUtils.checkNetWork(getApplicationContext())){
			ThreadManager.execute(new Runnable() {
				@Override
				public void run() {
					String url = UrlUtils.initBanUserList(uid);
					Map<String, Object> map = mEngine.getBanUserList(url, uid);
					String code = (String) map.get("code");
					String msg = (String) map.get("msg");
					if("1".equals(code)){
						// The list travels as the message object, so the worker thread never
						// touches banUsers or the views directly.
						List<BanUser> list = (List<BanUser>) map.get("banUsers");
						Message.obtain(mHandler, LOAD_SUCCESS, list).sendToTarget();
					}else{
						Message.obtain(mHandler, LOAD_FAILED, msg).sendToTarget();
					}
				}
			});
		}else{
			PromptManager.showToast(this, R.string.network_ungelivable, 1000);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@SuppressLint("HandlerLeak")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOAD_SUCCESS:
				// The fetched list replaces banUsers entirely, so swipe positions index into it
				// from now on. A null or empty list shows the reminder instead of the list view.
				banUsers = (List<BanUser>) msg.obj;
				mAdapter.setData(banUsers);
				mListView.setVisibility(banUsers == null || banUsers.size() == 0 ? View.GONE : View.VISIBLE);
				remind.setVisibility(banUsers == null || banUsers.size() == 0 ? View.VISIBLE : View.GONE);
				break;
				
			case LOAD_FAILED:
				if(StringUtils.isNotBlank((String)msg.obj)){
					PromptManager.showToast(BanUsersActivity.this, (String) msg.obj, 1000);
				}
				mListView.setVisibility(View.GONE);
				remind.setVisibility(View.VISIBLE);
				break;
				
			case DEL_SUCCESS:
				BanUser banUser = (BanUser) msg.obj;
				// Removes the very instance taken from banUsers when the user confirmed, then
				// recomputes visibility in the same way as LOAD_SUCCESS.
				banUsers.remove(banUser);
				mAdapter.setData(banUsers);
				mListView.setVisibility(banUsers == null || banUsers.size() == 0 ? View.GONE : View.VISIBLE);
				remind.setVisibility(banUsers == null || banUsers.size() == 0 ? View.VISIBLE : View.GONE);
				// Both stored blacklist flags are set to false after a successful removal.
				SharedPreferencesUtils.saveIsBlacks2(BanUsersActivity.this, false);
				SharedPreferencesUtils.saveIsBlacks(BanUsersActivity.this, false);
				break;
				
			case DEL_FAILED:
				if(StringUtils.isNotBlank((String)msg.obj)){
					PromptManager.showToast(BanUsersActivity.this, (String) msg.obj, 1000);
				}
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_goBack:
			onBackPressed();
			break;

		default:
			break;
		}
	}
	
	private int dp2px(int dp) {
        // applyDimension multiplies by the screen density and the cast truncates: at density 1.5,
        // 149 dp gives 223.5, which is stored as 223.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

}
