/*
 * Runs a keyword search screen. Typed text filters saved history records. The search button or a
 * tap on a history entry runs a paged network search, and scrolling to the bottom of the results
 * fetches the next page. Requests go to ThreadManager.execute and report back by posting Message
 * codes to mHandler, whose handleMessage updates the views. The click, scroll and handler paths
 * share the fields page, hasMore, isLoading and keyWord: a new search resets page to 0 and
 * hasMore, while load-more raises page first and lowers it again on failure. Any "From_Activity"
 * broadcast closes the screen.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.adapter.HistoryRecordAdapter;
import com.elveza.www.adapter.SearchResultAdapter;
import com.elveza.www.dao.HistoryRecordDao;
import com.elveza.www.domain.HistoryRecord;
import com.elveza.www.domain.SearchResult;
import com.elveza.www.engine.SearchEngine;
import com.elveza.www.engine.impl.SearchEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.SoftKeyBoardUtils;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

@SuppressLint("HandlerLeak")
public class ForumSearchActivity extends BaseActivity implements OnClickListener, OnScrollListener, OnItemClickListener {

	private ImageButton mGoBack;
	private EditText mEditText;
	private ImageButton mSearch;
	private ListView mHistory;
	private ImageButton mClear;
	private ListView mResult;
	private SearchResultAdapter mAdapter;
	private SearchEngine mEngine;
	private static final String TAG = ForumSearchActivity.class.getSimpleName();
	private View mEmptyResult;
	protected static final int SEARCH_SUCCESS = 1;
	protected static final int SEARCH_FAILED = -1;
	protected static final int LOADMORE_FAILED = -2;
	protected static final int LOADMORE_SUCCESS = 2;
	/**
	 * Acts on search outcomes by msg.what, where msg.obj holds the result list on success or the
	 * server message on failure. A page of fewer than 10 items is taken as the last one, so the
	 * footer shows its end text and hasMore blocks further loads. For example, 7 results end
	 * paging, while exactly 10 allow one more request.
	 */
	public Handler mHandler = new Handler() {

		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEARCH_SUCCESS:
				ll_result.setVisibility(View.VISIBLE);
				// A first-page result replaces the adapter data instead of appending, so a new
				// keyword never mixes with old rows.
				searchList = (List<SearchResult>) msg.obj;
				if (searchList.size() < 10) {
					mMoreTitle.setText("没有更多了");
					mMoreProgressBar.setVisibility(View.GONE);
					hasMore = false;
				}
				mAdapter.setData(searchList);
				mAdapter.notifyDataSetChanged();
				break;
			case SEARCH_FAILED:
				// The toast appears only when the server sent non-blank text, but both lists are
				// hidden and the empty view shown in every case.
				if (StringUtils.isNotBlank((String) msg.obj)) {
					PromptManager.showToast(getApplicationContext(),
							(String) msg.obj, 1000);
				}
				mEmptyResult.setVisibility(View.VISIBLE);
				ll_result.setVisibility(View.GONE);
				ll_history.setVisibility(View.GONE);
				break;
			case LOADMORE_FAILED:
				// Undoes the page++ done in onScrollStateChanged, so the next bottom scroll asks
				// for the same page again.
				isLoading = false;
				page--;
				PromptManager.showToast(ForumSearchActivity.this,
						(String) msg.obj, 1000);
				break;
			case LOADMORE_SUCCESS:
				isLoading = false;
				List<SearchResult> list = (List<SearchResult>) msg.obj;
				if (list.size() < 10) {
					mMoreTitle.setText("没有更多了");
					mMoreProgressBar.setVisibility(View.GONE);
					hasMore = false;
				}
				// Appends to the list the adapter returns, so the new rows follow the ones already
				// shown.
				mAdapter.getData().addAll(list);
				mAdapter.notifyDataSetChanged();
				// Hides the footer 3 seconds after a successful append; onScrollStateChanged shows
				// it again when the bottom is reached.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mMore.setVisibility(View.GONE);
					}
				}, 3000);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	private List<SearchResult> searchList;
	private int lastItemIndex;
	private View mMore;
	private TextView mMoreTitle;
	private ProgressBar mMoreProgressBar;
	private CharSequence mMoreDefaultTitle;
	private boolean hasMore = true;
	private boolean isLoading;
	private int page;
	private BroadcastReceiver mBroadcastReceiver;
	private LinearLayout ll_history;
	private LinearLayout ll_result;
	private HistoryRecordAdapter mHistoryAdapter;
	private HistoryRecordDao mRecordDao;
	private String keyWord;

	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.forum_post_search);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		mGoBack = (ImageButton) findViewById(R.id.im_goBack);
		mEditText = (EditText) findViewById(R.id.atcv_keyword);
		mSearch = (ImageButton) findViewById(R.id.btn_search);
		mClear = (ImageButton) findViewById(R.id.im_clear);
		mHistory = (ListView) findViewById(R.id.lv_history);
		ll_history = (LinearLayout) findViewById(R.id.ll_history);
		ll_result = (LinearLayout) findViewById(R.id.ll_result);
		mResult = (ListView) findViewById(R.id.lv_result);
		mAdapter = new SearchResultAdapter(getApplicationContext());
		mHistoryAdapter = new HistoryRecordAdapter(getApplicationContext());
		mEmptyResult = findViewById(R.id.iv_emptyView);
		mMore = View.inflate(getApplicationContext(),
				R.layout.forum_post_search_more, null);
		mMoreProgressBar = (ProgressBar) mMore.findViewById(R.id.pb_process);
		mMoreTitle = (TextView) mMore.findViewById(R.id.tv_title);
		mMoreDefaultTitle = mMoreTitle.getText();

		// The footer is added before setAdapter, which older Android versions require. Passing
		// false makes it unselectable, so taps on it are not treated as result clicks.
		mResult.addFooterView(mMore, null, false);
		mResult.setAdapter(mAdapter);
		mGoBack.setOnClickListener(this);
		mSearch.setOnClickListener(this);
		mClear.setOnClickListener(this);
		// Both lists share this activity as scroll and item listener, so those callbacks branch on
		// the view id.
		mHistory.setOnScrollListener(this);
		mHistory.setOnItemClickListener(this);
		mResult.setOnScrollListener(this);
		mResult.setOnItemClickListener(this);
		mEditText.addTextChangedListener(mTextWatcher);
	}

	@Override
	protected void initData() {
		mEngine = new SearchEngineImpl();
		mRecordDao = new HistoryRecordDao(this);
		mBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				ForumSearchActivity.this.finish();
			}
		};
		IntentFilter intentFilter = new IntentFilter("From_Activity");
		// The receiver is unregistered in onDestroy, so it lives as long as this activity.
		registerReceiver(mBroadcastReceiver, intentFilter);
		initHistory();

	}

	@Override
	protected void onDestroy() {
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		super.onDestroy();
	}

	private void initHistory() {
		List<HistoryRecord> recordListAll = mRecordDao.queryAllPage(0, 0);
		mHistoryAdapter.setData(recordListAll);
		mHistory.setAdapter(mHistoryAdapter);
		// The history panel stays hidden unless at least one record exists; a null list also
		// leaves it hidden.
		if (recordListAll != null && recordListAll.size() > 0) {
			ll_history.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// The keyboard is hidden for every click, before the click is dispatched by id.
		SoftKeyBoardUtils.hideSoftKeyBoard(getApplicationContext(), mSearch);
		switch (viewId) {
		case R.id.im_goBack:
			ForumSearchActivity.this.finish();
			break;
		case R.id.btn_search:
			ll_history.setVisibility(View.GONE);
			mEmptyResult.setVisibility(View.GONE);
			keyWord = mEditText.getText().toString().trim();
			// A keyword that is blank after trimming only shows a toast, with history and the
			// empty view already hidden above.
			if (!StringUtils.isNotBlank(keyWord)) {
				PromptManager.showToast(getApplicationContext(), "请输入搜索内容!",
						1000);
				return;
			}
			// The keyword is saved to history before the network check, so it is recorded even
			// when offline.
			HistoryRecord record = new HistoryRecord(0, keyWord);
			mRecordDao.insert(record);
			// The page is reset so the search starts from the first page; doSearch also resets
			// hasMore and the footer.
			page = 0;
			doSearch(keyWord);
			break;
		case R.id.im_clear:

			new AlertDialog.Builder(ForumSearchActivity.this)
					.setIcon(R.drawable.logo)
					.setTitle(R.string.app_name).setMessage("确认清除历史记录?")
					.setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mRecordDao.deleteAll();
							PromptManager.showToast(ForumSearchActivity.this,
									"清除成功", 1000);
							ll_history.setVisibility(View.GONE);
						}
					}).show();
			break;
		default:
			break;
		}
	}

	private void doSearch(final String key) {
		// A new search may load more pages again, whatever the last one ended with.
		hasMore = true;
		mMoreTitle.setText(mMoreDefaultTitle);
		mMoreProgressBar.setVisibility(View.VISIBLE);
		// When offline, only a toast is shown; page and the current results stay as they are.
		if (NetUtils.checkNetWork(getApplicationContext())) {
			ThreadManager.execute(new Runnable() {

				@Override
				public void run() {
					// page is read when the task runs, not when it is queued. The map is read for
					// "code", "msg" and "searchArr", and a code of "1" means success.
					Map<String, Object> map = mEngine.doSearch(UrlUtils
							.initSearchUrl(key, String.valueOf(page)));

					String code = (String) map.get("code");
					String msg = (String) map.get("msg");
					// Any other code, including a missing one, goes to SEARCH_FAILED with the
					// server's msg.
					if ("1".equals(code)) {
						Message.obtain(mHandler, SEARCH_SUCCESS,
								map.get("searchArr")).sendToTarget();
					} else {
						Message.obtain(mHandler, SEARCH_FAILED, msg)
								.sendToTarget();
					}
				}
			});
		} else {
			PromptManager
					.showToast(getApplicationContext(), "网络不给力!", 1000);
		}
	}

	/**
	 * Requests the page already raised by onScrollStateChanged, using the keyWord field.
	 */
	private void loadMore() {
		if (NetUtils.checkNetWork(getApplicationContext())) {
			ThreadManager.execute(new Runnable() {

				@Override
				public void run() {
					Map<String, Object> map = mEngine.doSearch(UrlUtils
							.initSearchUrl(keyWord, String.valueOf(page)));

					String code = (String) map.get("code");
					String msg = (String) map.get("msg");
					if ("1".equals(code)) {
						Message.obtain(mHandler, LOADMORE_SUCCESS,
								map.get("searchArr")).sendToTarget();
					} else {
						Message.obtain(mHandler, LOADMORE_FAILED, msg)
								.sendToTarget();
					}
				}
			});
		} else {
			// No message will come back on this path, so the caller's isLoading and page++ are
			// undone here.
			isLoading = false;
			page--;
			PromptManager
					.showToast(getApplicationContext(), "网络不给力!", 1000);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		SoftKeyBoardUtils.hideSoftKeyBoard(getApplicationContext(), mEditText);
		// The footer sits at position getCount(), so equality means the footer is the last visible
		// item. For example, with 10 rows at positions 0 to 9, the footer is at 10 and getCount()
		// is 10.
		if (view.getId() == R.id.lv_result
				&& lastItemIndex == mAdapter.getCount()
				&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			mMore.setVisibility(View.VISIBLE);
			if (hasMore && !isLoading) {
				// page is raised before the request is sent, and it is lowered again if the
				// load fails.
				isLoading = true;
				page++;
				loadMore();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Holds the position of the last visible item, footer included; for example, first 5 and 6
		// visible gives 10.
		lastItemIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		switch (parent.getId()) {

		case R.id.lv_history:
			// History adapter items are Strings here.
			String key = (String) parent.getItemAtPosition(position);
			// setText fires afterTextChanged, which may show the history panel; hiding it on the
			// next lines undoes that.
			mEditText.setText(key);
			mEditText.setSelection(mEditText.length());
			ll_history.setVisibility(View.GONE);
			page = 0;
			doSearch(key);
			break;
		case R.id.lv_result:
			// The footer is unselectable, so position always refers to a SearchResult row.
			SearchResult result = (SearchResult) parent
					.getItemAtPosition(position);
			Intent intent = new Intent(getApplicationContext(),
					ForumGroupPostDetailActivity.class);
			intent.putExtra("articleId", result.getArticleId());
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Filters history as the user types, and text containing a single quote skips the DAO
			// query entirely.
			String key = mEditText.getText().toString().trim();
			if (key.contains("'")) {
				return;
			}
			List<HistoryRecord> recordList = mRecordDao.queryLikePage(key, 0, 0);
			// When nothing matches, the panels are left in their current state.
			if (recordList != null && recordList.size() > 0
					&& mHistoryAdapter != null
					&& mHistoryAdapter.getData() != null) {
				ll_result.setVisibility(View.GONE);
				ll_history.setVisibility(View.VISIBLE);
				mEmptyResult.setVisibility(View.GONE);
				// The adapter's current list is cleared before the new records are set.
				mHistoryAdapter.getData().clear();
				mHistoryAdapter.setData(recordList);
				mHistoryAdapter.notifyDataSetChanged();
			}
		}
	};
}
