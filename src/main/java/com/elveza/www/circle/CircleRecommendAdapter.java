/*
 * Binds recommended users to list rows: avatar, name, source circle, share and like counts, and a
 * follow button whose icon reflects each item's statue, where 0 means not following and 1 means
 * following. When the network is available, a tap runs addFollowing or delFollowing from
 * CenterEngineImpl on a ThreadManager thread and then posts the outcome to mHandler. The handler
 * flips statue and refreshes the list, or toasts the server message, on the thread whose Looper it
 * was created with, so data changes and redraws stay off the worker thread.
 */
package com.elveza.www.circle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.elveza.www.R;
import com.elveza.www.adapter.SuperAdapter;
import com.elveza.www.adapter.SuperViewHolder;
import com.elveza.www.center.CenterEngine;
import com.elveza.www.center.CenterEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleRecommendAdapter extends SuperAdapter<CircleRecommend> {
	/**
	 * Message codes for mHandler; each success code carries the row position as an Integer in obj,
	 * while FOLLOW_FAILED carries the server msg string.
	 */
	protected static final int ADD_FOLLOW_SUCCESS = 2;// 关注成功
	protected static final int FOLLOW_FAILED = -3;// 关注失败
	protected static final int DELETE_FOLLOW_SUCCESS = 3;// 取消关注成功
	private String uid;
	private CenterEngine mEngine;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ADD_FOLLOW_SUCCESS:// 关注成功
				int position = (Integer) msg.obj;
				mDatas.get(position).setStatue(1);
				notifyDataSetChanged();
				break;

			case DELETE_FOLLOW_SUCCESS:// 取消关注成功
				int pos = (Integer) msg.obj;
				mDatas.get(pos).setStatue(0);
				notifyDataSetChanged();
				break;

			case FOLLOW_FAILED:// 关注/取消关注失败
				String obj = (String) msg.obj;
				Toast.makeText(mContext, (obj), Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};

	public CircleRecommendAdapter(Context context, List<CircleRecommend> datas, int layoutId) {
		super(context, datas, layoutId);
		mEngine = new CenterEngineImpl();
		// Read once at construction; if no user id is stored it stays null and is put into later
		// follow requests as is.
		uid = SharedPreferencesHelper.getString("login_user_id", null);
	}

	@Override
	public void convert(SuperViewHolder viewHolder, CircleRecommend item, int position) {
		// 用户头像
		viewHolder.setImageURL(R.id.user_head, item.getUserImg());
		viewHolder.setText(R.id.user_name, item.getUserName());
		viewHolder.setText(R.id.circle_name, ("来自" + item.getCircleName() + "圈"));
		viewHolder.setText(R.id.circle_pic_tv, item.getShareNum());
		viewHolder.setText(R.id.circle_laud_tv, item.getLaudNum() + "");
		viewHolder.setImageResource(R.id.follow_iv, R.drawable.publish04);
		viewHolder.setImageResource(R.id.follow_iv,
				item.getStatue() == 0 ? R.drawable.myfans_add_attention : R.drawable.myfans_already_attention);
		// A new listener is made on each bind and captures this row's position, which the worker
		// later uses to index mDatas.
		viewHolder.setOnClickListener(R.id.follow_iv, getOnClickListener(position));
	};

	private View.OnClickListener getOnClickListener(final int position) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a network connection the tap does nothing and shows no message.
				if (NetUtils.checkNetWork(mContext)) {
					ThreadManager.execute(new Runnable() {

						@Override
						public void run() {
							Map<String, Object> paramMap = new HashMap<String, Object>();
							CircleRecommend circleRecommend = mDatas.get(position);
							paramMap.put("uid", uid);
							paramMap.put("otherUid", circleRecommend.getUserId());
							Map<String, Object> resultMap;
							// The statue is read once before the request. That reading decides the
							// request and which success message is sent.
							final boolean following = circleRecommend.getStatue() == 1;
							if (following) {// 已经关注过，取消关注
								resultMap = mEngine.delFollowing(UrlUtils.getPostParams(paramMap), uid);
							} else {// 未关注，添加关注
								resultMap = mEngine.addFollowing(UrlUtils.getPostParams(paramMap), uid);
							}
							// On success the handler sets statue to the opposite value; e.g. a row
							// at position 3 with statue 1 gets DELETE_FOLLOW_SUCCESS with obj 3
							// and ends with statue 0 and the add-attention icon.
							String msg = (String) resultMap.get("msg");
							String ret = (String) resultMap.get("code");
							if ("1".equals(ret)) {// 返回数据为1
								if (following) {// 已经关注过，取消关注
									Message.obtain(mHandler, DELETE_FOLLOW_SUCCESS, Integer.valueOf(position))
											.sendToTarget();
								} else {// 未关注，添加关注
									Message.obtain(mHandler, ADD_FOLLOW_SUCCESS, Integer.valueOf(position))
											.sendToTarget();
								}

							} else {// 操作失败
								Message.obtain(mHandler, FOLLOW_FAILED, msg).sendToTarget();
							}
						}
					});
				}
			}
		};
	}
}
