/*
 * Lists hot labels, loading them from a file cache keyed by this class's tag when one exists and
 * from the network otherwise; tapping a label opens CircleActivity for it. The network path runs
 * the engine on a worker thread and reports back through mHandler. On success mHandler fills the
 * adapter, shows the list, and writes the list as JSON to the same cache so later launches skip
 * the request. On failure it hides the list and shows the no-data view.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elveza.www.R;
import com.elveza.www.adapter.HotLabelAdapter;
import com.elveza.www.circle.CircleActivity;
import com.elveza.www.common.ConstantValue;
import com.elveza.www.domain.HotLabel;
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

@SuppressLint("HandlerLeak")
public class HotLabelActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private final String TAG = HotLabelActivity.class.getSimpleName();
	
	private EachSortTotalEngine mEngine; // 逻辑业务处理
	private ImageView back; // 返回按钮
	
	private ListView mListView;
	private HotLabelAdapter mAdapter;
	
	private List<HotLabel> dataList; // 数据集合
	
	private TextView noDataToast; // 无数据显示的控件
	
	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.activity_hot_label);
		back = (ImageView) findViewById(R.id.hot_label_goBack);
		mListView = (ListView) findViewById(R.id.hot_label_listview);
		noDataToast = (TextView) findViewById(R.id.hot_label_nodata);
		
		// 设置监听
		back.setOnClickListener(this);
	}
	
	@Override
	protected void initData() {
		mAdapter = new HotLabelAdapter(this);
		mEngine = new EachSortTotalEngineImpl();
		dataList = new ArrayList<HotLabel>();
		
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		// 有缓存就用缓存，否则获取网络数据
		String cacheList = ConfigCacheUtil.getUrlCache(TAG, ConfigCacheUtil.ConfigCacheMode.FILE_CACHE_MIDDLE);
		// The cache is read in FILE_CACHE_MIDDLE mode. Only an empty result triggers a network
		// fetch, so a cached list is shown without refreshing it from the server.
		if(TextUtil.isEmpty(cacheList)){
			initNetWorkData();
		}else{
			dataList = JsonUtils.pareseContent(cacheList, HotLabel.class);
			mAdapter.setmLists(dataList); // 设置数据源
		}
	}
	
	// 返回键的点击事件
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
			case R.id.hot_label_goBack:
				finish();
				break;
			default:
				break;
		}
	}
	
	// 获取网络数据，刷新UI
	private void initNetWorkData(){
		// 检查网络是否可用
		if(NetUtils.checkNetWork(getApplicationContext())){
			ThreadManager.execute(new Runnable() {
				
				@Override
				public void run() {
					Map<String, Object> mapResult = mEngine.parseHotLabel(ConstantValue.HOT_LABEL);
					
					String code = (String) mapResult.get("code");
					String msg = (String) mapResult.get("msg");
					// Only a "code" of "1" counts as success, and the payload is read from the
					// "hotTipArrayArr" key; any other code forwards "msg" as a failure.
					if("1".equals(code)){
						// 执行回调操作
						Message.obtain(mHandler, REQUEST_SUCCESS, mapResult.get("hotTipArrayArr")).sendToTarget();
					}else{
						Message.obtain(mHandler, REQUEST_FAILED, msg).sendToTarget();
					}
				}
			});
		}else{
			PromptManager.showToast(getApplicationContext(), "网络不给力!", 1000);
		}
	}
	
	protected final int REQUEST_SUCCESS = 1;
	protected final int REQUEST_FAILED = -1;
	public Handler mHandler = new Handler(){
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case REQUEST_FAILED:
					// 请求网络失败
					if(StringUtils.isNotBlank((String)msg.obj))
						PromptManager.showToast(getApplicationContext(), (String)msg.obj, 1000);
					noDataToast.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					break;
				case REQUEST_SUCCESS:
					// 先清空集合数据，然后加入新的数据
					if(mAdapter != null && mAdapter.getmLists() != null)
						mAdapter.getmLists().clear();
					
					// 有数据刷新UI
					mListView.setVisibility(View.VISIBLE);
					noDataToast.setVisibility(View.GONE);
					dataList = (List<HotLabel>)msg.obj;
					mAdapter.setmLists(dataList); // 设置数据源
					
					// 数据存入缓存
					ConfigCacheUtil.setUrlCache(JSON.toJSONString(dataList), TAG);
					break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped row's adapter item; its tip ID and title become the "circleID" and
		// "circleName" extras that CircleActivity is started with.
		HotLabel result = (HotLabel) parent.getItemAtPosition(position);
		
		// 跳转到圈吧界面
		Intent intent = new Intent(this, CircleActivity.class);
		intent.putExtra("circleID", result.getTipID());
		intent.putExtra("circleName", result.getTipTitle());
		startActivity(intent);
	}
}
