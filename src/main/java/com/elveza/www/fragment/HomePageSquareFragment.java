/*
 * Builds the square tab of the home page: a banner carousel, grids of hot labels and brands, and
 * rows of super-circle, today-nice and new-member entries, each of which opens a matching activity
 * when tapped. onCreateView binds the views. onActivityCreated then creates the lists and adapters
 * and either parses six cached JSON arrays or, when any of them is empty, fetches all of them on a
 * ThreadManager thread. Worker threads only assign fields and post a message; mHandler then calls
 * showData, which fills the grids and inflates one row item per entry. A separate worker loads one
 * advertisement image, which is shown through the same handler.
 */
package com.elveza.www.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elveza.www.R;
import com.elveza.www.activity.HotBrandActivity;
import com.elveza.www.activity.HotLabelActivity;
import com.elveza.www.activity.InnerBrowserActivity;
import com.elveza.www.activity.NewMemberActivity;
import com.elveza.www.activity.SearchCircleActivity;
import com.elveza.www.activity.SuperCircleActivity;
import com.elveza.www.activity.TodayNiceActivity;
import com.elveza.www.adapter.HomeSquareHotBrandAdapter;
import com.elveza.www.adapter.HomeSquareHotLabelAdapter;
import com.elveza.www.center.PersonCenterActivity;
import com.elveza.www.circle.CircleActivity;
import com.elveza.www.circle.CircleDetailActivity;
import com.elveza.www.circle.TagDetailActivity;
import com.elveza.www.common.ConstantValue;
import com.elveza.www.domain.NewAD;
import com.elveza.www.domain.SquareHotBrand;
import com.elveza.www.domain.SquareHotLabel;
import com.elveza.www.domain.SquareHotNewMember;
import com.elveza.www.domain.SquareHotSuperCircle;
import com.elveza.www.domain.SquareHotTodayNice;
import com.elveza.www.domain.SquareHotTopic;
import com.elveza.www.engine.AdvertisementEngine;
import com.elveza.www.engine.CircleRecommendEngine;
import com.elveza.www.engine.impl.AdvertisementEngineImpl;
import com.elveza.www.engine.impl.CircleRecommendEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.util.ConfigCacheUtil;
import com.elveza.www.util.JsonUtils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.TextUtil;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.elveza.www.view.CircleImageView;
import com.elveza.www.view.FlashView;
import com.elveza.www.view.FlashView.FlashViewListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * The lint suppression covers the anonymous Handler in mHandler, which holds an implicit reference
 * to this fragment.
 */
@SuppressLint("HandlerLeak")
public class HomePageSquareFragment extends BaseFragment implements OnClickListener {

	/**
	 * Message codes for mHandler: REQUEST_SUCCESS and REQUEST_FAILED come from the square-list
	 * fetch, and AD_SUCCESS comes from the advertisement fetch. A failure message carries the
	 * server msg string in obj.
	 */
	private static final int REQUEST_SUCCESS = 1;
	private static final int REQUEST_FAILED = -1;
	private static final int AD_SUCCESS = 3;

	private FlashView mFlashView;
	private GridView circleGridView;
	private GridView brandGridView;
	private LinearLayout superCircleLayout;
	private LinearLayout todayNiceLayout;
	private LinearLayout newReportLayout;
	/**
	 * Adapters are created once in onActivityCreated and get their data through setData in
	 * showData, so the grid positions they report are indexes into hotCircleList and hotBrandList.
	 */
	private HomeSquareHotLabelAdapter hotCircleAdapter;
	private HomeSquareHotBrandAdapter hotBrandAdapter;
	/**
	 * Each list starts empty and is then replaced wholesale, either by parsing the cached JSON or
	 * by a worker thread with the network result. showData treats null as nothing to show for that
	 * section.
	 */
	private List<SquareHotLabel> hotCircleList;
	private List<SquareHotBrand> hotBrandList;
	private List<SquareHotSuperCircle> superCircleList;
	private List<SquareHotTodayNice> todayNiceList;
	private List<SquareHotNewMember> newReportList;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private CircleRecommendEngine dataEngine;
	private AdvertisementEngine adEngine;
	private List<SquareHotTopic> mHotTopicList;
	/**
	 * Banner image addresses in the same order as mHotTopicList, so a banner page index is also an
	 * index into mHotTopicList.
	 */
	private List<String> imageUrls;
	/**
	 * Rounded-corner, disk-cached, RGB_565 display options, used only for today-nice and
	 * new-member images; the super-circle avatars and the ad image use the loader defaults.
	 */
	private DisplayImageOptions options;

	private ImageView adIV;
	/**
	 * Set by the ad worker thread before it posts AD_SUCCESS and null until then, which is why
	 * both the handler and the ad click check it.
	 */
	private NewAD newAD;

	private RelativeLayout searchLayout;

	/**
	 * Page name reported to analytics in onResume and onPause.
	 */
	protected static String TAG = HomePageSquareFragment.class.getSimpleName();
	/** 自动翻页时间 */
	protected final long AUTO_PLAY_DELAY_TIME = 5 * 1000;
	/** 自动翻页 */
	protected final int AUTO_PLAY = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery adds the returned view to container
		// itself.
		View rootView = inflater.inflate(R.layout.fragment_homepage_square,
				container, false);
		mFlashView = (FlashView) rootView.findViewById(R.id.ads_viewpager);
		searchLayout = (RelativeLayout) rootView.findViewById(R.id.homepage_hot_search_layout);
		searchLayout.setOnClickListener(this);
		circleGridView = (GridView) rootView.findViewById(R.id.hot_circle_gv);
		superCircleLayout = (LinearLayout) rootView.findViewById(R.id.hot_blinger_ll);
		todayNiceLayout = (LinearLayout) rootView.findViewById(R.id.today_nice_ll);
		newReportLayout = (LinearLayout) rootView.findViewById(R.id.new_report_ll);
		brandGridView = (GridView) rootView.findViewById(R.id.hot_brand_gv);
		adIV = (ImageView) rootView.findViewById(R.id.ad_iv);
		// position indexes hotBrandList, the same list handed to hotBrandAdapter in showData, so
		// the tapped cell maps to its brand. The brand ID and name are passed as circleID and
		// circleName.
		brandGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (hotBrandList != null) {
					MobclickAgent.onEvent(getActivity(),"find_hot_bling");
					SquareHotBrand brand = hotBrandList.get(position);
					Intent intent = new Intent(getActivity(),
							CircleActivity.class);
					intent.putExtra("circleID",brand.getBrandID());
					intent.putExtra("circleName",brand.getBrandName());
					startActivity(intent);
				}
			}
		});

		// Section header texts, the search bar and the ad image all route to this fragment's
		// onClick, which switches on the view id.
		rootView.findViewById(R.id.hot_circle_tv).setOnClickListener(this);
		rootView.findViewById(R.id.hot_blinger_tv).setOnClickListener(this);
		rootView.findViewById(R.id.today_nice_tv).setOnClickListener(this);
		rootView.findViewById(R.id.new_report_tv).setOnClickListener(this);
		rootView.findViewById(R.id.hot_brand_tv).setOnClickListener(this);
		adIV.setOnClickListener(this);
		
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Lists and adapters are created here, before any cache read or worker thread, so showData
		// and the handler never see them unset.
		imageUrls = new ArrayList<String>();
		dataEngine = new CircleRecommendEngineImpl();
		adEngine = new AdvertisementEngineImpl();
		mHotTopicList = new ArrayList<SquareHotTopic>();
		hotCircleList = new ArrayList<SquareHotLabel>();
		hotCircleAdapter = new HomeSquareHotLabelAdapter(getActivity());
		hotBrandAdapter = new HomeSquareHotBrandAdapter(getActivity());
		superCircleList = new ArrayList<SquareHotSuperCircle>();
		todayNiceList = new ArrayList<SquareHotTodayNice>();
		newReportList = new ArrayList<SquareHotNewMember>();
		hotBrandList = new ArrayList<SquareHotBrand>();
		options = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(10)).build();
		// 广告界面点击事件
		mFlashView.setOnPageClickListener(new FlashViewListener() {
			@Override
			public void onClick(int position) {
				// Dispatches on the topic's type string. Types "0" and "3" open the inner browser
				// with detail as url. Type "1" opens it with detail as aId, but only when the
				// status string is "1". Types "2" and "4" open CircleActivity with detail as
				// circleID. Any other type does nothing.
				if (mHotTopicList != null) {
					MobclickAgent.onEvent(getActivity(),"find_bander");
					SquareHotTopic hotTopic = mHotTopicList.get(position);
					if ("0".equals(hotTopic.getType())) {
						Intent intent = new Intent(getActivity(),
								InnerBrowserActivity.class);
						intent.putExtra("url", hotTopic.getDetail());
						startActivity(intent);
					} else if ("1".equals(hotTopic.getType())) {
						Intent intent = null;
						if ("1".equals(hotTopic.getStatue())) {
							intent = new Intent(getActivity(),
									InnerBrowserActivity.class);
						}
						if (intent != null) {
							intent.putExtra("aId", hotTopic.getDetail());
							startActivity(intent);
						}
					} else if ("2".equals(hotTopic.getType()) || "4".equals(hotTopic.getType())) {
						Intent intent = new Intent(getActivity(),
								CircleActivity.class);
						intent.putExtra("circleID", hotTopic.getDetail());
						startActivity(intent);
					} else if ("3".equals(hotTopic.getType())) {
						Intent intent = new Intent(getActivity(),
								InnerBrowserActivity.class);
						intent.putExtra("url", hotTopic.getDetail());
						startActivity(intent);
					}
				}
			}
		});

		// All six arrays are read from the file cache with the same mode, and the keys match those
		// written in initNewWorkDatas.
		String hotTopJsonStr = ConfigCacheUtil.getUrlCache("hotTopicArray",
				ConfigCacheUtil.ConfigCacheMode.FILE_CACHE_HALF);
		String hotCircleJsonStr = ConfigCacheUtil.getUrlCache("hotLabelArray",
				ConfigCacheUtil.ConfigCacheMode.FILE_CACHE_HALF);
		String superCircleJsonStr = ConfigCacheUtil.getUrlCache("superCircleArray",
				ConfigCacheUtil.ConfigCacheMode.FILE_CACHE_HALF);
		String todayNiceJsonStr = ConfigCacheUtil.getUrlCache("todayNiceArray",
				ConfigCacheUtil.ConfigCacheMode.FILE_CACHE_HALF);
		String newReporJsonStr = ConfigCacheUtil.getUrlCache("newMemberArray",
				ConfigCacheUtil.ConfigCacheMode.FILE_CACHE_HALF);
		String hotBrandJsonStr = ConfigCacheUtil.getUrlCache("hotBrandArray",
				ConfigCacheUtil.ConfigCacheMode.FILE_CACHE_HALF);

		// Cached data is used only when all six strings are non-empty. If even one is missing,
		// every section is fetched again from the network, so the page is never shown partly from
		// cache.
		if (!TextUtil.isEmpty(hotTopJsonStr) && !TextUtil.isEmpty(hotCircleJsonStr) && !TextUtil.isEmpty(superCircleJsonStr) &&
				!TextUtil.isEmpty(todayNiceJsonStr) && !TextUtil.isEmpty(newReporJsonStr) && !TextUtil.isEmpty(hotBrandJsonStr)) {
			mHotTopicList = JsonUtils
					.pareseContent(hotTopJsonStr,
							SquareHotTopic.class);
			hotCircleList = JsonUtils
					.pareseContent(hotCircleJsonStr,
							SquareHotLabel.class);
			superCircleList = JsonUtils
					.pareseContent(superCircleJsonStr,
							SquareHotSuperCircle.class);
			todayNiceList = JsonUtils
					.pareseContent(todayNiceJsonStr,
							SquareHotTodayNice.class);
			newReportList = JsonUtils
					.pareseContent(newReporJsonStr,
							SquareHotNewMember.class);
			hotBrandList = JsonUtils.pareseContent(hotBrandJsonStr,
					SquareHotBrand.class);
			showData();
		} else {
			initNewWorkDatas();
		}

		// The advertisement is fetched on its own thread whether or not the cache was used. Type 1
		// is sent as a GET parameter, and only a code of "1" sets newAD and posts AD_SUCCESS.
		ThreadManager.execute(new Runnable() {//获取广告信息
			@Override
			public void run() {
				final Map<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("type", 1);
				Map<String, Object> map = adEngine.getNewAD(UrlUtils
						.getGetParams(ConstantValue.NEWAD, paramMap));
				String code = (String) map.get("code");
				if ("1".equals(code)) {
					newAD = (NewAD) map.get("AD");
					Message.obtain(mHandler, AD_SUCCESS).sendToTarget();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so analytics records the span during which this page is
		// visible.
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
	
	
	// 判断网络请求
	private void initNewWorkDatas() {
		// Without a network the user gets a toast and no request is made, so the lists keep the
		// empty values set in onActivityCreated.
		if (NetUtils.checkNetWork(getActivity())) {
			ThreadManager.execute(new Runnable() {
				@Override
				public void run() {
					// Runs on a worker thread. It only assigns fields and writes the cache, and
					// leaves all view work to mHandler through REQUEST_SUCCESS or REQUEST_FAILED.
					Map<String, Object> map = dataEngine
							.getSquareList(ConstantValue.HOMEPAGE_HOT_SQUARE);
					String code = (String) map.get("code");
					String msg = (String) map.get("msg");
					if ("1".equals(code)) {
						mHotTopicList = (List<SquareHotTopic>) map
								.get("hotTopicArray");
						hotCircleList = (List<SquareHotLabel>) map
								.get("hotLabelArray");
						superCircleList = (List<SquareHotSuperCircle>) map
								.get("superCircleArray");
						todayNiceList = (List<SquareHotTodayNice>) map
								.get("todayNiceArray");
						newReportList = (List<SquareHotNewMember>) map
								.get("newMemberArray");
						hotBrandList = (List<SquareHotBrand>) map
								.get("hotBrandArray");

						// Each list is stored back as JSON under the key onActivityCreated reads,
						// so the next creation can render from cache without a request.
						ConfigCacheUtil.setUrlCache(
								JSON.toJSONString(mHotTopicList),
								"hotTopicArray");
						ConfigCacheUtil.setUrlCache(
								JSON.toJSONString(hotCircleList),
								"hotLabelArray");
						ConfigCacheUtil.setUrlCache(
								JSON.toJSONString(superCircleList),
								"superCircleArray");
						ConfigCacheUtil.setUrlCache(
								JSON.toJSONString(todayNiceList),
								"todayNiceArray");
						ConfigCacheUtil.setUrlCache(
								JSON.toJSONString(newReportList),
								"newMemberArray");
						ConfigCacheUtil.setUrlCache(
								JSON.toJSONString(hotBrandList),
								"hotBrandArray");
						// Posted after every field is assigned, so showData on the handler's
						// thread reads the new lists.
						Message.obtain(mHandler, REQUEST_SUCCESS).sendToTarget();
					} else {
						Message.obtain(mHandler, REQUEST_FAILED, msg)
								.sendToTarget();
					}
				}
			});
		} else {
			PromptManager.showToast(getActivity(), R.string.network_ungelivable,
					1000);
		}
	}

	/**
	 * Created on the thread that constructs the fragment, so handleMessage runs there and can
	 * touch views, which the worker threads do not.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AD_SUCCESS:
				if (newAD != null) {
					adIV.setVisibility(View.VISIBLE);
					mImageLoader.displayImage(newAD.getPicture(), adIV);
				}
				break;

			case REQUEST_SUCCESS:
				showData();
				break;

			case REQUEST_FAILED:
				// The failure toast is skipped when the server message is blank.
				String message = (String) msg.obj;
				if (StringUtils.isNotBlank(message)) {
					PromptManager.showToast(getActivity(), message, 1000);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Fills every section whose list is non-null, either directly from cached data or via
	 * REQUEST_SUCCESS. Grids get their adapter set, while row sections append one inflated item
	 * per entry to their layout.
	 */
	private void showData() {
		if (mHotTopicList != null) {
			for (int i = 0; i < mHotTopicList.size(); i++) {
				imageUrls.add(mHotTopicList.get(i).getImgUrl());
			}
			mFlashView.setImageUris(imageUrls);
		}

		if (hotCircleList != null) {
			hotCircleAdapter.setData(hotCircleList);
			circleGridView.setAdapter(hotCircleAdapter);
		}
		if (superCircleList != null) {
			// 添加超级综七
			addSuperCircleItems();
		}

		if (todayNiceList != null) {
			// 添加今日之趣
			addTodayNiceItems();
		}

		if (newReportList != null) {
			// 添加最新入报道
			addNewMemberItems();
		}

		if (hotBrandList != null) {
			hotBrandAdapter.setData(hotBrandList);
			brandGridView.setAdapter(hotBrandAdapter);
		}
	}

	// 添加超级综七新数据
	private void addSuperCircleItems() {
		// The getActivity check skips inflation when the fragment is no longer attached, since a
		// handler message can be delivered after detach.
		if (superCircleList != null && getActivity() != null) {
			for (int i = 0; i < superCircleList.size(); i++) {
				View item = View.inflate(getActivity(),
						R.layout.adapter_home_super_circle, null);
				CircleImageView logo = (CircleImageView) item
						.findViewById(R.id.super_circle_circleview);
				TextView title = (TextView) item
						.findViewById(R.id.super_circle_title);
				mImageLoader.displayImage(superCircleList.get(i).getUserImgUrl(),
						logo);
				title.setText(superCircleList.get(i).getTipName());
				superCircleLayout.addView(item);

				// A final copy per iteration lets each row's listeners capture their own entry.
				final SquareHotSuperCircle sHotSuperCircle = superCircleList
						.get(i);
				// The avatar opens the user's profile by uid, while the title opens the tag detail
				// by tip name and id. Both taps require a non-blank user id.
				logo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (StringUtils.isNotBlank(sHotSuperCircle.getUserID())) {
							MobclickAgent.onEvent(getActivity(),"find_hot_blinger");
							Intent intent = new Intent(getActivity(),
									PersonCenterActivity.class);
							intent.putExtra("uid",
									sHotSuperCircle.getUserID());
							startActivity(intent);
						}
					}
				});
				
				title.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (StringUtils.isNotBlank(sHotSuperCircle.getUserID())) {
							MobclickAgent.onEvent(getActivity(),"find_hot_blinger");
							Intent intent = new Intent(getActivity(),
									TagDetailActivity.class);
							intent.putExtra("tagName",
									sHotSuperCircle.getTipName());
							intent.putExtra("tagId",
									sHotSuperCircle.getTipID());
							startActivity(intent);
						}
					}
				});
			}
		}
	}

	// 添加今日之趣
	private void addTodayNiceItems() {
		if (todayNiceList != null && getActivity() != null) {
			for (int i = 0; i < todayNiceList.size(); i++) {
				View item = View.inflate(getActivity(),
						R.layout.adapter_home_today_nice, null);
				ImageView logo = (ImageView) item
						.findViewById(R.id.today_nice_logo);
				ImageView titleMark = (ImageView) item.findViewById(R.id.today_nice_title_mark);
				TextView title = (TextView) item
						.findViewById(R.id.today_nice_title);
				// The title mark is made visible for today-nice rows; addNewMemberItems reuses
				// this layout without doing so.
				titleMark.setVisibility(View.VISIBLE);
				mImageLoader.displayImage(todayNiceList.get(i).getImgUrl(), logo,
						options);
				// Counts above 9999 are shown in units of ten thousand with two decimals and the 万
				// suffix, while 9999 and below are shown as given. For example, 12345 becomes
				// 1.2345 and is shown as 1.23万. A blank count shows 0. A non-blank count must be a
				// plain integer string for Integer.parseInt.
				if (StringUtils.isNotBlank(todayNiceList.get(i).getNum())) {
					int count = Integer.parseInt(todayNiceList.get(i).getNum());
					if (count > 9999) {
						float total = (float) (count / 10000.0);
						DecimalFormat fnum = new DecimalFormat("######0.00");
						String s = String.valueOf(fnum.format(total));
						title.setText(new StringBuilder(s).append("万").toString());
					} else {
						title.setText(todayNiceList.get(i).getNum());
					}
				} else {
					title.setText("0");
				}
				todayNiceLayout.addView(item);

				final SquareHotTodayNice sHotTodayNice = todayNiceList.get(i);
				
				// Logo and title both open the same share detail, passing the entry's share detail
				// ID as sid.
				logo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(getActivity(),"find_today_nice");
						Intent intent = new Intent(getActivity(),
								CircleDetailActivity.class);
						intent.putExtra("sid",
								sHotTodayNice.getShareDetailID());
						startActivity(intent);
					}
				});
				
				title.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(getActivity(),"find_today_nice");
						Intent intent = new Intent(getActivity(),
								CircleDetailActivity.class);
						intent.putExtra("sid",
								sHotTodayNice.getShareDetailID());
						startActivity(intent);
					}
				});
			}
		}
	}

	// 添加最新入报道
	private void addNewMemberItems() {
		if (newReportList != null && getActivity() != null) {
			for (int i = 0; i < newReportList.size(); i++) {
				// Reuses the today-nice row layout. A blank name leaves the title with whatever
				// text the layout supplies.
				View item = View.inflate(getActivity(),
						R.layout.adapter_home_today_nice, null);
				ImageView logo = (ImageView) item
						.findViewById(R.id.today_nice_logo);
				TextView title = (TextView) item
						.findViewById(R.id.today_nice_title);
				mImageLoader.displayImage(newReportList.get(i).getImgUrl(), logo,
						options);
				if (StringUtils.isNotBlank(newReportList.get(i).getName())) {
					title.setText(newReportList.get(i).getName());
				}
				newReportLayout.addView(item);

				final SquareHotNewMember sHotNewMember = newReportList.get(i);
				// As with today-nice rows, logo and title both open the share detail by sid, but
				// they log a different analytics event.
				logo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(getActivity(),"find_new_user");
						Intent intent = new Intent(getActivity(),
								CircleDetailActivity.class);
						intent.putExtra("sid",
								sHotNewMember.getShareDetailID());
						startActivity(intent);
					}
				});
				
				title.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(getActivity(),"find_new_user");
						Intent intent = new Intent(getActivity(),
								CircleDetailActivity.class);
						intent.putExtra("sid",
								sHotNewMember.getShareDetailID());
						startActivity(intent);
					}
				});
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each header opens the full list activity for its section, and only the search bar logs
		// an analytics event here.
		switch (v.getId()) {
		case R.id.homepage_hot_search_layout://搜索
			MobclickAgent.onEvent(getActivity(),"find_search");
			Intent searchInt = new Intent(getActivity(),
					SearchCircleActivity.class);
			startActivity(searchInt);
			break;
		case R.id.hot_circle_tv: // 热门综七
			Intent hotLabelInt = new Intent(getActivity(),
					HotLabelActivity.class);
			startActivity(hotLabelInt);
			break;
		case R.id.hot_blinger_tv: // 热力花瓶
			Intent superCircleInt = new Intent(getActivity(),
					SuperCircleActivity.class);
			startActivity(superCircleInt);
			break;
		case R.id.today_nice_tv: // 今日之趣
			Intent todayNiceInt = new Intent(getActivity(),
					TodayNiceActivity.class);
			startActivity(todayNiceInt);
			break;
		case R.id.new_report_tv: // 最新入报道
			Intent newMemberInt = new Intent(getActivity(),
					NewMemberActivity.class);
			startActivity(newMemberInt);
			break;
		case R.id.hot_brand_tv: // 热门品牌
			Intent hotBrandInt = new Intent(getActivity(),
					HotBrandActivity.class);
			startActivity(hotBrandInt);
			break;
		// The tap is ignored until the ad worker has set newAD; after that, the ad's url opens in
		// the inner browser.
		case R.id.ad_iv:
			if (newAD != null) {
				Intent intent = new Intent(getActivity(),
						InnerBrowserActivity.class);
				intent.putExtra("url", newAD.getUrl());
				startActivity(intent);
			}
			break;
		}
	}
}
