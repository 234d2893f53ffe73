/*
 * Tag editor for the user named by the "userID" extra. When that id matches the logged-in id
 * (isOwn), it also shows suggested tags plus the edit/save and custom-tag controls; otherwise the
 * screen is read-only. Loading, adding and deleting each run on a ThreadManager worker and post a
 * result code to mHandler. Each successful add or delete triggers a fresh getTagList, so both
 * lists always reflect the server rather than local edits. Leaving through back returns the
 * current hasLables list to the caller with RESULT_OK.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.www.R;
import com.elveza.www.circle.TagDetailActivity;
import com.elveza.www.domain.HotLabel;
import com.elveza.www.engine.UserEngine;
import com.elveza.www.engine.impl.UserEngineImpl;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.elveza.www.view.FlowLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyLableActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = MyLableActivity.class.getSimpleName();
	private EditText customLable;
	private FlowLayout addLableLayout;
	private FlowLayout hasLableLayout;
	/**
	 * Suggested tag titles: null when the screen is not the user's own, and only drawn when isOwn
	 * is true.
	 */
	private List<String> addLables;
	private ArrayList<HotLabel> hasLables;
	private UserEngine mEngine;
	private LayoutInflater inflater;
	/**
	 * Shared by every chip in both flow layouts. initData sets margins of 0, 10, 20, 10 pixels.
	 */
	private ViewGroup.MarginLayoutParams lp;
	private boolean isCompile;// 标记是否点击编辑按钮
	private boolean isOwn;
	protected static final int LOAD_SUCCESS = 1;
	protected static final int ADD_SUCCESS = 2;
	protected static final int DEL_SUCCESS = 3;
	protected static final int LOAD_FAILED = -1;
	protected static final int ADD_FAILED = -2;
	protected static final int DEL_FAILED = -3;
	private TextView saveView;
	private LinearLayout layoutDown;
	private String userID;

	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.activity_mylable_layout);
		findViewById(R.id.im_goBack).setOnClickListener(this);
		saveView = (TextView) findViewById(R.id.compile_tv);
		hasLableLayout = (FlowLayout) findViewById(R.id.has_lable_layout);
		addLableLayout = (FlowLayout) findViewById(R.id.add_lable_layout);
		layoutDown = (LinearLayout) findViewById(R.id.ll_down);
		customLable = (EditText) findViewById(R.id.lable_et);
		findViewById(R.id.add_lable_tv).setOnClickListener(this);
		saveView.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mEngine = new UserEngineImpl();
		inflater = LayoutInflater.from(this);
		lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 10, 20, 10);
		String uid = SharedPreferencesHelper.getString("login_user_id", null);
		userID = getIntent().getStringExtra("userID");
		// An empty or missing extra makes isOwn false; the isEmpty check comes first so equals is
		// never called on null.
		isOwn = !TextUtils.isEmpty(userID) && userID.equals(uid);
		saveView.setVisibility(isOwn ? View.VISIBLE : View.GONE);
		layoutDown.setVisibility(isOwn ? View.VISIBLE : View.GONE);
		hasLables = new ArrayList<HotLabel>();
		// Stays null for other users, which is safe because drawAddLable runs only when isOwn is
		// true.
		addLables = isOwn ? new ArrayList<String>() : null;
		getTagList();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			Map<String, Object> result = null;
			switch (msg.what) {
			case LOAD_SUCCESS:
				result = (Map<String, Object>) msg.obj;
				hasLables = (ArrayList<HotLabel>) result.get("hasLable");
				drawHasLable();
				// Suggestions are replaced and drawn only for the user's own screen, matching the
				// null addLables otherwise.
				if (isOwn) {
					addLables = (List<String>) result.get("addLable");
					drawAddLable();
				}
				break;
			case LOAD_FAILED:
				Toast.makeText(MyLableActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case ADD_SUCCESS:
				MobclickAgent.onEvent(getApplicationContext(), "label_add");
				// Reloads from the server instead of inserting locally, so the displayed tags and
				// their IDs come from the server's answer.
				getTagList();
				break;
			case ADD_FAILED:
				Toast.makeText(MyLableActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case DEL_SUCCESS:
				MobclickAgent.onEvent(getApplicationContext(), "label_remove");
				getTagList();
				break;
			case DEL_FAILED:
				Toast.makeText(MyLableActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	private void getTagList() {
		ThreadManager.execute(new Runnable() {

			@Override
			public void run() {
				Map<String, Object> result = mEngine.getTagList(UrlUtils.initTagList(userID), userID);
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

	private void addTag(final String tipTitle) {
		ThreadManager.execute(new Runnable() {

			@Override
			public void run() {
				Map<String, Object> result = mEngine.addTag(UrlUtils.initAddTag(userID, tipTitle), userID);
				String code = (String) result.get("code");
				String msg = (String) result.get("msg");
				if ("1".equals(code)) {
					Message.obtain(mHandler, ADD_SUCCESS, result).sendToTarget();
				} else {
					Message.obtain(mHandler, ADD_FAILED, msg).sendToTarget();
				}
			}
		});
	}

	private void delTag(final String tipID) {
		ThreadManager.execute(new Runnable() {

			@Override
			public void run() {
				Map<String, Object> result = mEngine.delTag(UrlUtils.initDelTag(userID, tipID), userID);
				String code = (String) result.get("code");
				String msg = (String) result.get("msg");
				if ("1".equals(code)) {
					Message.obtain(mHandler, DEL_SUCCESS, result).sendToTarget();
				} else {
					Message.obtain(mHandler, DEL_FAILED, msg).sendToTarget();
				}
			}
		});
	}

	/**
	 * Delete icons show only in edit mode (isCompile), and tapping a title opens its detail screen
	 * only outside edit mode.
	 */
	private void drawHasLable() {
		hasLableLayout.removeAllViews();
		for (int i = 0; i < hasLables.size(); i++) {
			RelativeLayout root = (RelativeLayout) inflater.inflate(R.layout.lable_item_layout,
					hasLableLayout, false);
			TextView labelTileView = (TextView) root.findViewById(R.id.lable_tvItem);
			View deleteView = root.findViewById(R.id.delete_iv);
			deleteView.setVisibility(isCompile ? View.VISIBLE : View.GONE);
			labelTileView.setTag(i);
			deleteView.setTag(i);
			deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag stores the chip's position at drawing time; the list changes only
					// through a reload, which also redraws, so the index matches.
					int index = Integer.parseInt(String.valueOf(v.getTag()));
					HotLabel label = hasLables.get(index);
					delTag(label.getTipID());
				}
			});
			// Prefixing "" shows a null title as the text "null" instead of failing.
			labelTileView.setText("" + hasLables.get(i).getTipTitle());
			labelTileView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isCompile) {
						Intent intent = new Intent(MyLableActivity.this, TagDetailActivity.class);
						int index = Integer.valueOf(v.getTag().toString());
						intent.putExtra("tagName", hasLables.get(index).getTipTitle());
						intent.putExtra("tagId", hasLables.get(index).getTipID());
						startActivity(intent);
					}
				}
			});
			hasLableLayout.addView(root, lp);
		}
	}

	/**
	 * Each suggestion chip stores its position as a tag, and a tap sends that title to addTag.
	 */
	private void drawAddLable() {
		addLableLayout.removeAllViews();
		for (int i = 0; i < addLables.size(); i++) {
			View root = inflater.inflate(R.layout.lable_item_layout, addLableLayout, false);
			root.setTag(i);
			TextView toptileView = (TextView) root.findViewById(R.id.lable_tvItem);
			toptileView.setText("" + addLables.get(i));
			root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The limit of 7 counts tags from the last load; with 7 already owned, a tap
					// shows the toast and sends no request.
					if (hasLables.size() >= 7) {
						Toast.makeText(getApplicationContext(), "最多添加7个个性标签", Toast.LENGTH_SHORT).show();
					} else {
						int index = Integer.parseInt(String.valueOf(v.getTag()));
						String tipTitle = addLables.get(index);
						addTag(tipTitle);
					}
				}
			});
			addLableLayout.addView(root, lp);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_goBack:
			onBackPressed();
			break;
		case R.id.compile_tv:
			// Toggles edit mode: the label switches between save and edit, the bottom area hides
			// while editing, and the redraw shows or hides the delete icons.
			isCompile = !isCompile;
			saveView.setText(isCompile ? "保存" : "编辑");
			layoutDown.setVisibility(isCompile ? View.GONE : View.VISIBLE);
			drawHasLable();
			break;
		case R.id.add_lable_tv:
			// Blank or whitespace-only input is ignored. The trimmed text is sent, and the field
			// is cleared at once without waiting for the server.
			if (!TextUtils.isEmpty(customLable.getText().toString().trim())) {
				if (hasLables.size() >= 7) {
					Toast.makeText(this, "最多添加7个个性标签", Toast.LENGTH_SHORT).show();
				} else {
					String tipTitle = customLable.getText().toString().trim();
					addTag(tipTitle);
					customLable.setText("");
				}
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The result must be set before super.onBackPressed finishes the activity. The back button
		// in the title bar also routes here, so both exits return the list.
		Intent intent = new Intent();
		intent.putExtra("hasLables", hasLables);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}
}
