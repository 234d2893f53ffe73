/*
 * Shows one share, with its author, text, images and like count in a list header and its comments
 * below, fetched 20 at a time as the list scrolls. Likes, comments, replies and deletes each run
 * inside a Runnable given to ThreadManager.execute and post a Message to mHandler, which updates
 * the header, the adapter and the paging fields on the main thread. replyId, set by tapping a
 * comment, decides whether the next send is a reply. A successful comment reloads from the first
 * page, while a delete removes the row locally. goBack hands the changed counts back so the
 * calling list can patch its row.
 */
package com.elveza.www.circle;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.activity.BaseActivity;
import com.elveza.www.http.NetUtils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.SoftKeyBoardUtils;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 分享详情: 分享本身(作者、文字、图片、赞)和它的评论; 可赞、评论、回复评论(点评论)、删除评论(长按自己的评论或自己分享下的评论).
 * 返回时带回列表中的位置"position"与"commentNum"、"niceNum"、"isLaud".
 */
@SuppressLint("HandlerLeak")
public class CircleDetailActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private static final String TAG = CircleDetailActivity.class.getSimpleName();
	/**
	 * Comments per page; a shorter page sets hasMore to false.
	 */
	private static final int PAGE_LEN = 20;
	private static final int DETAIL_SUCCESS = 1;
	/**
	 * Shared by every failing request here (detail, like, comment and delete alike), so any
	 * failure also stops paging.
	 */
	private static final int REQUEST_FAILED = -1;
	private static final int COMMENT_SUCCESS = 2;
	private static final int DELETE_SUCCESS = 3;
	private static final int LAUD_SUCCESS = 4;

	private ListView mListView;
	private View mHead;
	private TextView mUserName, mDate, mContent, mLaud, mCommentNum;
	private ImageView mUserHead;
	private LinearLayout mPictures;
	private EditText mCommentEt;
	private CommentAdapter mAdapter;
	private CircleEngine mEngine;

	private String sid;// 分享id
	/**
	 * Sent back unchanged in goBack; -1 when the Intent has none.
	 */
	private int position;// 在来源列表中的位置
	private String uid;
	/**
	 * Null until the first detail result; liking, the share-owner delete rule, scroll paging and
	 * goBack's extras all wait on it.
	 */
	private CircleItem circleItem;
	private String replyId;// 回复的评论id, 为空时是评论分享
	/**
	 * Next comment offset, equal to the adapter's row count after each load.
	 */
	private int start = 0;
	private boolean isLoading, hasMore = true;

	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.activity_circle_detail);
		findViewById(R.id.iv_GoBack).setOnClickListener(this);
		titleTV = (TextView) findViewById(R.id.tv_Title);
		mListView = (ListView) findViewById(R.id.listView);
		mCommentEt = (EditText) findViewById(R.id.comment_et);
		((Button) findViewById(R.id.tv_send)).setOnClickListener(this);

		// Not attached here, because addHeaderView attaches it.
		mHead = LayoutInflater.from(this).inflate(R.layout.circle_detail_head, mListView, false);
		mUserHead = (ImageView) mHead.findViewById(R.id.iv_headimg);
		mUserName = (TextView) mHead.findViewById(R.id.tv_username);
		mDate = (TextView) mHead.findViewById(R.id.tv_date);
		mContent = (TextView) mHead.findViewById(R.id.tv_content);
		mPictures = (LinearLayout) mHead.findViewById(R.id.ll_image);
		mLaud = (TextView) mHead.findViewById(R.id.circle_laud_tv);
		mCommentNum = (TextView) mHead.findViewById(R.id.commentNum_tv);
		mLaud.setOnClickListener(this);
		// Registered with null data and not selectable, so getItemAtPosition returns null for it
		// and the click handlers' null checks skip it; it also shifts ListView positions by one.
		mListView.addHeaderView(mHead, null, false);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 滑到底加载更多评论
				if (circleItem != null && firstVisibleItem + visibleItemCount >= totalItemCount && hasMore && !isLoading) {
					loadDetail(false);
				}
			}
		});
	}

	@Override
	protected void initData() {
		mEngine = new CircleEngineImpl();
		uid = SharedPreferencesHelper.getString("login_user_id", "");
		sid = getIntent().getStringExtra("sid");
		position = getIntent().getIntExtra("position", -1);
		mAdapter = new CommentAdapter(this);
		mListView.setAdapter(mAdapter);
		// The first load starts at offset 0 and also fills the header.
		loadDetail(true);
	}

	/**
	 * 取分享和一页评论; refresh为true时从第一页起
	 */
	private void loadDetail(final boolean refresh) {
		// Without network it returns before isLoading is set, so nothing is left blocked.
		if (!NetUtils.checkNetWork(getApplicationContext())) {
			PromptManager.showToast(getApplicationContext(), R.string.network_ungelivable, 1000);
			return;
		}
		isLoading = true;
		// Only a refresh resets the offset; otherwise loading continues from the current row
		// count.
		if (refresh) {
			start = 0;
		}
		final int from = start;
		ThreadManager.execute(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> map = mEngine.getShareDetail(UrlUtils.initShareDetail(sid, from, PAGE_LEN), uid);
				if ("1".equals(map.get("code"))) {
					// The flag rides in the result so the handler passes it to the adapter with
					// this page.
					map.put("refresh", refresh);
					Message.obtain(mHandler, DETAIL_SUCCESS, map).sendToTarget();
				} else {
					Message.obtain(mHandler, REQUEST_FAILED, map.get("msg")).sendToTarget();
				}
			}
		});
	}

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DETAIL_SUCCESS:
				isLoading = false;
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				// The header is redrawn only when the result contains the share.
				if (map.get("circleItem") != null) {
					showShare((CircleItem) map.get("circleItem"));
				}
				List<CircleComment> comments = (List<CircleComment>) map.get("comments");
				if (comments == null) {
					comments = new ArrayList<CircleComment>();
				}
				mAdapter.updateData(comments, (Boolean) map.get("refresh"));
				// Counts only the adapter's comments, not the header: 20 loaded plus a page of 7
				// gives 27, and 7 < 20 sets hasMore to false.
				start = mAdapter.getCount();
				hasMore = comments.size() >= PAGE_LEN;
				break;
			case REQUEST_FAILED:
				isLoading = false;
				// Paging stays off after any failure until a later successful load recomputes
				// hasMore.
				hasMore = false;
				if (StringUtils.isNotBlank((String) msg.obj)) {
					PromptManager.showToast(getApplicationContext(), (String) msg.obj, 1000);
				}
				break;
			case COMMENT_SUCCESS:
				// After a send, the input and hint return to commenting on the share and the reply
				// target is cleared.
				mCommentEt.setText("");
				mCommentEt.setHint(R.string.comment_hint);
				replyId = null;
				// Bumps the shown count at once, before the first-page reload.
				addCommentNum(1);
				// 重新取评论, 新评论带上它的id
				loadDetail(true);
				break;
			case DELETE_SUCCESS:
				// The index is the adapter position computed when the long-press happened.
				mAdapter.removeItem((Integer) msg.obj);
				addCommentNum(-1);
				break;
			case LAUD_SUCCESS:
				// "1"为赞上, 其他为取消
				String isSuccess = (String) msg.obj;
				// A missing or non-numeric count is taken as 0; e.g. "5" becomes 6 on a like, and
				// "0" stays 0 on an unlike.
				int nice = StringUtils.isNumeric(circleItem.getNiceNum()) ? Integer.parseInt(circleItem.getNiceNum()) : 0;
				nice = "1".equals(isSuccess) ? nice + 1 : Math.max(nice - 1, 0);
				circleItem.setIsLaud(isSuccess);
				circleItem.setNiceNum(nice + "");
				showLaud();
				break;
			default:
				break;
			}
		}
	};

	/** 分享本身 */
	private void showShare(CircleItem item) {
		// Images are added only on the first call, so reloads after a comment do not duplicate
		// them; text and counts are refreshed every time.
		boolean first = circleItem == null;
		circleItem = item;
		ImageLoader.getInstance().displayImage(item.getUserImgUrl(), mUserHead);
		mUserName.setText(item.getUserName());
		// Numeric dates go through DateUtils.compareDate; anything else is shown as given.
		if (StringUtils.isNumeric(item.getDate())) {
			mDate.setText(DateUtils.compareDate(item.getDate()));
		} else {
			mDate.setText(item.getDate());
		}
		mContent.setText(item.getContentText());
		mCommentNum.setText(item.getCommentNum());
		showLaud();
		if (first && item.getContentPicArray() != null) {
			for (CirclePic pic : item.getContentPicArray()) {
				ImageView imageView = new ImageView(this);
				imageView.setAdjustViewBounds(true);
				imageView.setPadding(0, 4, 0, 4);
				mPictures.addView(imageView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				ImageLoader.getInstance().displayImage(pic.getImgUrl(), imageView);
			}
		}
	}

	private void showLaud() {
		// Needs circleItem set; both callers run after it is.
		mLaud.setText(("1".equals(circleItem.getIsLaud()) ? getString(R.string.lauded_txt) : getString(R.string.laud_txt))
				+ " " + circleItem.getNiceNum());
	}

	private void addCommentNum(int add) {
		if (circleItem == null) {
			return;
		}
		// Missing or non-numeric counts become 0 and the result never drops below 0, so a delete
		// at "0" still shows "0".
		int num = StringUtils.isNumeric(circleItem.getCommentNum()) ? Integer.parseInt(circleItem.getCommentNum()) : 0;
		circleItem.setCommentNum(Math.max(num + add, 0) + "");
		mCommentNum.setText(circleItem.getCommentNum());
	}

	/**
	 * Shows the login prompt itself; callers just stop on false.
	 */
	private boolean checkLogin() {
		if (StringUtils.isBlank(uid)) {
			PromptManager.showToast(this, "请先登录", 1000);
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_GoBack:
			goBack();
			break;
		case R.id.circle_laud_tv:// 赞/取消赞
			// Requires login and a loaded share, since the handler updates circleItem's counts.
			if (!checkLogin() || circleItem == null) {
				break;
			}
			ThreadManager.execute(new Runnable() {
				@Override
				public void run() {
					// The same request likes or unlikes; the handler treats isSuccess "1" as liked
					// and anything else as unliked.
					Map<String, Object> map = mEngine.doLaud(UrlUtils.initDoLaud(uid, sid), uid);
					if ("1".equals(map.get("code"))) {
						Message.obtain(mHandler, LAUD_SUCCESS, map.get("isSuccess")).sendToTarget();
					} else {
						Message.obtain(mHandler, REQUEST_FAILED, map.get("msg")).sendToTarget();
					}
				}
			});
			break;
		case R.id.tv_send:// 评论或回复
			// Trimmed, so whitespace-only input is rejected before the login check.
			final String comment = mCommentEt.getText().toString().trim();
			if (StringUtils.isBlank(comment)) {
				PromptManager.showToast(this, "内容不得为空!", 1000);
				break;
			}
			if (!checkLogin()) {
				break;
			}
			SoftKeyBoardUtils.hideSoftKeyBoard(this, mCommentEt);
			// Captured now so tapping another comment while the request runs does not change its
			// target.
			final String rid = replyId;
			ThreadManager.execute(new Runnable() {
				@Override
				public void run() {
					Map<String, Object> map;
					if (rid == null) {
						map = mEngine.postShareComment(UrlUtils.initPostShareComment(uid, comment, sid), uid);
					} else {
						map = mEngine.replyShareComment(UrlUtils.replyShareComment(uid, comment, sid, rid), uid);
					}
					if ("1".equals(map.get("code"))) {
						Message.obtain(mHandler, COMMENT_SUCCESS).sendToTarget();
					} else {
						Message.obtain(mHandler, REQUEST_FAILED, map.get("msg")).sendToTarget();
					}
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * 点评论: 回复这条评论
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CircleComment comment = (CircleComment) parent.getItemAtPosition(position);
		if (comment == null) {
			return;
		}
		// Stays set until a send succeeds, so the next send becomes a reply to this comment.
		replyId = comment.getId();
		mCommentEt.setHint(getString(R.string.reply_to, comment.getUserName()));
		mCommentEt.requestFocus();
	}

	/**
	 * 长按自己的评论(或自己分享下的评论): 删除
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final CircleComment comment = (CircleComment) parent.getItemAtPosition(position);
		// Allowed only when logged in and either the comment's author or the share's author;
		// otherwise returning false lets the press fall through.
		if (comment == null || StringUtils.isBlank(uid)
				|| !(uid.equals(comment.getUserID()) || (circleItem != null && uid.equals(circleItem.getUserID())))) {
			return false;
		}
		// ListView positions include the header: with one header, position 3 is adapter index 2.
		final int index = position - mListView.getHeaderViewsCount();
		new AlertDialog.Builder(this).setMessage("确定删除这条评论吗?")
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ThreadManager.execute(new Runnable() {
							@Override
							public void run() {
								Map<String, Object> map = mEngine.deleteShareComment(
										UrlUtils.initDeleteShareComment(comment.getId()), uid);
								if ("1".equals(map.get("code"))) {
									Message.obtain(mHandler, DELETE_SUCCESS, index).sendToTarget();
								} else {
									Message.obtain(mHandler, REQUEST_FAILED, map.get("msg")).sendToTarget();
								}
							}
						});
					}
				}).show();
		// Returning true consumes the long-press so the item click, which would pick a reply
		// target, does not also fire.
		return true;
	}

	/** 带回评论数、赞数、是否赞过, 来源列表据此更新这一条 */
	private void goBack() {
		Intent intent = new Intent();
		// Extras go only once the share has loaded; without them CircleActivity reads position -1
		// and changes nothing.
		if (circleItem != null) {
			intent.putExtra("position", position);
			intent.putExtra("commentNum", circleItem.getCommentNum());
			intent.putExtra("niceNum", circleItem.getNiceNum());
			intent.putExtra("isLaud", circleItem.getIsLaud());
		}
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
