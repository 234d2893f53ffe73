/*
 * Lets the user pick one label by typing: each non-blank edit starts a background search whose
 * result a main-thread Handler puts into the suggestion list, and a header row offers the typed
 * text itself as a new label. Picking a suggestion or the header text returns it as the "label"
 * extra with RESULT_OK. The header's "more" link opens MoreLabelActivity, whose fields are passed
 * back up with result code 1. initView must run before initData, since initData attaches the
 * adapter to the list that initView finds.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.adapter.SearchCircleAdapter;
import com.elveza.www.circle.CircleEngine;
import com.elveza.www.circle.CircleEngineImpl;
import com.elveza.www.domain.SearchCircle;
import com.elveza.www.util.TextUtil;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.elveza.www.view.SearchEditText;

import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams") 
public class SingleLabelActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = SingleLabelActivity.class.getSimpleName();
	protected static final int SEARCH_SUCCESS = 2;

	protected static final int SEARCH_FAILED = -2;

	protected static final int MORE_LABEL = 100;

	private CircleEngine mEngine;

	private SearchCircleAdapter mAdapter;
	
	private SearchEditText searchCircle;

	private ListView mListView;
	private View line;
	private TextView lableTV;
	
	private View headView;

	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEARCH_FAILED:
				mAdapter.setmLists(null);
				break;

			// The map carries the result list under "searchArr"; it replaces what the adapter
			// shows, while a failure clears the list.
			case SEARCH_SUCCESS:
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				List<SearchCircle> list = (List<SearchCircle>) map
						.get("searchArr");
				mAdapter.setmLists(list);
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.activity_single_lable);
		searchCircle =  (SearchEditText) findViewById(R.id.circle_search_et);
		mListView = (ListView) findViewById(R.id.lable_lv);
		headView = LayoutInflater.from(this).inflate(
				R.layout.single_lable_head_layout, mListView, false);
		headView.findViewById(R.id.more_tv).setOnClickListener(this);
		lableTV = (TextView) headView.findViewById(R.id.lable_tv);
		line = headView.findViewById(R.id.line);
		mListView.addHeaderView(headView);
		// Setting even a null listener makes the header clickable, so taps on its empty area stay
		// with the header instead of coming back as a list item click.
		headView.setOnClickListener(null);
		findViewById(R.id.ok_tv).setOnClickListener(this);

		lableTV.setOnClickListener(this);

		// onTextChanged stores the new text in temp so afterTextChanged can use it after the edit
		// is applied.
		searchCircle.addTextChangedListener(new TextWatcher() {
			String temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(temp)) {
					String limitSubstring = TextUtil.getLimitSubstring(temp, 40);
					// setText here fires this watcher again; on that pass temp already equals the
					// cut text, so the equals check stops the loop. The cursor is moved to the end
					// because setText would otherwise leave it at the start.
					if (!TextUtils.isEmpty(limitSubstring) && !limitSubstring.equals(temp)) {
						searchCircle.setText(limitSubstring);
						searchCircle.setSelection(limitSubstring.length());
					}
					lableTV.setText("添加新标签: " + limitSubstring);
					
					line.setVisibility(View.VISIBLE);
				} else {
					lableTV.setText("");
					line.setVisibility(View.GONE);
					mAdapter.setmLists(null);
				}
				
				// Every non-blank edit starts its own search; typing "abc" queues three requests.
				if (s != null
						&& s.toString().trim().length() > 0) {
					searchCircle(searchCircle.getText().toString().trim());
				}
			}

		});

		

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position counts the header row, and getItemAtPosition allows for that
				// offset, so the matching SearchCircle comes back.
				SearchCircle lable = (SearchCircle) parent.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.putExtra("label", lable.getResultContent());
				setResult(Activity.RESULT_OK,intent);
				onBackPressed();
			}
		});
	}

	@Override
	protected void initData() {
		mEngine = new CircleEngineImpl();
		mAdapter = new SearchCircleAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * The engine call runs on a ThreadManager thread, and the outcome goes back to mHandler
	 * because only the main thread may change the adapter. A code other than "1" posts
	 * SEARCH_FAILED with the server message.
	 */
	protected void searchCircle(final String name) {
		ThreadManager.execute(new Runnable() {

			@Override
			public void run() {

				Map<String, Object> map = mEngine.findCircle(UrlUtils
						.initFindCircle(name));
				String code = (String) map.get("code");
				String msg = (String) map.get("msg");

				if ("1".equals(code)) {
					Message.obtain(mHandler, SEARCH_SUCCESS, map).sendToTarget();
				} else {
					Message.obtain(mHandler, SEARCH_FAILED, msg).sendToTarget();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_tv:
			onBackPressed();
			break;
		case R.id.lable_tv:
			// Blank or whitespace-only text returns nothing, and the screen stays open.
			if (!TextUtil.isEmpty(searchCircle.getText().toString().trim())) {
				Intent intent = new Intent();
				intent.putExtra("label", searchCircle.getText().toString().trim());
				setResult(Activity.RESULT_OK,	intent);
				onBackPressed();
			}
			break;
		case R.id.more_tv:
			// 跳到下一页
			startActivityForResult(
					new Intent(SingleLabelActivity.this, MoreLabelActivity.class),
					MORE_LABEL);
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case MORE_LABEL:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					String brand = data.getStringExtra("brand");
					String name =  data.getStringExtra("name");
					String price = data.getStringExtra("price");
					String city = data.getStringExtra("city");
					String content = data.getStringExtra("content");
					Intent intent = new Intent();
					int num = 0;
					// brand and name count as one filled group. Example: brand "X", name and city
					// empty, price "10", no content gives num 2.
					if (!TextUtil.isEmpty(brand) || !TextUtil.isEmpty(name)) {
						num++;
						intent.putExtra("brand", brand);
						intent.putExtra("name", name);
					}
					if (!TextUtil.isEmpty(price)) {
						num++;
						intent.putExtra("price", price);
					}
					if (!TextUtil.isEmpty(city)) {
						num++;
						intent.putExtra("city", city);
					}
					if (!TextUtil.isEmpty(content)) {
						num++;
						intent.putExtra("content", content);
					}
					
					intent.putExtra("num", num);
					
					// Result code 1 equals RESULT_FIRST_USER, so the caller can tell this
					// multi-field result from the RESULT_OK single-label one. If data is null no
					// result is set, but the screen still closes.
					setResult(1,intent);
				}
				onBackPressed();
			} 
			
			break;

		default:
			break;
		}
	}

	/**
	 * Every exit, including item picks and ok_tv, goes through here to apply the close-down
	 * animation.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.activity_close_down);
	}

}
