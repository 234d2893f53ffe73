/*
 * Shows forum sections as swipeable tabs. Each tab is a page in a ViewPager, and the section list
 * comes first from the local table behind forumCustomDao. When that table is empty, the list is
 * fetched on a worker thread, written into three DAOs and the file cache, and handed to mHandler
 * so the views are updated on the main thread. A fixed recommended entry with section id "1" heads
 * the list. Page changes record the current section in shared preferences and switch the logo,
 * title and ad bar. Broadcast receivers and the all-sections result reload or reposition the
 * pager, and onActivityCreated relies on the views found in onCreateView.
 */
package com.elveza.www.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elveza.www.R;
import com.elveza.www.activity.ForumAllPlatesActivity;
import com.elveza.www.activity.ForumPublishPostActivity;
import com.elveza.www.activity.ForumSearchActivity;
import com.elveza.www.adapter.ForumHomeViewPagerAdapter;
import com.elveza.www.adapter.SwitchAdapter;
import com.elveza.www.common.ConstantValue;
import com.elveza.www.dao.ForumGroupAllsDao;
import com.elveza.www.dao.ForumGroupCustomDao;
import com.elveza.www.dao.ForumGroupCustomOtherDao;
import com.elveza.www.domain.ForumAllPlatesCateTitle;
import com.elveza.www.domain.ForumGroupCustom;
import com.elveza.www.engine.AdvertisementEngine;
import com.elveza.www.engine.ForumGroupCustomEngine;
import com.elveza.www.engine.impl.AdvertisementEngineImpl;
import com.elveza.www.engine.impl.ForumGroupCustomEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.util.ConfigCacheUtil;
import com.elveza.www.util.JsonUtils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.SharedPreferencesUtils;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.elveza.www.view.PagerSlidingTabStrip;
import com.elveza.www.view.SwitchPopWindow;
import com.google.ads.AdView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

//议事厅
@SuppressLint("HandlerLeak")
public class ForumGroupFragment extends BaseFragment {
	/**
	 * Request code for the all-sections screen opened from the arrow; onActivityResult reacts only
	 * when it arrives together with the result code CHANNELRESULT.
	 */
	public static final int CHANNELREQUEST = 6;
	public static final int CHANNELRESULT = 10;
	/**
	 * Message codes for mHandler: INIT_SUCCESS carries the default section list, INIT_FAILED
	 * carries the server message, and DISPLAY_ADV carries the ad switch string.
	 */
	protected static final int INIT_SUCCESS = 1;
	protected static final int INIT_FAILED = -1;
	protected static final int DISPLAY_ADV = 2;
	private PagerSlidingTabStrip pagerTab;
	private ImageView mArrow;
	private TextView mTitle;
	private ImageView titleLogo;
	private ImageButton titlePost,titleSearch;
	
	/**
	 * Sections in pager order, so the index equals the ViewPager position; lists loaded through
	 * initFromNet or the DB start with the recommended entry.
	 */
	private List<ForumGroupCustom> mCustomList;
	private ForumHomeViewPagerAdapter mForumDigestPagerAdapter;
	private MyOnPageChangeListener mMyOnPageChangeListener = new MyOnPageChangeListener();
	private ViewPager mViewPager;
	private ForumGroupCustomEngine mEngine; //所有版块数据获取
	/**
	 * Result map of the last section request, assigned on the worker thread inside initFromNet.
	 */
	private Map<String, Object> map;
	//存db
	private ForumGroupAllsDao mForumGroupAllsDao;
	/**
	 * Section of the selected page; saveForumMessage copies its id and title into shared
	 * preferences.
	 */
	private ForumGroupCustom mForumGroupCustom;
	private BroadcastReceiver mBroadcastReceiver; //全版块数据刷新
	private BroadcastReceiver attentionBroadcastReceiver; //关注本版，刷新我关注的版块
	//管理所有的推荐的版块数据
	private ForumGroupCustomDao forumCustomDao;
	//所有的其他板块数据
	private ForumGroupCustomOtherDao forumCustomOtherDao;
	private ImageView redAttention;
	
	private SwitchPopWindow mSwitchPop;
	@SuppressWarnings("deprecation")
	private AdView adView;//广告
	private ImageView closeAd;//关闭
	private RelativeLayout mAdmob;//广告
	/**
	 * Set once the ad bar is hidden by the close button, a failed ad request, no network or a
	 * switch value other than "open"; onPageSelected then keeps the bar hidden on every page.
	 */
	private Boolean isClosed = false;//广告是否关闭
//	广告引擎
	private AdvertisementEngine advertisementEngine;
	
	private SwitchAdapter adapter;
	
	/**
	 * changeArrayToList refills this list in place and returns it, so typeArray and the list
	 * handed to the SwitchAdapter constructor are this same object.
	 */
	private ArrayList<String> listPostType;//讨论帖类型
	private String[] postTypes;
	
	private ArrayList<String> typeArray;
	
	private static final String TAG = ForumGroupFragment.class.getSimpleName();
	

	public static ForumGroupFragment newInstance() {
		ForumGroupFragment fragment = new ForumGroupFragment();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Every view found here is used from onActivityCreated, so that setup needs this view
		// hierarchy to exist first.
		View view = inflater.inflate(R.layout.forum_group_fragment_page, container, false);
		pagerTab = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		mViewPager = (ViewPager) view.findViewById(R.id.group_pager);
		mArrow = (ImageView) view.findViewById(R.id.group_iv_arrow);
		
		redAttention=(ImageView) view.findViewById(R.id.group_iv_red_attention);
		titleSearch = (ImageButton) view.findViewById(R.id.title_search);
		titleLogo = (ImageView) view.findViewById(R.id.title_logo);
		titlePost = (ImageButton) view.findViewById(R.id.title_edit);
		
		mTitle = (TextView) view.findViewById(R.id.home_tv_title);
		mAdmob = (RelativeLayout) view.findViewById(R.id.rl_group_googleAds);
		adView = (AdView) view.findViewById(R.id.group_adView);
		closeAd = (ImageView) view.findViewById(R.id.iv_group_closeAd);
		return view;
	}
	
	/**
	 * Parses the cached default-section JSON into mCustomList and does not rebind the pager
	 * itself; a blank cache falls back to a network load.
	 */
	protected void initData() {
		String groupJsonStr = ConfigCacheUtil.getUrlCache(
				"defaultSectionArr", ConfigCacheUtil.ConfigCacheMode.FILE_CACHE_MIDDLE);
		if (StringUtils.isNotBlank(groupJsonStr)) {
			mCustomList = JsonUtils.pareseContent(groupJsonStr, ForumGroupCustom.class);
			if (mCustomList != null) {
				mCustomList.size();
			}
		} else {
			initFromNet();
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
//		关注本版
		if(!SharedPreferencesUtils.getWatchBoard(getActivity())){
			redAttention.setVisibility(View.VISIBLE);
		}

		mEngine = new ForumGroupCustomEngineImpl();
		advertisementEngine=new AdvertisementEngineImpl();
		// Uses the child fragment manager so each page's fragment is nested inside this fragment.
		mForumDigestPagerAdapter = new ForumHomeViewPagerAdapter(getChildFragmentManager());
		mTitle.setOnClickListener(new TitleOnClickListener());
		titleSearch.setOnClickListener(new TitleOnClickListener());
		titlePost.setOnClickListener(new TitleOnClickListener());
		mArrow.setOnClickListener(new TitleOnClickListener());
		
//		默认的版块数据
		forumCustomDao = new ForumGroupCustomDao(getActivity());
		forumCustomOtherDao = new ForumGroupCustomOtherDao(getActivity());
		//设置默认页面为推荐的版块
		mForumGroupCustom = new ForumGroupCustom();
		// Replaces the object created on the previous line, so before any page is selected the
		// current section is the recommended entry, and it is saved at once.
		mForumGroupCustom = getRemmendForumGroupCustom();
		saveForumMessage();
//		所有的版块数据
		mForumGroupAllsDao = new ForumGroupAllsDao(getActivity());
		//接收全版块返回结果
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				ForumGroupCustom mResultCustom = (ForumGroupCustom) intent.getExtras().getSerializable("return_custom");
				if(mCustomList != null && mCustomList.size()>0){
					for(int i = 0;i<mCustomList.size();i++){
						if(mCustomList.get(i).getSectionId().equals(mResultCustom.getSectionId())){
							mViewPager.setCurrentItem(i);
						}
					}
				}else
					return;
			}
		};
		IntentFilter intentFilter = new IntentFilter("all.plates");
		getActivity().registerReceiver(mBroadcastReceiver,intentFilter);
		//接收关注本版刷新的广播
		attentionBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
					initFromDBData();
			}
		};
		IntentFilter attIntentFilter = new IntentFilter("Attention_Change");
		getActivity().registerReceiver(attentionBroadcastReceiver,attIntentFilter);
		
//		类型
		initTypes();
// 		从db中初始化数据
		initFromDBData();
//		是否展示广告
		disGoogleAdmob();
//		关闭GoogleAdmob
		closeAd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks the bar as closed so later page switches do not show it again.
				isClosed = true;
				adView.clearAnimation();
				adView.setVisibility(View.GONE);
				mAdmob.setVisibility(View.GONE);
			}
		});
		// The base class is called only after every listener and receiver is in place.
		super.onActivityCreated(savedInstanceState);
	}

	// 保存当前的"版块id"和"版块名称"
	private void saveForumMessage() {
    	// With no current section, empty strings are stored so the saved id and title are cleared.
    	if(mForumGroupCustom!=null){
    		SharedPreferencesUtils.saveForumMessage(getActivity(), mForumGroupCustom.getSectionId(), mForumGroupCustom.getSectionTitle());
    	}else{
    		SharedPreferencesUtils.saveForumMessage(getActivity(), "", "");
    	}
    }
	
	/**
	 * Removes existing page fragments before reloading the sections from forumCustomDao and
	 * rebinding the adapter, pager and tab strip. The first page is the recommended one, so the
	 * logo is shown in place of the title. A missing DAO or an empty table triggers a network
	 * load.
	 */
	protected void initFromDBData() {
		if(forumCustomDao != null){
			if (mCustomList != null && mCustomList.size() > 0) {
				if (mForumDigestPagerAdapter != null) {
					mForumDigestPagerAdapter.removeFragments();
					mForumDigestPagerAdapter.notifyDataSetChanged();
				}
				mCustomList.clear();
			}	
			mCustomList = forumCustomDao.queryAll();
			
			if (mCustomList != null && mCustomList.size() > 0) {
				mForumDigestPagerAdapter.removeFragments();
				mForumDigestPagerAdapter.setmDigestList(mCustomList);
				mViewPager.setAdapter(mForumDigestPagerAdapter);
				mForumDigestPagerAdapter.notifyDataSetChanged();
				pagerTab.setViewPager(mViewPager);
				pagerTab.scrollToChild(0, 1);
				pagerTab.setOnPageChangeListener(mMyOnPageChangeListener);
				titleLogo.setVisibility(View.VISIBLE);
				mTitle.setVisibility(View.GONE);
			} else {
				initFromNet();
			}
		}else{
			initFromNet();
		}
	}
	
	/**
	 * 从api初始化版块
	 */
	private void initFromNet() {
		if (NetUtils.checkNetWork(getActivity())) {
			// The request is blocking, so it runs off the main thread; every view change goes back
			// through mHandler.
			ThreadManager.execute(new Runnable() {

				@Override
				public void run() {
					map = mEngine.getForumGroupCustom(ConstantValue.FORUMGROUP_URL);
					// Only code "1" counts as success; any other value sends msg to the handler to
					// be shown as a toast.
					String code = (String) map.get("code"); // 请求结果状态码
					String msg = (String) map.get("msg"); //请求出错信息
					if ("1".equals(code)) {
						List<ForumAllPlatesCateTitle> cateTitleList = (List<ForumAllPlatesCateTitle>)map.get("cateInfo"); //类型数据
						List<ForumGroupCustom> defaultArr=(List<ForumGroupCustom>) map.get("defaultSectionArr"); //默认展示的版块
						List<ForumGroupCustom> sectionArr = (List<ForumGroupCustom>)map.get("sectionArr");
						List<ForumGroupCustom> allArr = new ArrayList<ForumGroupCustom>();
						// Default sections come first, then the other sections; the all-sections
						// table is emptied and refilled in that order.
						allArr.addAll(defaultArr);
						allArr.addAll(sectionArr);
						//所有版块
						if(allArr != null){
							mForumGroupAllsDao.deleteAll();
							for(int k=0;k<allArr.size();k++){
								mForumGroupAllsDao.insert(allArr.get(k));
							}
						}
						ConfigCacheUtil.setUrlCache(JSON.toJSONString(allArr), "http://lib.wap.55bbs.com/?all_group_url");
						//数据库存储默认展示的版块的数据
						if(defaultArr != null && defaultArr.size()>0){
							forumCustomDao.deleteAll();
							// Prepends the recommended entry, so the DB rows, the cached
							// defaultSectionArr JSON and the list sent to the handler all begin
							// with it.
							defaultArr.add(0, getRemmendForumGroupCustom());
							for(int k=0;k<defaultArr.size();k++){
								// Default sections are stored with tag "1" and the other sections
								// with tag "2" in a separate DAO.
								forumCustomDao.insert(defaultArr.get(k), "1"); 
							}
						}
						
						if (sectionArr != null) {
							if (sectionArr.size() > 0) {
								forumCustomOtherDao.deleteAll();
								for (int k = 0; k < sectionArr.size(); k++) {
									forumCustomOtherDao.insert(
											sectionArr.get(k),
											"2");
								}
							}
						}

						//缓存类型数据
						ConfigCacheUtil.setUrlCache(JSON.toJSONString(cateTitleList), "cateInfo");
						//缓存默认展示的版块
						ConfigCacheUtil.setUrlCache(JSON.toJSONString(defaultArr),"defaultSectionArr");
						//缓存"在版块"、"隐藏版块"分类
						ConfigCacheUtil.setUrlCache(JSON.toJSONString(sectionArr), "sectionArr");
						// Posting to mHandler moves the pager rebuild onto the thread that owns
						// the views.
						Message.obtain(mHandler, INIT_SUCCESS, defaultArr).sendToTarget();
					}else{
						Message.obtain(mHandler, INIT_FAILED, msg).sendToTarget();
					}
				}
			});
		} else {
			// With no network nothing is fetched and the pager stays as it was.
			PromptManager.showToast(getActivity(), R.string.network_ungelivable, 1000);
		}
	}
	
	/**
	 * 推荐的版块
	 * @return
	 */
	private  ForumGroupCustom getRemmendForumGroupCustom(){
		
		// The values are fixed; the id "1" is what the post button checks to avoid passing a
		// section to the publish screen.
		ForumGroupCustom reForumGroupCustom = new ForumGroupCustom();
		reForumGroupCustom.setArticleCounts("100");
		reForumGroupCustom.setContent("推荐");
		reForumGroupCustom.setFormatCounts("100");
		reForumGroupCustom.setSectionId("1");
		reForumGroupCustom.setSectionTitle("推荐");
		reForumGroupCustom.setSectionType("推荐");
		reForumGroupCustom.setTopicCounts("100");
		return reForumGroupCustom;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CHANNELREQUEST:
			if (resultCode == CHANNELRESULT) {
				
				// Reads the section lists cached under the same keys that initFromNet writes.
				String defaultArr = ConfigCacheUtil.getUrlCache("defaultSectionArr",
						ConfigCacheUtil.ConfigCacheMode.FILE_CACHE_SHORT);
				String sectionArr =  ConfigCacheUtil.getUrlCache("sectionArr",
						ConfigCacheUtil.ConfigCacheMode.FILE_CACHE_SHORT);
//				defaultArr
				if (StringUtils.isNotBlank(defaultArr)) {
					// Clears the old pages before the list is replaced, then rebuilds the view,
					// then replaces every tag "1" row with the new list.
					if (mCustomList != null && mCustomList.size() > 0) {
						if (mForumDigestPagerAdapter != null) {
							mForumDigestPagerAdapter.removeFragments();
							mForumDigestPagerAdapter.notifyDataSetChanged();
						}
						mCustomList.clear();
					}	
					mCustomList = JsonUtils.pareseContent(defaultArr, ForumGroupCustom.class);
					setChangelView();
					forumCustomDao.deleteAll();
					for(ForumGroupCustom forumGroupCustom :mCustomList){
						forumCustomDao.insert(forumGroupCustom, "1");
					}
				}
//				sectionArr
				if(StringUtils.isNotBlank(sectionArr)){
					// The other sections are replaced in their own DAO independently of the
					// default list.
					List<ForumGroupCustom> list = JsonUtils.pareseContent(sectionArr, ForumGroupCustom.class);
					forumCustomOtherDao.deleteAll();
					for(ForumGroupCustom forumGroupCustom :list){
						forumCustomOtherDao.insert(forumGroupCustom, "2");
					}
				}
				
			}
			break;
		default:
			break;
		}

		// The base class runs for every request code, including unhandled ones.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 设置栏目页面的切换
	 */
	private void setChangelView(){
		if (mCustomList != null && mCustomList.size() > 0) {
			mForumDigestPagerAdapter.removeFragments();
			mForumDigestPagerAdapter.setmDigestList(mCustomList);
			mForumDigestPagerAdapter.notifyDataSetChanged();
			mViewPager.setAdapter(mForumDigestPagerAdapter);
			pagerTab.setViewPager(mViewPager);
			// Opens the last section, for example index 4 when five sections are listed.
			mViewPager.setCurrentItem(mCustomList.size() - 1);
		}
	}
	
	/*
	 *   从db获得版块名
	 */
	private void queryTitleTypeByDB(){
		// Sets the title to the post type stored for this section; a blank section id skips the
		// lookup.
		if(mForumGroupAllsDao != null && mForumGroupCustom != null && !mForumGroupCustom.getSectionId().equals("")){
			mTitle.setText(mForumGroupAllsDao.queryTitleType(mForumGroupCustom.getSectionId()));
		}
	}
	
	/**
	 * 初始化发贴类型 
	 */
	private void initTypes() {
		// Rebuilds the type list from the resource array; the popup adapter is created over it
		// with the current title removed.
		postTypes = getResources().getStringArray(R.array.post_types);
		listPostType = new ArrayList<String>();
		typeArray = changeArrayToList(postTypes);
		adapter = new SwitchAdapter(getActivity(), getLastestType(typeArray));
	}
	
	/**
	 * Removes in place every entry equal to the current title text and returns the same list. For
	 * example, types [A, B, C] with title B leave [A, C], so the popup offers only the other
	 * types.
	 */
	private ArrayList<String> getLastestType(ArrayList<String> typeArray) {
		Iterator<String> it = typeArray.iterator();

		while (it.hasNext()) {
			String type = it.next();
			if (type.equals(mTitle.getText().toString())) {

				it.remove();
			}
		}
		return typeArray;

	}
	
	/**
	 * 讨论帖类型数组转List
	 * 
	 * @return
	 */
	private ArrayList<String> changeArrayToList(String[] types) {

		// Clears and refills the shared list rather than allocating a new one, so the adapter
		// keeps seeing current contents; if the list is null it is returned unchanged.
		if (listPostType != null) {
			listPostType.clear();
			for (int i = 0; i < types.length; i++) {
				listPostType.add(types[i]);
			}

		}
		return listPostType;
	}
	/**
	 * 显示切换类型
	 */
	private void showSwitchWindow() {
		
		// The popup is built lazily and reused; onStop drops the reference, so the next show
		// builds a fresh one.
		if (mSwitchPop == null) {
			mSwitchPop = new SwitchPopWindow(getActivity(), mTitle,new SwitchPopOnItemClickListener(),adapter);
		}
		mSwitchPop.showAtLocation(mTitle, Gravity.TOP, 0, 0);
	}
	
	@Override
	public void onStop() {
		if (mSwitchPop != null) {

			mSwitchPop = null;
		}
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		// Unregisters from the same activity both receivers registered in onActivityCreated.
		if(mBroadcastReceiver != null)
			getActivity().unregisterReceiver(mBroadcastReceiver);
		if(attentionBroadcastReceiver != null){
			getActivity().unregisterReceiver(attentionBroadcastReceiver);
		}
		
		if(adView!=null){
			adView.clearAnimation();
			adView.destroy();
		}
		
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page timing starts here and ends in onPause, under the class name.
		MobclickAgent.onPageStart(TAG); //统计页面
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);	
	}
	
	private class SwitchPopOnItemClickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// position indexes typeArray, the same filtered list the popup shows, so the chosen
			// entry matches the tapped row.
			mTitle.setText(typeArray.get(position));
			if("最新发帖".equals(typeArray.get(position))){
				MobclickAgent.onEvent(getActivity(), "GroupPost_thread");	
			}else if("只看精华".equals(typeArray.get(position))){
				MobclickAgent.onEvent(getActivity(), "GroupPost_digest");
			}
			if (mForumGroupAllsDao != null && mForumGroupCustom != null) {
				// Stores the chosen type for the current section, so queryTitleTypeByDB restores
				// it when this page is selected again.
				mForumGroupAllsDao.updateTitleType(mForumGroupCustom,mTitle.getText().toString().trim());

			}
			// Tells listeners the type chosen for this section id.
			Intent intent = new Intent("Title_Name_Change");
			intent.putExtra("Title",
					mTitle.getText().toString().trim() + "");
			intent.putExtra("sectionId", mForumGroupCustom.getSectionId());
			getActivity().sendBroadcast(intent);
			if (mSwitchPop != null) {

				mSwitchPop.dismiss();
			}
//			资源类型列表
			listPostType = getLastestType(changeArrayToList(postTypes));
			adapter.notifyDataSetChanged();
		}

	}
	
	/**
	 * 广告
	 */
	private void disGoogleAdmob(){
		// Without network the ad bar is hidden at once and flagged closed.
		if (NetUtils.checkNetWork(getActivity())) {
		ThreadManager.execute(new Runnable() {
			@Override
			public void run() {
				// Runs on a worker thread; on success the switch value goes to mHandler, otherwise
				// the bar is hidden through post so the view changes on its own thread.
				Map<String, String> map = advertisementEngine.getGroupGoogleAdmob(UrlUtils.initForumGroupAdmob(getActivity()));
				String code=map.get("code");
					if("1".equals(code)){
								String isGoogle=map.get("isGoogle");
								Message.obtain(mHandler, DISPLAY_ADV,isGoogle).sendToTarget();
					}else{
						mAdmob.post(new Runnable() {
							@Override
							public void run() {
								isClosed = true;
								mAdmob.setVisibility(View.GONE);
							}
						});
					}
				}
			});
		} else {
			isClosed = true;
			mAdmob.setVisibility(View.GONE); 
//					 无网络 直接影藏广告
		}
	}
	
	
	public class TitleOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Dispatches on the clicked view's id, since one listener class serves the title,
			// search, post and arrow views.
			switch (v.getId()) {
			//搜索按钮
			case R.id.title_search:
				Intent intent = new Intent(getActivity(), ForumSearchActivity.class);
				startActivity(intent);
				break;
			//标题
			case R.id.home_tv_title:
				showSwitchWindow();
				break;
				//讨论贴
			case R.id.title_edit:
				Intent intent1 = new Intent(getActivity(), ForumPublishPostActivity.class);
				// Section extras are passed only for a real section, not for the recommended id
				// "1".
				if(mForumGroupCustom!=null&&	mForumGroupCustom.getSectionId() != null && 
						!mForumGroupCustom.getSectionId().equals("1") ){
					intent1.putExtra("sectionId", mForumGroupCustom.getSectionId());
					intent1.putExtra("sectionTitle", mForumGroupCustom.getSectionTitle());
				}
				startActivity(intent1);
				break;
				//下拉小箭头
			case R.id.group_iv_arrow:
				MobclickAgent.onEvent(getActivity(), "GoToAllPlate");	
//				首次点击“关注本版”后消失
				if(!SharedPreferencesUtils.getWatchBoard(getActivity())){
					SharedPreferencesUtils.updateWatchBoard(getActivity(), true);
					redAttention.setVisibility(View.GONE);
				}
				Intent intent2 = new Intent(getActivity(), ForumAllPlatesActivity.class);
				// Started through the host activity with CHANNELREQUEST, so the result is
				// delivered to the activity's onActivityResult.
				getActivity().startActivityForResult(intent2, CHANNELREQUEST);
				break;
			
			default:
				break;
			}

		}
	}

	// viewPager界面的事件监听
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageSelected(int position) {

			// 推荐界面则影藏“广告”
			if (position==0) {
				// Page 0 hides the ad bar and title and shows the logo; it needs no post type.
				mAdmob.setVisibility(View.GONE);
				titleLogo.setVisibility(View.VISIBLE);
				mTitle.setVisibility(View.GONE);
				mForumGroupCustom = mCustomList.get(position);
				saveForumMessage();
			} else {
				// Other pages show the ad bar only if it was never closed, and show the title
				// where the logo was.
				if(isClosed){//关闭状态
					mAdmob.setVisibility(View.GONE);
				}else{
					mAdmob.setVisibility(View.VISIBLE);
				}
				titleLogo.setVisibility(View.GONE);
				mTitle.setVisibility(View.VISIBLE);
				if(mForumGroupCustom!=null&&mCustomList!=null){
					mForumGroupCustom = mCustomList.get(position);
					saveForumMessage();
					queryTitleTypeByDB();
					// A section with no stored type gets a default title before the popup list is
					// filtered against it.
					if(mTitle.getText().toString().trim().equals("")){
						mTitle.setText("最新回复");
					}
//					资源类型列表
					listPostType = getLastestType(changeArrayToList(postTypes));
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * Messages from the worker threads in initFromNet and disGoogleAdmob arrive here and update
	 * the views.
	 */
	public Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case INIT_SUCCESS:
				// The list received here is defaultArr, with the recommended entry at index 0, so
				// page 0 is selected first.
				mCustomList = (List<ForumGroupCustom>) msg.obj;
				mForumDigestPagerAdapter.removeFragments();
				mForumDigestPagerAdapter.setmDigestList(mCustomList);
				mViewPager.setAdapter(mForumDigestPagerAdapter);
				pagerTab.setViewPager(mViewPager);
				mViewPager.setCurrentItem(0);
				//添加页码改变的监听器,使点到哪一页就显示哪一页
				pagerTab.setOnPageChangeListener(mMyOnPageChangeListener);
				break;
			case INIT_FAILED:
				if (StringUtils.isNotBlank((String)msg.obj)) {
					PromptManager.showToast(getActivity(),(String)msg.obj,1000);
				}
				break;
				//展示广告
			case DISPLAY_ADV: 
				 String isGoogle = (String) msg.obj;
				// Only "open" leaves the bar as it is; any other value hides it and marks it
				// closed.
				if("open".equals(isGoogle)){
				}else{
					isClosed = true;
					mAdmob.setVisibility(View.GONE); 
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

}
