/*
 * Lists users, followers or followed, each with an avatar, a name and a follow-state button, and
 * lets the user follow or unfollow from the row. A click on the button records the row in
 * mCurIndex. addFollowing, or delFollowing after a confirm dialog, then calls the follow engine on
 * a ThreadManager thread. The worker posts the result as a Message to mHandler, which updates the
 * Fans entry at mCurIndex and redraws. setData must be called before any rows show; until then
 * getCount returns 0.
 */
package com.elveza.www.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.center.PersonCenterActivity;
import com.elveza.www.domain.Fans;
import com.elveza.www.engine.ForumFollowingEngine;
import com.elveza.www.http.NetUtils;
import com.elveza.www.listener.AnimateFirstDisplayListener;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.elveza.www.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * ClassName:OtherPersonalFollowAdapter <br/>
 * (我关注的，粉丝),取消关注和添加关注是同一个接口，以返回1为成功
 */
@SuppressLint("HandlerLeak")
public class OtherPersonalFollowAdapter extends BaseAdapter {
	private Context context;
	private List<Fans> mFans;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ForumFollowingEngine mFollowEngine;
	
	/**
	 * When true, a successful unfollow also drops the row from the list; the single-argument
	 * constructor leaves it false.
	 */
	private boolean isDelete;

	/**
	 * Message codes sent from worker threads to mHandler: a negative sign marks failure, and 4 or
	 * 5 picks the add or the delete path.
	 */
	protected static final int DELFOLLOW_SUCCESS = 5;
	protected static final int DELFOLLOW_FAILED = -5;
	protected static final int ADDFOLLOW_SUCCESS = 4;
	protected static final int ADDFOLLOW_FAILED = -4;
	
	/**
	 * Row index of the last button click; the handler reads it when the reply arrives, so it is
	 * set before the request starts.
	 */
	private int mCurIndex;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the adapter, so list
	 * changes and toasts run there rather than on the worker.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADDFOLLOW_SUCCESS:
				// "1" is the followed flag that getView checks to pick the already-followed
				// drawable.
				Fans fan1 = mFans.get(mCurIndex);
				fan1.setHasFollow("1");
				notifyDataSetChanged();
				if(StringUtils.isNotBlank((String)msg.obj))
					PromptManager.showToast(context, (String)msg.obj, 1000);
				break;
			case ADDFOLLOW_FAILED:
				if(StringUtils.isNotBlank((String)msg.obj))
					PromptManager.showToast(context, (String)msg.obj, 1000);
				break;
			case DELFOLLOW_SUCCESS:
				Fans fan = mFans.get(mCurIndex);
				fan.setHasFollow("0");
				// The flag is reset before the optional removal, so with isDelete false the row
				// stays and shows the add state.
				if(isDelete) mFans.remove(mCurIndex); //删除
				notifyDataSetChanged();
				// A toast appears only when the server sent a non-blank message; isNotBlank also
				// covers a null msg.obj.
				if(StringUtils.isNotBlank((String)msg.obj))
					PromptManager.showToast(context, (String)msg.obj, 1000);
				break;
			case DELFOLLOW_FAILED:
				if(StringUtils.isNotBlank((String)msg.obj))
					PromptManager.showToast(context, (String)msg.obj, 1000);
				break;

			default:
				break;
			}
		}
	};
	
	public OtherPersonalFollowAdapter(Context context) {
		this.context = context;
	}

	public OtherPersonalFollowAdapter(Context context, ForumFollowingEngine followEngine, boolean isDelete) {
		this.context = context;
		this.mFollowEngine = followEngine;
		this.isDelete = isDelete;
		
	}

	static class ViewHolder {
		CircleImageView headImg;
		TextView username;
		ImageView state;
	}
	
	public void setData(List<Fans> mFans) {
		this.mFans = mFans;
	}
	public List<Fans> getData() {
		return mFans;
	}
	@Override
	public int getCount() {
		return mFans != null ? mFans.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mFans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Holder reuse: the views are found once per inflated row and cached in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = View.inflate(context, R.layout.other_personal_follow_item, null);
			holder.headImg = (CircleImageView) convertView.findViewById(R.id.iv_headimg);
			holder.username = (TextView) convertView.findViewById(R.id.tv_username);
			holder.state = (ImageView) convertView.findViewById(R.id.iv_state);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mFans != null) {
			final Fans mFan = mFans.get(position);
			
			imageLoader.displayImage(mFan.getHeadUrl(), holder.headImg, animateFirstListener);
			holder.username.setText(mFan.getUserName());
			if ("1".equals(mFan.getHasFollow())) {
				holder.state.setBackgroundResource(R.drawable.myfans_already_attention); //已关注--取消关注
			} else {
				holder.state.setBackgroundResource(R.drawable.myfans_add_attention); //关注他
			}
			// Listeners are reattached on every bind, so a recycled row captures the current mFan
			// and position, not those of the item it showed before.
			holder.headImg.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens this row's user profile, passing the id under "uid"; the context must
					// be an Activity for the transition call that follows.
					Intent intent = new Intent(context, PersonCenterActivity.class);
					intent.putExtra("uid", mFan.getUserId());
					context.startActivity(intent);
					((Activity)context).overridePendingTransition(R.anim.activity_in_right,R.anim.activity_out_left);
				}
			});
			holder.username.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PersonCenterActivity.class);
					intent.putExtra("uid", mFan.getUserId());
					context.startActivity(intent);
					((Activity)context).overridePendingTransition(R.anim.activity_in_right,R.anim.activity_out_left);
				}
			});
			
			holder.state.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Saved before any request so the handler knows which entry to update.
					mCurIndex = position;
					// Unfollowing a followed user needs a confirm dialog; following goes straight
					// to the request.
					if ("1".equals(mFan.getHasFollow())) { //已关注--取消关注
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle("取消关注");
						builder.setMessage("确认要取消关注?");
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								delFollowing(mFan.getUserId());
							}
						});
						builder.create().show();
						
					} else {
						addFollowing(mFan.getUserId());
					}
					
				}
			});
			
		}
		return convertView;
	}
	
	private void addFollowing(final String otherUid) {
		// The network check runs on the caller's thread; when offline, only a toast appears and no
		// task is queued.
		if (NetUtils.checkNetWork(context)) {
			ThreadManager.execute(new Runnable() {
				@Override
				public void run() {
					// The logged-in user id from SharedPreferences goes both into the URL and in
					// as a separate argument.
					Map<String, Object> map = mFollowEngine.addFollowing(
							UrlUtils.initAddFollowing(SharedPreferencesHelper
									.getString("login_user_id", null), otherUid), 
							SharedPreferencesHelper.getString("login_user_id", null), context);
					String code = (String) map.get("code");
					String msg = (String) map.get("msg");
					// Only a code of exactly "1" counts as success; any other value, including
					// null, sends the failure message with the server's text.
					if ("1".equals(code)) {
						Message.obtain(mHandler, ADDFOLLOW_SUCCESS, msg).sendToTarget();
					} else {
						Message.obtain(mHandler, ADDFOLLOW_FAILED, msg).sendToTarget();
					}
				}
			});
			
		} else {
			PromptManager.showToast(context, R.string.network_ungelivable, 1000);
		}
	}
	
	private void delFollowing(final String otherUid) {
		if (NetUtils.checkNetWork(context)) {
			ThreadManager.execute(new Runnable() {
				@Override
				public void run() {
					// Uses the same URL builder as addFollowing; which engine method is called
					// decides the action.
					Map<String, Object> map = mFollowEngine.delFollowing(
							UrlUtils.initAddFollowing(SharedPreferencesHelper
									.getString("login_user_id", null), otherUid), 
							SharedPreferencesHelper.getString("login_user_id", null), context);
					String code = (String) map.get("code");
					String msg = (String) map.get("msg");
					if ("1".equals(code)) {
						Message.obtain(mHandler, DELFOLLOW_SUCCESS, msg).sendToTarget();
					} else {
						Message.obtain(mHandler, DELFOLLOW_FAILED, msg).sendToTarget();
					}
				}
			});
		} else {
			PromptManager.showToast(context, R.string.network_ungelivable, 1000);
		}
		
	}
	
}
