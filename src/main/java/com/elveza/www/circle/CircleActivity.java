/*
 * Shows one circle: a header with its name, counts, background image and follow state, then its
 * shares in hot or newest order, fetched 20 at a time as the list scrolls. Each network call runs
 * inside a Runnable given to ThreadManager.execute and posts a Message to mHandler, which updates
 * views and paging state on the main thread. loadList reads start, status and circleID; the
 * handler advances start and hasMore, and refresh resets them when the sort changes. When only a
 * name arrives, the first load resolves it to circleID before fetching items.
 */
package com.elveza.www.circle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.activity.BaseActivity;
import com.elveza.www.common.ConstantValue;
import com.elveza.www.domain.SearchCircle;
import com.elveza.www.http.NetUtils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 圈子页: 圈子信息(关注数、图片数、浏览数)、关注/取消关注、简介, 以及圈子里的分享(最热/最新, 滑到底加载下一页).
 * 返回时以"hasFollow"带回是否还关注着.
 */
@SuppressLint("HandlerLeak")
public class CircleActivity extends BaseActivity implements View.OnClickListener, NewCircleListAdapter.ShowPopListener {
	private static final String TAG = CircleActivity.class.getSimpleName();
	/**
	 * Page size sent with each list request; a page shorter than this ends paging, e.g. 13 items
	 * means no more.
	 */
	private static final int PAGE_LEN = 20;
	/**
	 * Message codes for mHandler: positive values carry results, negative ones failures; a failed
	 * share request posts no message at all.
	 */
	private static final int LIST_SUCCESS = 1;
	private static final int LIST_FAILED = -1;
	private static final int FOLLOW_SUCCESS = 2;
	private static final int FOLLOW_FAILED = -2;
	private static final int SHARE_SUCCESS = 3;

	/**
	 * Handed in this order to the list adapter in initData.
	 */
	private int[] layoutIds = { R.layout.circle_picture_1,
			R.layout.circle_picture_2, R.layout.circle_picture_3,
			R.layout.circle_picture_4, R.layout.circle_picture_5,
			R.layout.circle_picture_6, R.layout.circle_picture_7,
			R.layout.circle_picture_8, R.layout.circle_picture_9,
			R.layout.circle_picture_no };

	private ListView mListView;
	private TextView mNums, noData;
	private ImageView mBackground;
	private Button mFollow;
	private NewCircleListAdapter<CircleItem> mAdapter;
	private CircleEngine mEngine;
	/**
	 * Used only when a SHARE_SUCCESS message arrives, to set the content and open the share panel.
	 */
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	/**
	 * May start blank when only circleName is given; loadList then fills it from the worker before
	 * the follow button can use it.
	 */
	private String circleID;
	private String circleName;
	private String uid;
	private CircleTop circleTop;
	private boolean isFollow;
	private int status = 1;// 1最热, 0最新
	/**
	 * Offset of the next page: 0 after refresh, otherwise the row count after the last successful
	 * load, e.g. 40 after two full pages.
	 */
	private int start = 0;
	/**
	 * Together these stop onScroll, which fires repeatedly while the bottom is visible, from
	 * starting a second request or paging past the end.
	 */
	private boolean isLoading, hasMore = true;

	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.activity_circle);
		findViewById(R.id.iv_GoBack).setOnClickListener(this);
		titleTV = (TextView) findViewById(R.id.tv_Title);
		mBackground = (ImageView) findViewById(R.id.circle_backgroud);
		mNums = (TextView) findViewById(R.id.tv_num);
		noData = (TextView) findViewById(R.id.no_data);
		mFollow = (Button) findViewById(R.id.followBtn);
		mListView = (ListView) findViewById(R.id.circle_list);
		mFollow.setOnClickListener(this);
		findViewById(R.id.circle_description).setOnClickListener(this);
		((RadioGroup) findViewById(R.id.rg_sort)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any id other than rb_hot selects newest order; refresh then reloads from offset
				// 0 so the new order replaces the rows.
				status = checkedId == R.id.rb_hot ? 1 : 0;
				refresh();
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 滑到底加载下一页
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && hasMore && !isLoading) {
					// The last row is on screen; totalItemCount > 0 keeps the empty list from
					// triggering before the first page arrives.
					loadList();
				}
			}
		});
	}

	@Override
	protected void initData() {
		mEngine = new CircleEngineImpl();
		// Empty string when nobody is logged in; the follow button checks for blank.
		uid = SharedPreferencesHelper.getString("login_user_id", "");
		circleID = getIntent().getStringExtra("circleID");
		circleName = getIntent().getStringExtra("circleName");
		if (circleName != null) {
			titleTV.setText("#" + circleName);
		}
		// Starts empty; LIST_SUCCESS fills the adapter's own list through getDatas().
		mAdapter = new NewCircleListAdapter<CircleItem>(this, new ArrayList<CircleItem>(), layoutIds, this);
		mListView.setAdapter(mAdapter);
		refresh();
	}

	/** 从第一页重新加载 */
	private void refresh() {
		start = 0;
		hasMore = true;
		loadList();
	}

	private void loadList() {
		// Without network it returns before isLoading is set, so a later scroll or sort change can
		// try again.
		if (!NetUtils.checkNetWork(getApplicationContext())) {
			PromptManager.showToast(getApplicationContext(), R.string.network_ungelivable, 1000);
			return;
		}
		isLoading = true;
		// The offset is captured now and sent back in the result map, so the handler knows whether
		// this was the first page.
		final int from = start;
		ThreadManager.execute(new Runnable() {
			@Override
			public void run() {
				// 只有名字时先按名字找到圈子
				if (StringUtils.isBlank(circleID) && StringUtils.isNotBlank(circleName)) {
					// Runs only while circleID is blank and a name is known; if the lookup returns
					// no circle, circleID stays blank and the list request below still goes out.
					Map<String, Object> one = mEngine.findOneCircle(UrlUtils.initFindOneCircle(circleName));
					if (one.get("circle") != null) {
						circleID = ((SearchCircle) one.get("circle")).getCircleListID();
					}
				}
				Map<String, Object> map = mEngine.getCircleList(UrlUtils.initCircleItemList(circleID, from, PAGE_LEN, status), uid);
				// Only code "1" counts as success; any other code, including none, reports the
				// message text, which may be null.
				if ("1".equals(map.get("code"))) {
					map.put("start", from);
					Message.obtain(mHandler, LIST_SUCCESS, map).sendToTarget();
				} else {
					Message.obtain(mHandler, LIST_FAILED, map.get("msg")).sendToTarget();
				}
			}
		});
	}

	/**
	 * Created on the main thread with the activity, so each handled message runs there and may
	 * update views and paging fields.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LIST_SUCCESS:
				isLoading = false;
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				showTop((CircleTop) map.get("circleTop"));
				List<CircleItem> items = (List<CircleItem>) map.get("circleItems");
				if (items == null) {
					items = new ArrayList<CircleItem>();
				}
				// A first-page result clears existing rows, so a refresh replaces rather than
				// appends.
				if ((Integer) map.get("start") == 0) {
					mAdapter.getDatas().clear();
				}
				mAdapter.getDatas().addAll(items);
				mAdapter.notifyDataSetChanged();
				// Next offset is the total row count: 20 rows plus a page of 13 makes start 33,
				// and 13 < 20 sets hasMore to false.
				start = mAdapter.getDatas().size();
				hasMore = items.size() >= PAGE_LEN;
				noData.setVisibility(mAdapter.getDatas().isEmpty() ? View.VISIBLE : View.GONE);
				break;
			case LIST_FAILED:
				isLoading = false;
				// Any failure stops paging until refresh sets hasMore again.
				hasMore = false;
				if (StringUtils.isNotBlank((String) msg.obj)) {
					PromptManager.showToast(getApplicationContext(), (String) msg.obj, 1000);
				}
				noData.setVisibility(mAdapter.getDatas().isEmpty() ? View.VISIBLE : View.GONE);
				break;
			case FOLLOW_SUCCESS:
				// The flag is flipped locally on success rather than read back from the server.
				isFollow = !isFollow;
				showFollow();
				PromptManager.showToast(getApplicationContext(), (String) msg.obj, 1000);
				break;
			case FOLLOW_FAILED:
				if (StringUtils.isNotBlank((String) msg.obj)) {
					PromptManager.showToast(getApplicationContext(), (String) msg.obj, 1000);
				}
				break;
			case SHARE_SUCCESS:
				Map<String, Object> share = (Map<String, Object>) msg.obj;
				String shareContent = "我分享了一组图片，点击查看更多精彩哦~";
				// The share text is the fixed sentence followed directly by the returned shareUrl;
				// the images value is used as a single image URL.
				mController.setShareContent(shareContent + share.get("shareUrl"));
				mController.setShareMedia(new UMImage(CircleActivity.this, (String) share.get("images")));
				mController.openShare(CircleActivity.this, false);
				break;
			default:
				break;
			}
		}
	};

	/** 圈子信息 */
	private void showTop(CircleTop top) {
		// Missing circle data leaves the previous header and follow state untouched.
		if (top == null) {
			return;
		}
		// Kept for the description screen, which opens only once this is set.
		circleTop = top;
		if (StringUtils.isNotBlank(top.getCircleName())) {
			circleName = top.getCircleName();
			titleTV.setText("#" + circleName);
		}
		mNums.setText(getString(R.string.circle_nums, top.getAttentionNum(), top.getPicNum(), top.getReadNum()));
		ImageLoader.getInstance().displayImage(top.getBackgroundImgUrl(), mBackground);
		// status为"1"时已关注
		isFollow = "1".equals(top.getStatus());
		// Any status other than "1", null included, shows the not-followed label.
		showFollow();
	}

	private void showFollow() {
		mFollow.setText(isFollow ? R.string.followed_txt : R.string.follow_txt);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_GoBack:
			goBack();
			break;
		case R.id.followBtn:
			if (StringUtils.isBlank(uid)) {
				PromptManager.showToast(this, "请先登录", 1000);
				break;
			}
			// A blank id means the name lookup has not finished or found nothing; the tap is then
			// ignored.
			if (StringUtils.isBlank(circleID)) {
				break;
			}
			ThreadManager.execute(new Runnable() {
				@Override
				public void run() {
					// The same request is sent whether following or unfollowing; the handler flips
					// isFollow on success.
					Map<String, Object> map = mEngine.followCircle(UrlUtils.initFollowCircle(uid, circleID), uid);
					if ("1".equals(map.get("code"))) {
						Message.obtain(mHandler, FOLLOW_SUCCESS, map.get("msg")).sendToTarget();
					} else {
						Message.obtain(mHandler, FOLLOW_FAILED, map.get("msg")).sendToTarget();
					}
				}
			});
			break;
		case R.id.circle_description:// 圈子简介
			if (circleTop != null) {
				Intent intent = new Intent(this, CircleDescriptionActivity.class);
				intent.putExtra("circleTop", circleTop);
				intent.putExtra("circleName", circleName);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/** 分享到第三方平台 */
	@Override
	public void showPop(final CircleItem item) {
		// Asks for share images of this item with qr set to "1"; only a "1" code posts
		// SHARE_SUCCESS, otherwise nothing happens.
		ThreadManager.execute(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("share_id", item.getCircleDetailID());
				paramMap.put("qr", "1");
				Map<String, Object> map = mEngine.shareImages(UrlUtils.getGetParams(ConstantValue.SHAREIMAGES, paramMap));
				if ("1".equals(map.get("code"))) {
					Message.obtain(mHandler, SHARE_SUCCESS, map).sendToTarget();
				}
			}
		});
	}

	/**
	 * 分享详情返回: 更新那一条的评论数、赞数和是否赞过
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == NewCircleListAdapter.OPEN_CIRCLE_DETAIL && data != null) {
			// CircleDetailActivity omits the position extra when its share never loaded, so -1 and
			// out-of-range values are ignored.
			int position = data.getIntExtra("position", -1);
			if (position >= 0 && position < mAdapter.getDatas().size()) {
				CircleItem item = mAdapter.getDatas().get(position);
				item.setCommentNum(data.getStringExtra("commentNum"));
				item.setNiceNum(data.getStringExtra("niceNum"));
				item.setIsLaud(data.getStringExtra("isLaud"));
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Always reports RESULT_OK with the current follow flag, whether or not it changed.
	 */
	private void goBack() {
		Intent intent = new Intent();
		intent.putExtra("hasFollow", isFollow);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through goBack so the result is set before finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
