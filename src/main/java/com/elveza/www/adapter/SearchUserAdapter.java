/*
 * Backs a list of user search results in which each row shows an avatar, a name and a follow
 * button labelled from the user's status ("1" means followed). Tapping the avatar or the name
 * opens PersonCenterActivity for that user id. Tapping the button calls followUser, which sends
 * the add or delete request on ThreadManager and, when the response code is "1", posts the row's
 * SearchUser to mHandler. The handler flips that object's status on its own thread and calls
 * notifyDataSetChanged, so the rebind relabels the button and rebuilds its listener with the new
 * state.
 */
package com.elveza.www.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.center.CenterEngine;
import com.elveza.www.center.CenterEngineImpl;
import com.elveza.www.center.PersonCenterActivity;
import com.elveza.www.domain.SearchUser;
import com.elveza.www.http.NetUtils;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.elveza.www.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//搜索用户结果适配器
public class SearchUserAdapter extends BaseAdapter{
	
	private List<SearchUser> mLists;
	private Context mContext;
	
	/**
	 * 添加关注成功
	 */
	private static final int ADD_FOLLOW_SUCCESS = 3;
	/**
	 * 取消关注成功
	 */
	private static final int DELETE_FOLLOW_SUCCESS = 4;
	
	/**
	 * Sends the follow and unfollow requests; one instance per adapter, called from worker
	 * threads.
	 */
	private CenterEngine centerEngine;
	
	/**
	 * Read once at construction and sent both as "uid" in each request and as the engine's second
	 * argument.
	 */
	private String loginUid;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the adapter, so
	 * constructing it on the UI thread is what makes the status change and notifyDataSetChanged
	 * run there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case ADD_FOLLOW_SUCCESS://添加关注成功
				// The user object was captured when the click happened, so a later setDatas
				// cannot redirect this update to a different row.
				SearchUser search = (SearchUser)msg.obj;
				search.setStatus("1");
				
				notifyDataSetChanged();
				break;
			case DELETE_FOLLOW_SUCCESS://取消关注
				SearchUser user = (SearchUser)msg.obj;
				user.setStatus("0");
				
				notifyDataSetChanged();
				break;
			}
		};
	};
	
	/**
	 * @param mContext
	 */
	public SearchUserAdapter(Context mContext) {
		this.mContext = mContext;
		mLists = new ArrayList<SearchUser>();
		loginUid = SharedPreferencesHelper.getString("login_user_id", null);
		
		centerEngine=new CenterEngineImpl();
	}

	/**
	 * @return the datas
	 */
	public List<SearchUser> getDatas() {
		return mLists;
	}

	/**
	 * @param datas the lists to set
	 * @param isAdd 是否是添加数据
	 */
	public void setDatas(List<SearchUser> datas,boolean isAdd) {
		// Appending keeps the current list object, while a refresh adopts the caller's list
		// itself, so later appends and getDatas act on that same list.
		if(isAdd){//添加数据
			mLists.addAll(datas);
		}else{//刷新
			mLists = datas;
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mLists!=null?mLists.size():0;
	}

	@Override
	public Object getItem(int position) {
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder mViewHolder;
		if(convertView==null){
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.search_user_item, parent, false);
			mViewHolder.headImg = (CircleImageView)convertView.findViewById(R.id.user_head);
			mViewHolder.name = (TextView)convertView.findViewById(R.id.user_name);
			mViewHolder.status = (Button)convertView.findViewById(R.id.user_status);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		
		final SearchUser user = mLists.get(position);
		//head img
		String tag = (String)mViewHolder.headImg.getTag();
		// The avatar's tag remembers the URL it last loaded, so a recycled row showing the same
		// image skips the reload; a different URL replaces the tag and starts a new load.
		if(!user.getUserImage().equals(tag)){
			mViewHolder.headImg.setTag(user.getUserImage());
			ImageLoader.getInstance().displayImage(user.getUserImage(), mViewHolder.headImg);
		}
		
		//name
		mViewHolder.name.setText(user.getUserName());
		
		mViewHolder.status.setText("1".equals(user.getStatus()) ? "已关注" : "+关注");
		
		//set listener
		mViewHolder.headImg.setOnClickListener(new View.OnClickListener() {//头像监听器
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,PersonCenterActivity.class);
				intent.putExtra("uid", user.getUserID());
				mContext.startActivity(intent);
			}
		});
		mViewHolder.name.setOnClickListener(new View.OnClickListener() {//昵称监听器
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,PersonCenterActivity.class);
				intent.putExtra("uid", user.getUserID());
				mContext.startActivity(intent);
			}
		});

		// Captured at bind time; a successful request rebinds the row, so the next click sees the
		// new state. Example: status "0" binds false, a click adds the follow, the handler sets
		// "1", and the rebound button reads 已关注 and will unfollow.
		final boolean hasFollow = "1".equals(user.getStatus());

		mViewHolder.status.setOnClickListener(new View.OnClickListener() {//关注监听器
			
			@Override
			public void onClick(View v) {
				followUser(hasFollow, user.getUserID(),position);		
			}
		});
		return convertView;
	}
	
	/**
	 * 添加、取消关注
	 * @param hasFollow
	 * @param uid
	 */
	protected void followUser(final boolean hasFollow,final String uid,final int positon) {
		// Without a network the click does nothing: no request is sent and no message is posted.
		if(NetUtils.checkNetWork(mContext)){
			// The row object is looked up on the calling thread, before the worker starts.
			final SearchUser target = mLists.get(positon);
			//关注和取消关注均为耗时操作，故另起线程处理
			ThreadManager.execute(new Runnable() {
				@Override
				public void run() {
					Map<String, Object> paramMap = new HashMap<String, Object>();
					paramMap.put("uid", loginUid);
					paramMap.put("otherUid", uid);
					Map<String, Object> followMap;
					if(hasFollow){//判断是否已关注，若已关注则显示取消关注
						followMap=centerEngine.delFollowing(UrlUtils.getPostParams(paramMap),loginUid);
					}else{//显示关注
						followMap=centerEngine.addFollowing(UrlUtils.getPostParams(paramMap),loginUid);
					}
					// Only code "1" updates the row; any other code leaves the status and the
					// button unchanged.
					String code = (String)followMap.get("code");
					if("1".equals(code)){
						if(hasFollow){//判断是否已关注，若已关注则显示取消关注
							Message.obtain(mHandler,DELETE_FOLLOW_SUCCESS, target).sendToTarget();
						}else{
							Message.obtain(mHandler,ADD_FOLLOW_SUCCESS, target).sendToTarget();
						}
					}
				}
			});
		}
	}

	/**
	 * Holds the three child views found once per inflated row, stored as that row's tag.
	 */
	static class ViewHolder{
		CircleImageView headImg;
		TextView name;
		Button status;
	}

}
