/*
 * Binds recommended users to rows with an avatar, name, follow button, share and like counts, and
 * a strip of their shared pictures. The follow button toggles following. A click reads the user's
 * current status from mDatas on a ThreadManager worker and calls the following engine to add or
 * delete. The outcome is posted to mHandler, which updates both mDatas and the button. Status "1"
 * means already followed throughout. The context must be an Activity because of the screen-width
 * lookup.
 */
package com.elveza.www.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.www.R;
import com.elveza.www.domain.RecommendUser;
import com.elveza.www.domain.SharedDetail;
import com.elveza.www.engine.ForumFollowingEngine;
import com.elveza.www.engine.impl.ForumFollowingEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.util.ScreenUtil;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class RecFriendAdapter extends SuperAdapter<RecommendUser> {
	private LayoutInflater inflater;
	private ForumFollowingEngine followingEngine;

	/**
	 * Read once when the adapter is built, so a login that changes later is not seen here.
	 */
	private String uid;

	/**
	 * Message codes sent from the worker thread to mHandler.
	 */
	private static final int FOLLOW_FAILED = -1;
	private static final int ADD_SUCCESS = 1;
	private static final int DEL_SUCCESS = 2;

	// 获取手机屏幕宽度
	private int mScreenWidth;
	private int item_width;

	public RecFriendAdapter(Context context, List<RecommendUser> mDatas, int mLayoutId) {
		super(context, mDatas, mLayoutId);
		this.inflater = LayoutInflater.from(context);

		this.followingEngine = new ForumFollowingEngineImpl();
		this.uid = SharedPreferencesHelper.getString("login_user_id", null);

		mScreenWidth = ScreenUtil.getResolution((Activity) context)[0];
		Resources res = context.getResources();
		float divider = res.getDimension(R.dimen.recommend_friend_divider) * 6;
		// Five pictures per row with six dividers around and between them; e.g. 1080 px with a 12
		// px divider gives (1080 - 72) / 5 = 201.
		item_width = Math.round(mScreenWidth - divider) / 5;
	}

	@SuppressLint("InflateParams")
	@Override
	public void convert(final SuperViewHolder viewHolder, final RecommendUser item, final int position) {
		viewHolder.setImageURL(R.id.avatar, item.getUserImg());// 头像

		viewHolder.setText(R.id.userName, item.getUserName());// 用户名

		String statue;
		// Any status other than "1", including null, counts as not followed.
		if ("1".equals(item.getStatus())) {
			statue = "已关注";
		} else {
			statue = " +关注 ";
		}

		// 关注按钮
		viewHolder.setText(R.id.followBtn, statue,
				followUser((TextView) viewHolder.getView(R.id.followBtn), item.getUserID(), position));
		viewHolder.setBackground(R.id.followBtn,
				"1".equals(item.getStatus()) ? R.drawable.recommend_friend_follow_bg : R.drawable.recommend_friend_unfollow_bg);
		viewHolder.setTextColor(R.id.followBtn,
				"1".equals(item.getStatus()) ? mContext.getResources().getColor(android.R.color.white) : mContext
						.getResources().getColor(R.color.color_e4017f));

		viewHolder.setText(R.id.shareNiceNum, new StringBuilder().append(item.getShareNum()).append("条图片分享, 被赞")
				.append(item.getNiceNum()).append("次").toString());

		// Cleared before the loop below adds one view per shared picture into the same layout.
		viewHolder.clearViewInLinearLayout(R.id.pic_layout);

		// 分享的图片
		List<SharedDetail> list = item.getShareArray();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			View view = inflater.inflate(R.layout.recommend_pic_item, null);
			ImageView iv = (ImageView) view.findViewById(R.id.pic);
			// The params object is edited in place without setLayoutParams; the size applies when
			// the view is laid out after being added.
			LayoutParams lp = iv.getLayoutParams();
			lp.width = item_width;
			lp.height = item_width;
			ImageLoader.getInstance().displayImage(list.get(i).getImgUrl(), iv);
			viewHolder.addViewToLinearLayout(R.id.pic_layout, view);
		}
	}

	private OnClickListener followUser(final TextView view, final String userID, final int position) {
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a network connection the click does nothing.
				if (NetUtils.checkNetWork(mContext)) {
					ThreadManager.execute(new Runnable() {

						@Override
						public void run() {
							// Status is read at click time from mDatas, not from the value bound
							// in convert, so repeated taps alternate between add and delete once
							// the handler has stored each result.
							RecommendUser recommendUser = mDatas.get(position);
							String status = recommendUser.getStatus();
							// 有没关注,有关注则取消
							Map<String, Object> map = null;
							if ("1".equals(status)) {
								map = followingEngine.delFollowing(UrlUtils.initDelFollowing(uid, userID), uid, mContext);
							} else {
								map = followingEngine.addFollowing(UrlUtils.initAddFollowing(uid, userID), uid, mContext);
							}

							// A code of "1" is success; any other code sends the server's msg to
							// be shown as a toast.
							String code = (String) map.get("code");

							if ("1".equals(code)) {
								FollowView followView = new FollowView(view, position);
								if ("1".equals(status)) {
									// This runs off the main thread, so view changes are handed to
									// mHandler rather than done here.
									Message.obtain(mHandler, DEL_SUCCESS, followView).sendToTarget();
								} else {
									Message.obtain(mHandler, ADD_SUCCESS, followView).sendToTarget();
								}
							} else {
								String msg = (String) map.get("msg");
								Message.obtain(mHandler, FOLLOW_FAILED, msg).sendToTarget();
							}
						}
					});
				}
			}
		};
		return listener;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			FollowView followView = null;
			switch (msg.what) {
			case FOLLOW_FAILED:
				String errorMsg = (String) msg.obj;
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
				break;
			case ADD_SUCCESS:
				// 关注成功
				followView = (FollowView) msg.obj;
				int position = followView.position;
				// The model is updated as well as the view so the next bind and the next click
				// both see the new status.
				mDatas.get(position).setStatus("1");

				followView.followTV.setText("已关注");
				followView.followTV.setTextColor(Color.WHITE);
				followView.followTV.setBackgroundResource(R.drawable.recommend_friend_follow_bg);
				break;
			case DEL_SUCCESS:
				// 取消关注成功
				followView = (FollowView) msg.obj;
				position = followView.position;
				mDatas.get(position).setStatus("0");

				followView.followTV.setText(" +关注 ");
				followView.followTV.setTextColor(mContext.getResources().getColor(R.color.color_e4017f));
				followView.followTV.setBackgroundResource(R.drawable.recommend_friend_unfollow_bg);
				break;
			}
		}
	};

	class FollowView {
		TextView followTV;
		int position;

		public FollowView() {
			super();
		}

		public FollowView(TextView followTV, int position) {
			super();
			this.followTV = followTV;
			this.position = position;
		}
	}
}
