/*
 * Binds friend rows: tapping the avatar, name or contact-name line opens that user's personal
 * center, and the status button sends a follow request. The request runs on a worker thread using
 * the stored login uid. On code "1" it posts the row position to mHandler, which marks the row
 * followed and redraws, so convert picks the followed label, color and background.
 */
package com.elveza.www.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.elveza.www.R;
import com.elveza.www.center.Friend;
import com.elveza.www.center.PersonCenterActivity;
import com.elveza.www.engine.ForumFollowingEngine;
import com.elveza.www.engine.impl.ForumFollowingEngineImpl;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;

import java.util.List;
import java.util.Map;

public class CenterFriendAdapter extends SuperAdapter<Friend> {
	private ForumFollowingEngine followingEngine;
	private String uid;
	protected static final int FOLLOW_SUCCESS = 1;
	public CenterFriendAdapter(Context context,
			List<Friend> mDatas, int layoutId) {
		super(context, mDatas, layoutId);
		followingEngine = new ForumFollowingEngineImpl();
		// Null when no login user id is stored; it is passed as-is to the follow URL and the
		// engine.
		uid = SharedPreferencesHelper.getString("login_user_id", null);
	}

	@Override
	public void convert(SuperViewHolder viewHolder, Friend item,int position) {
		// Fresh listeners are created on every bind, each capturing the row's user id.
		viewHolder.setImageURL(R.id.user_head, item.getUserImgUrl(), goToCenter(item.getUserID()));
		viewHolder.setText(R.id.user_name, item.getUserName(), goToCenter(item.getUserID()));
		viewHolder.setText(R.id.phone_name, "手机联系人" + item.getTrueName(),goToCenter(item.getUserID()));
		// Only status "1" shows the followed label; any other value, including null, shows the
		// follow label. The follow listener is attached in both cases.
		viewHolder.setText(R.id.user_statue, "1".equals(item.getStatue()) ? "已关注":" 关注 ", followUser(item.getUserID(), position));
		viewHolder.setTextColor(R.id.user_statue, "1".equals(item.getStatue()) ? (mContext.getResources().getColor(R.color.color_333333)) : mContext.getResources().getColor(R.color.color_e4017f));
		viewHolder.setBackground(R.id.user_statue, "1".equals(item.getStatue()) ? R.drawable.new_friend_follow_bg : R.drawable.recommend_friend_unfollow_bg);
	}
	
	
	/**
	 * 用户跳转个人吧
	 * @param userID 用户id
	 * @return
	 */
	private View.OnClickListener goToCenter(final String userID) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PersonCenterActivity.class);
		        intent.putExtra("uid", userID);
		        mContext.startActivity(intent);
			}
		};
	}
	
	/**
	 * 关注用户
	 * @param userID 用户id
	 * @param position 位置
	 * @return
	 */
	private View.OnClickListener followUser(final String userID, final int position) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    ThreadManager.execute(new Runnable() {
					@Override
					public void run() {
						String url = UrlUtils.initAddFollowing(uid, userID);// 添加关注
						Map<String, Object> result_map = followingEngine.addFollowing(url, uid, mContext);
						String code=(String) result_map.get("code");
						if ("1".equals(code)) {
						    // The handler later uses the position captured at bind time to index
						    // mDatas; codes other than "1" post nothing and leave the row
						    // unchanged.
						    Message.obtain(mHandler, FOLLOW_SUCCESS, position).sendToTarget();
						}
					}
				});
			}
		};
	}
	
	/**
	 * Bound to the looper of the thread that creates the adapter; handleMessage updates the data
	 * and list there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case FOLLOW_SUCCESS:
					int position = (Integer) msg.obj;
					// Setting status "1" and notifying re-runs convert, so the row switches to the
					// followed look.
					mDatas.get(position).setStatue("1");
					notifyDataSetChanged();
					break;
				default:
					break;
			}
		}
	};
}
