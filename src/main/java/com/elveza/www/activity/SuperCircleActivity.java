/*
 * Shows the super circle list, reading it first from a file cache keyed by TAG and fetching it
 * from the network only when that cache is empty. The fetch runs on a ThreadManager thread and
 * posts REQUEST_SUCCESS or REQUEST_FAILED to mHandler, which updates the list or shows the no-data
 * view and rewrites the cache. A broadcast with action "From_Activity" closes the screen, and its
 * receiver is unregistered in onDestroy. Tapping a row opens the post detail for that circle.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elveza.www.R;
import com.elveza.www.adapter.SuperCircleAdapter;
import com.elveza.www.common.ConstantValue;
import com.elveza.www.domain.SuperCircle;
import com.elveza.www.engine.EachSortTotalEngine;
import com.elveza.www.engine.impl.EachSortTotalEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.util.ConfigCacheUtil;
import com.elveza.www.util.JsonUtils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.TextUtil;
import com.elveza.www.util.ThreadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 描述: 超级圈子页页面
 */
@SuppressLint("HandlerLeak")
public class SuperCircleActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private final String TAG = SuperCircleActivity.class.getSimpleName();

	private ImageView back;

	private ListView dataListView;

	private EachSortTotalEngine mEngine;

	private SuperCircleAdapter mAdapter;

	private TextView noDataToast;

	private BroadcastReceiver mBroadcastReceiver;

	private List<SuperCircle> dataList ;

	protected final int REQUEST_SUCCESS = 1;
	protected final int REQUEST_FAILED = -1;

	public Handler mHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_FAILED:
				// The server message is toasted only when it has visible text, but the no-data
				// view is shown in every failure.
				if (StringUtils.isNotBlank((String) msg.obj)) {
					PromptManager.showToast(getApplicationContext(),
							(String) msg.obj, 1000);
				}
				noDataToast.setVisibility(View.VISIBLE);
				dataListView.setVisibility(View.GONE);
				break;

			case REQUEST_SUCCESS:
				// Clears the adapter's current rows, then hands it the new list.
				if (mAdapter != null && mAdapter.getDataList() != null) {
					mAdapter.getDataList().clear();
				}
				dataListView.setVisibility(View.VISIBLE);
				dataList = (List<SuperCircle>) msg.obj;
				mAdapter.setDataList(dataList);
				// Stores the list as JSON under TAG, which is the key initData reads on the next
				// start.
				ConfigCacheUtil.setUrlCache(JSON.toJSONString(dataList), TAG);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.activity_super_circle);
		back = (ImageView) findViewById(R.id.super_circle_goBack);
		dataListView = (ListView) findViewById(R.id.super_circle_listview);
		mAdapter = new SuperCircleAdapter(this);
		noDataToast = (TextView) findViewById(R.id.super_circle_nodata);
		back.setOnClickListener(this);
		dataListView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		mEngine = new EachSortTotalEngineImpl();
		dataList = new ArrayList<SuperCircle>();
		dataListView.setAdapter(mAdapter);
		// Any broadcast with action "From_Activity" closes this screen.
		mBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};

		IntentFilter intentFilter = new IntentFilter("From_Activity");

		registerReceiver(mBroadcastReceiver, intentFilter);
		String cacheList = ConfigCacheUtil.getUrlCache(TAG,
				ConfigCacheUtil.ConfigCacheMode.FILE_CACHE_MIDDLE);
		// A cache hit skips the network, so a request is made only when getUrlCache returns empty
		// text for the FILE_CACHE_MIDDLE mode.
		if (TextUtil.isEmpty(cacheList)) {
			initNetWorkData();
		} else {
			dataList = JsonUtils.pareseContent(cacheList, SuperCircle.class);
			mAdapter.setDataList(dataList);
		}
	}

	@Override
	protected void onDestroy() {
		// Matches the registerReceiver call in initData; the null check covers the case where
		// initData never ran.
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.super_circle_goBack:
			finish();
			break;

		default:
			break;
		}
	}

	private void initNetWorkData() {
		if (NetUtils.checkNetWork(getApplicationContext())) {
			ThreadManager.execute(new Runnable() {
				@Override
				public void run() {
					Map<String, Object> map = mEngine
							.parseSuperCircle(ConstantValue.SUPER_CIRCLE);

					String code = (String) map.get("code");
					String msg = (String) map.get("msg");

					// On code "1" the list under "dataArr" is sent; any other code sends the
					// server message for the failure branch.
					if ("1".equals(code)) {
						Message.obtain(mHandler, REQUEST_SUCCESS,
								map.get("dataArr")).sendToTarget();
					} else {
						Message.obtain(mHandler, REQUEST_FAILED, msg)
								.sendToTarget();
					}
				}
			});
		} else {
			PromptManager.showToast(getApplicationContext(), "网络不给力!", 1000);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// getSharedDetailID becomes the "articleId" extra that ForumGroupPostDetailActivity
		// receives.
		SuperCircle result = (SuperCircle) parent.getItemAtPosition(position);
		Intent intent = new Intent(getApplicationContext(),
				ForumGroupPostDetailActivity.class);
		intent.putExtra("articleId", result.getSharedDetailID());
		startActivity(intent);
	}

}
