/*
 * Reads every phone number from the device contacts, sends them with the logged-in user id to the
 * server on a worker thread, and splits the returned friends into two lists on the main thread.
 * initData starts the request only when a network is available. The worker posts GET_SUCCESS to
 * mHandler only when the reply code is "1", so a failed request leaves both lists without adapters
 * and the empty hint hidden. The goToMain flag read from the intent makes every call of finish in
 * this class open MainActivity first.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.adapter.CenterFriendAdapter;
import com.elveza.www.center.CenterEngine;
import com.elveza.www.center.CenterEngineImpl;
import com.elveza.www.center.Friend;
import com.elveza.www.center.InviteFriendAdapter;
import com.elveza.www.http.NetUtils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录好友：把手机通讯录的号码交给服务器（SYNC_PHONE_BOOK），已注册的可关注，没注册的可短信邀请。<br>
 * 从注册流程（RecommendFriendActivity，extra GoToMainActivity）来时，离开后进入主界面
 */
@SuppressLint("HandlerLeak")
public class CenterFriendActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = CenterFriendActivity.class.getSimpleName();
	/**
	 * Value of msg.what the worker sends once the server answered with code "1"; msg.obj then
	 * holds a non-null list of Friend.
	 */
	protected static final int GET_SUCCESS = 1;

	private ListView mFriendList;
	private ListView mInviteList;
	private TextView mEmpty;
	private boolean goToMain;
	private CenterEngine mEngine;

	/**
	 * Runs on the main thread, so it is the only place the list views are filled after the
	 * background request.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_SUCCESS:
				// statue 2 = 号码没注册，放到邀请列表；其余是已注册的用户（1 已关注）
				List<Friend> friends = (List<Friend>) msg.obj;
				List<Friend> users = new ArrayList<Friend>();
				List<Friend> invites = new ArrayList<Friend>();
				for (Friend friend : friends) {
					if ("2".equals(friend.getStatue())) {
						invites.add(friend);
					} else {
						users.add(friend);
					}
				}
				mFriendList.setAdapter(new CenterFriendAdapter(CenterFriendActivity.this, users, R.layout.item_center_friend));
				mInviteList.setAdapter(new InviteFriendAdapter(CenterFriendActivity.this, invites, R.layout.item_invite_friend));
				// The hint depends on the whole reply, so it shows only when neither list has
				// anyone; a single invite already hides it.
				mEmpty.setVisibility(friends.isEmpty() ? View.VISIBLE : View.GONE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.activity_center_friend);
		titleTV = (TextView) findViewById(R.id.tv_Title);
		setActivityTitle(R.string.title_activity_centerFriend);
		findViewById(R.id.iv_GoBack).setOnClickListener(this);
		findViewById(R.id.right_tv).setOnClickListener(this);
		mFriendList = (ListView) findViewById(R.id.friend_lv);
		mInviteList = (ListView) findViewById(R.id.invite_lv);
		mEmpty = (TextView) findViewById(R.id.no_data);
	}

	@Override
	protected void initData() {
		// Defaults to false, so when opened from anywhere but the registration flow, finish only
		// closes this screen.
		goToMain = getIntent().getBooleanExtra("GoToMainActivity", false);
		mEngine = new CenterEngineImpl();
		// Without a network no request is sent and the empty hint is shown at once, with no
		// adapters on either list.
		if (!NetUtils.checkNetWork(getApplicationContext())) {
			PromptManager.showToast(getApplicationContext(), R.string.network_ungelivable, 1000);
			mEmpty.setVisibility(View.VISIBLE);
			return;
		}
		ThreadManager.execute(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> paramMap = new HashMap<String, Object>();
				// The uid is null here if no user id was saved.
				paramMap.put("uid", SharedPreferencesHelper.getString("login_user_id", null));
				// readPhones runs here on the worker thread, so the contacts query does not block
				// the UI.
				paramMap.put("phones", readPhones());
				Map<String, Object> map = mEngine.getMyTelphones(UrlUtils.getPostParams(paramMap));
				List<Friend> friends = (List<Friend>) map.get("friends");
				if ("1".equals(map.get("code"))) {
					// A missing friends entry is replaced with an empty list, so the handler can
					// loop and call isEmpty without a null check; any other code sends nothing.
					Message.obtain(mHandler, GET_SUCCESS, friends != null ? friends : new ArrayList<Friend>()).sendToTarget();
				}
			}
		});
	}

	/**
	 * 通讯录里的手机号，逗号分开（只留数字，去掉 86 区号）
	 */
	private String readPhones() {
		StringBuilder phones = new StringBuilder();
		Cursor cursor = null;
		try {
			// Only the NUMBER column is requested, so index 0 below is that column.
			cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				String number = cursor.getString(0);
				if (number == null) {
					continue;
				}
				// Keeps digits only, so spaces, dashes and a leading plus are dropped before the
				// prefix test.
				number = number.replaceAll("[^0-9]", "");
				// Only a 13-digit number starting with 86 loses the prefix: "+86 139 0000 0000"
				// becomes 8613900000000 and then the 11 digits 13900000000; an 11-digit number
				// that happens to start with 86 is kept whole.
				if (number.startsWith("86") && number.length() == 13) {
					number = number.substring(2);
				}
				// Entries with no digits at all are skipped, so the result never has empty items
				// between commas.
				if (number.length() > 0) {
					// A comma goes only before the second and later numbers, giving "a,b,c"; no
					// contacts gives an empty string.
					if (phones.length() > 0) {
						phones.append(",");
					}
					phones.append(number);
				}
			}
		} catch (SecurityException e) {
			// 没有读通讯录的权限：当作通讯录是空的
		} finally {
			// Closed in finally, so the cursor is also released when the permission check throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		return phones.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_GoBack:
		case R.id.right_tv:
			// Both title buttons go through finish, so the goToMain redirect below applies to them
			// too.
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Overriding finish itself, rather than handling only the buttons, makes every call of finish
	 * honour goToMain.
	 */
	@Override
	public void finish() {
		// 注册流程的最后一步：进入主界面
		if (goToMain) {
			// Started before super.finish, so MainActivity is on its way in as this screen goes
			// away.
			startActivity(new Intent(this, MainActivity.class));
		}
		super.finish();
	}
}
