/*
 * Shows brands fetched from the network in a list sorted by the first letter of each name's
 * pinyin, with a side letter bar for jumping through it. initData starts the fetch on a worker
 * thread through the engine. The result comes back through mHandler on the main thread. There,
 * changeFilledData turns each HotBrand into a BrandSort with a sort letter, the list is sorted
 * with PinyinComparator, and only then is it wrapped in a new SortAdapter. Until that message
 * arrives, adapter is null and the side bar's touch listener does nothing.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.common.ConstantValue;
import com.elveza.www.domain.HotBrand;
import com.elveza.www.engine.EachSortTotalEngine;
import com.elveza.www.engine.impl.EachSortTotalEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.view.contacteffect.BrandSort;
import com.elveza.www.view.contacteffect.CharacterParser;
import com.elveza.www.view.contacteffect.PinyinComparator;
import com.elveza.www.view.contacteffect.SideBar;
import com.elveza.www.view.contacteffect.SortAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 热门品牌
 *
 */
@SuppressLint({ "HandlerLeak", "DefaultLocale" })
public class HotBrandActivity extends BaseActivity implements View.OnClickListener {
 
	private final String TAG = HotBrandActivity.class.getSimpleName();
	
	private ImageView back; // 头部控件，返回键
	
	private ListView mListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	
	private CharacterParser characterParser;
	private List<BrandSort> sourceDateList;
	private PinyinComparator pinyinComparator;
	private List<HotBrand> brandList;
	
	private EachSortTotalEngine mEngine; // 逻辑业务处理
	
	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.activity_hot_brand);
		
		// 取出布局文件中的元素
		back = (ImageView) findViewById(R.id.hot_brand_goback);
		sideBar = (SideBar) findViewById(R.id.hot_brand_sidebar);
		dialog = (TextView) findViewById(R.id.hot_brand_dialog);
		mListView = (ListView) findViewById(R.id.hot_brand_listview);
		// Gives the side bar the overlay text view it uses to show the letter being touched.
		sideBar.setTextView(dialog);
	}
	
	@Override
	protected void initData() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		
		mEngine = new EachSortTotalEngineImpl();
		sourceDateList = new ArrayList<BrandSort>();
		brandList = new ArrayList<HotBrand>();
		
		back.setOnClickListener(this);
		
		// 获取热门品牌的网络数据
		initNetWorkData();
		
		//设置右侧SideBar触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                if(adapter != null){
                    // Finds the first row whose sort letter matches the touched letter; -1 means
                    // no brand starts with it, so the list stays where it is.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if(position != -1){
                        mListView.setSelection(position);
                    }
                }
            }
        });
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
	}
	
	// 获取网络数据，刷新UI
	private void initNetWorkData(){
		// 检查网络是否可用
		if(NetUtils.checkNetWork(getApplicationContext())){
			ThreadManager.execute(new Runnable() {
				
				@Override
				public void run() {
					// Runs on the worker thread. Only a "code" of "1" counts as success; any other
					// value, including a missing one, is treated as failure and its "msg" is
					// forwarded.
					Map<String, Object> mapResult = mEngine.parseHotBrand(ConstantValue.BRAND_INFO);
					
					String code = (String) mapResult.get("code");
					String msg = (String) mapResult.get("msg");
					if("1".equals(code)){
						// Message.obtain binds the message to mHandler, so sendToTarget delivers
						// the list on the main thread, where the views may be changed.
						Message.obtain(mHandler, REQUEST_SUCCESS, mapResult.get("hotBrandList")).sendToTarget();
					}else{
						Message.obtain(mHandler, REQUEST_FAILED, msg).sendToTarget();
					}
				}
			});
		}else{
			PromptManager.showToast(getApplicationContext(), "网络不给力!", 1000);
		}
	}
	
	// 返回键的点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.hot_brand_goback:
				onBackPressed();
				break;
			default:
				break;
		}
	}
	
	protected final int REQUEST_SUCCESS = 1;
	protected final int REQUEST_FAILED = -1;
	// Created as a field while the activity is constructed on the main thread, so it is bound to
	// the main looper and handles the worker's results there.
	public Handler mHandler = new Handler(){
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case REQUEST_FAILED:
					// A blank or missing failure message shows no toast at all.
					if(StringUtils.isNotBlank((String)msg.obj))
						PromptManager.showToast(getApplicationContext(), (String)msg.obj, 1000);
					break;
				case REQUEST_SUCCESS:
					brandList = (List<HotBrand>)msg.obj;
					// A null list leaves the earlier adapter and data as they were.
					if(brandList != null){
						// 有数据就刷新UI
						sourceDateList = changeFilledData(brandList);//转换成带首字母的排序数据
						Collections.sort(sourceDateList, pinyinComparator);//根据a-z排序
						
						adapter = new SortAdapter(HotBrandActivity.this, sourceDateList);
						mListView.setAdapter(adapter); // 设置适配器
					}
					break;
			}
		}
	};
	
	/**
	 * 为ListView填充数据
	 * @param dataList 热门品牌数据
	 * @return 带首字母的排序数据
	 */
	@SuppressLint("DefaultLocale") 
	private List<BrandSort> changeFilledData(List<HotBrand> dataList){
		List<BrandSort> mSortList = new ArrayList<BrandSort>();
		if(dataList != null){
			for(int i = 0; i < dataList.size(); i++){
				BrandSort sortModel = new BrandSort();
				sortModel.setTipID(dataList.get(i).getTipID());
				sortModel.setName(dataList.get(i).getTipName());
				//汉字转换成拼音
				String pinyin = characterParser.getSelling(dataList.get(i).getTipName());
				// Only the first pinyin character is used. A name whose pinyin is "nike" yields
				// "N". A name starting with a digit, such as "361", yields "3", which fails the
				// [A-Z] test and falls into the "#" group.
				String sortString = pinyin.substring(0, 1).toUpperCase();

				// 正则表达式，判断首字母是否是英文字母
				if(sortString.matches("[A-Z]")){
					sortModel.setSortLetters(sortString.toUpperCase());
				}else{
					sortModel.setSortLetters("#");
				}
				mSortList.add(sortModel);
			}
			return mSortList;
		}
		return mSortList;
	}
}
