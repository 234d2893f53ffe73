/*
 * Lets the user choose up to three circle names, starting from the list passed in under the
 * "hasCircle" extra and handing the edited list back under the same key when back is pressed.
 * Names can come from a hot list loaded once in the background, from search results fetched as the
 * user types, from the raw search text on the IME done action, or from a create row shown when a
 * search finds nothing. Worker threads post their results to mHandler, which switches between
 * three panels: the selected-chip area, the search result list and the create row. After every
 * change, drawHasCircle rebuilds the chips from hasCircles.
 */
package com.elveza.www.circle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.elveza.www.R;
import com.elveza.www.activity.BaseActivity;
import com.elveza.www.adapter.SearchCircleAdapter;
import com.elveza.www.common.ConstantValue;
import com.elveza.www.domain.SearchCircle;
import com.elveza.www.util.TextUtil;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.elveza.www.view.FlowLayout;
import com.elveza.www.view.SearchEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择圈子界面
 *
 */
public class ChooseCircleActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = ChooseCircleActivity.class.getSimpleName();

	private FlowLayout hasCircleLayout;//已选择的订阅圈
	private SearchEditText searchCircle;

	private TextView createTV;

	private LayoutInflater inflater;

	private MarginLayoutParams lp;

	/**
	 * Selected names; every add path below refuses once this already holds 3 entries.
	 */
	private ArrayList<String> hasCircles;
	
	private ListView hotListView;
	private HotCricleAdapter mAdapter;
	
	/**
	 * Replaced wholesale by mHandler; the item click listeners index into this field by position,
	 * so it must stay the same list the adapter shows.
	 */
	private List<Circle> hotCircles;
	
	private SearchCircleAdapter searchCircleAdapter;
	private List<SearchCircle> searchCircles;

	private CircleEngine mEngine;

	private TextView addRemindTV;
	
	private LinearLayout hasLayout;
	private LinearLayout createlayout;
	private ListView circleListView;
	
	/**
	 * Its label doubles as a mode flag read in onClick: "完成" when the search box is blank (leave
	 * the screen), "取消" while searching (clear the search).
	 */
	private TextView doneTv;

	@Override
	protected void initView() {
		
		super.setTag(TAG);
		
		setContentView(R.layout.activity_choose_cirlce);

		hasLayout = (LinearLayout) findViewById(R.id.layout01);
		addRemindTV = (TextView) findViewById(R.id.add_remind_tv);
		createlayout = (LinearLayout) findViewById(R.id.create_circle_layout);
		createTV = (TextView) findViewById(R.id.create_circle_tv);

		hasCircleLayout = (FlowLayout) findViewById(R.id.has_circle_layout);

		hotListView = (ListView) findViewById(R.id.hot_circle_listview);

		circleListView = (ListView) findViewById(R.id.circle_list);

		searchCircle = (SearchEditText) findViewById(R.id.circle_search_et);
		
		doneTv = (TextView) findViewById(R.id.ok_tv);
		doneTv.setOnClickListener(this);

		createlayout.setOnClickListener(this);

		searchCircle.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the done action adds the typed text; returning false leaves the event
				// unconsumed.
				if (actionId == EditorInfo.IME_ACTION_DONE) {

					if (hasCircles.size() >= 3) {
						Toast.makeText(ChooseCircleActivity.this, "你最多添加3个圈子",
								Toast.LENGTH_SHORT).show();
					} else {
						String circle = searchCircle.getText().toString()
								.trim();
						// Blank or duplicate text is ignored without a message; clearing the field
						// afterwards fires the watcher, which restores the selected panel.
						if (!TextUtils.isEmpty(circle) && !hasCircles.contains(circle)) {
							Toast.makeText(ChooseCircleActivity.this, "已添加",
									Toast.LENGTH_SHORT).show();
							hasCircles.add(circle);
							drawHasCircle();
							searchCircle.setText("");
						}
					}
				}
				return false;
			}
		});
		searchCircle.addTextChangedListener(new TextWatcher() {
			String temp;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the full new text so afterTextChanged can check its length.
				temp = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if(!TextUtils.isEmpty(temp)){
					// If the helper returns a non-empty string that differs from the text, the
					// field is replaced with it and the cursor moved to the end; that setText
					// re-enters this watcher with the shortened text.
					String substring = TextUtil.getLimitSubstring(temp, 36);
					if(!TextUtils.isEmpty(substring) && !substring.equals(temp)){
						searchCircle.setText(substring);
						searchCircle.setSelection(substring.length());//定位
					}
				}
				// Each non-blank change starts a new background search, so one search runs per
				// keystroke.
				if (s != null && s.toString().trim().length() > 0) {
					doneTv.setText("取消");
					searchCircle(searchCircle.getText().toString().trim());
				}else{
					doneTv.setText("完成");
					hasLayout.setVisibility(View.VISIBLE);
					circleListView.setVisibility(View.GONE);
					createlayout.setVisibility(View.GONE);
				}
			}
		});

	}

	@Override
	protected void initData() {

		inflater = LayoutInflater.from(this);

		lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Shared by every chip: 0 left, 10 top, 40 right and 10 bottom, in pixels.
		lp.setMargins(0, 10, 40, 10);

		Intent intent = getIntent();
		hasCircles = intent.getStringArrayListExtra("hasCircle");

		mEngine = new CircleEngineImpl();

		//Hot
		hotCircles = new ArrayList<Circle>();
		//Search
		searchCircles = new ArrayList<SearchCircle>();
		
		
		searchCircleAdapter = new SearchCircleAdapter(this);
		searchCircleAdapter.setmLists(searchCircles);
		circleListView.setAdapter(searchCircleAdapter);
		
		mAdapter = new HotCricleAdapter(hotCircles, this);
		
		hotListView.setAdapter(mAdapter);
		
		// Shows the chips passed in before the hot list arrives from the network.
		drawHasCircle();
		loadHotList();

		hotListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (hasCircles.size() >= 3) {
					Toast.makeText(ChooseCircleActivity.this, "你最多添加3个圈子",
							Toast.LENGTH_SHORT).show();

				} else {
					Circle mBean = hotCircles
							.get(position);
					if (!hasCircles.contains(mBean.getCircleName())) {
						hasCircles.add(mBean.getCircleName());
						drawHasCircle();
					} else {
						Toast.makeText(ChooseCircleActivity.this, "已添加",
								Toast.LENGTH_SHORT).show();
					}
				}

			}

		});
		// Switches straight back to the selected panel; the setText("") below also makes the
		// watcher reset the label to "完成".
		circleListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				hasLayout.setVisibility(View.VISIBLE);
				circleListView.setVisibility(View.GONE);
				createlayout.setVisibility(View.GONE);
				
				searchCircle.setText("");

				if (hasCircles.size() >= 3) {
					Toast.makeText(ChooseCircleActivity.this, "你最多添加3个圈子",
							Toast.LENGTH_SHORT).show();
				} else {
					SearchCircle mBean = searchCircles.get(position);
					if (!hasCircles.contains(mBean.getResultContent())) {
						hasCircles.add(mBean.getResultContent());
						drawHasCircle();
					} else {
						Toast.makeText(ChooseCircleActivity.this, "已添加",
								Toast.LENGTH_SHORT).show();
					}
				}

			}

		});

	}

	/**
	 * Drops all chip views and inflates one per name, tagging each with its index; a tap removes
	 * that index and redraws, so tags stay aligned. Example: ["a","b","c"], tap "b" (tag 1) gives
	 * ["a","c"], redrawn with tags 0 and 1.
	 */
	protected void drawHasCircle() {
		
		addRemindTV.setVisibility(hasCircles.size() > 0 ? View.VISIBLE : View.GONE);
		hasCircleLayout.setVisibility(hasCircles.size() > 0 ? View.VISIBLE : View.GONE);
				
		hasCircleLayout.removeAllViews();

		for (int i = 0; i < hasCircles.size(); i++) {
			View v = inflater.inflate(R.layout.has_circle_item,
					hasCircleLayout, false);
			TextView tv = (TextView) v.findViewById(R.id.circle_name);
			v.setTag(i);
			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// parseInt yields a primitive int, so this calls remove by index, not remove
					// by object.
					hasCircles.remove(Integer.parseInt(String.valueOf(v
							.getTag())));
					drawHasCircle();
				}

			});
			tv.setText(hasCircles.get(i));

			hasCircleLayout.addView(v, lp);
		}

	}

	/**
	 * Message codes sent from the worker threads to mHandler.
	 */
	protected static final int SEARCH_FAILED = -2;
	protected static final int SEARCH_SUCCESS = 2;
	protected static final int LOAD_FAILED = -1;
	protected static final int LOAD_SUCCESS = 1;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Sent for any response code other than "1"; the create row is filled with the current
			// trimmed search text so the user can add it as a new circle.
			case SEARCH_FAILED:
				//NO Data
				hasLayout.setVisibility(View.GONE);
				circleListView.setVisibility(View.GONE);
				createlayout.setVisibility(View.VISIBLE);
				
				createTV.setText(searchCircle.getText().toString().trim());
				break;
			case SEARCH_SUCCESS:
				
				hasLayout.setVisibility(View.GONE);
				circleListView.setVisibility(View.VISIBLE);
				createlayout.setVisibility(View.GONE);
				
				// msg.obj is the whole result map from the engine; the matching circles sit under
				// "searchArr".
				Map<String, Object> mData = (Map<String, Object>) msg.obj;
				searchCircles = (List<SearchCircle>) mData.get("searchArr");
				searchCircleAdapter.setmLists(searchCircles);
				
				break;
			case LOAD_FAILED:
				// msg.obj here is the "msg" text from the failed response.
				String mess = (String) msg.obj;
				Toast.makeText(ChooseCircleActivity.this, mess, Toast.LENGTH_SHORT).show();
				break;
			case LOAD_SUCCESS:
				
				Map<String, Object> mDataMap = (Map<String, Object>) msg.obj;
				// The hot list sits under "hotCircles" in the result map.
				hotCircles = (List<Circle>) mDataMap.get("hotCircles");
				mAdapter.setData(hotCircles);
				
				break;
			}
		};
	};

	protected void searchCircle(final String name) {

		ThreadManager.execute(new Runnable() {

			@Override
			public void run() {
				// Runs on a pool thread; it touches no views and only posts a Message to mHandler.
				String url = UrlUtils.initFindCircle(name);
				Map<String, Object> mMap = mEngine.findCircle(url);
				
				final String code = (String) mMap.get("code");
				String msg = (String) mMap.get("msg");
				
				// A code of "1" means success; a missing code also counts as failure.
				if ("1".equals(code)) {
					
					Message.obtain(mHandler, SEARCH_SUCCESS, mMap).sendToTarget();
					
				} else {
					
					Message.obtain(mHandler, SEARCH_FAILED, msg).sendToTarget();
				}
				
			}
		});

	}


	private void loadHotList() {

		ThreadManager.execute(new Runnable() {

			@Override
			public void run() {
				
				String url = ConstantValue.HOTCIRCLELIST;
			
				Map<String, Object> mMap = mEngine.getHotCircles(url);
				final String code = (String) mMap.get("code");
				String msg = (String) mMap.get("msg");

				if ("1".equals(code)) {
					
					Message.obtain(mHandler, LOAD_SUCCESS, mMap).sendToTarget();
					
				} else {
					
					Message.obtain(mHandler, LOAD_FAILED, msg).sendToTarget();
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// Ends the screen in "完成" mode, otherwise clears the search box, which sends the watcher
		// back to the selected panel.
		case R.id.ok_tv:
			
			if("完成".equals(doneTv.getText().toString())){
				onBackPressed();
			}else{
				searchCircle.setText("");
			}
	
			break;

		case R.id.create_circle_layout:

			// Cleared first, while createTV still holds the name to add; createTV is not changed
			// by the watcher.
			searchCircle.setText("");
			
			if (hasCircles.size() >= 3) {
				Toast.makeText(ChooseCircleActivity.this, "你最多添加3个圈子",
						Toast.LENGTH_SHORT).show();
			} else {
				hasCircles.add(createTV.getText().toString().trim() + "");
				drawHasCircle();
				hasLayout.setVisibility(View.VISIBLE);
				circleListView.setVisibility(View.GONE);
				createlayout.setVisibility(View.GONE);
			}

			break;

		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// The result is set before super.onBackPressed finishes the activity, so the caller
		// receives the updated list.
		intent.putStringArrayListExtra("hasCircle", hasCircles);
		setResult(Activity.RESULT_OK, intent);
		super.onBackPressed();
	}
	
}
