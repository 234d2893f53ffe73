/*
 * Draws the sections of one forum group as a grid of equal-width titles and routes taps using
 * ForumGroupCustomDao. Both constructors run initView, which computes the cell width and creates
 * the DAO, so the context must be an Activity. When the DAO returns "1" for a tapped section, that
 * section is broadcast and the hosting activity finishes. Otherwise the section's posts screen
 * opens.
 */
package com.elveza.www.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.activity.ForumGroupPostsActivity;
import com.elveza.www.dao.ForumGroupCustomDao;
import com.elveza.www.domain.ForumGroupCustom;
import com.elveza.www.util.ScreenUtil;

import java.io.Serializable;
import java.util.List;

public class ForumAllPlatesGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private int screenWidth;
	private int itemWidth;
	private ForumGroupCustomDao mForumGroupCustomDao;//查询是否已经关注
	private List<ForumGroupCustom> mGridLists;
	
	public List<ForumGroupCustom> getmGridLists() {
		return mGridLists;
	}

	public void setmGridLists(List<ForumGroupCustom> mGridLists) {
		this.mGridLists = mGridLists;
	}
	
	
	
	public ForumAllPlatesGridViewAdapter(Context context){
		this.mContext = context;
		this.initView();
	}
	
	public ForumAllPlatesGridViewAdapter(Context context, List<ForumGroupCustom> lists){
		this.mContext = context;
		this.mGridLists = lists;
		this.initView();
	}
	
	private void initView(){
		screenWidth = ScreenUtil.getResolution((Activity) mContext)[0];
		mForumGroupCustomDao = new ForumGroupCustomDao(mContext);
		// getDimension returns floats, so the width is rounded rather than truncated. For example,
		// a 1080-pixel screen with 15-pixel padding and a 10-pixel margin gives (1080 - 40) / 3 =
		// 346.67, which becomes 347. The padding is subtracted twice and the margin once.
		itemWidth = Math.round((screenWidth - (mContext.getResources().getDimension(R.dimen.digest_all_gv_padding_left) * 2 + mContext.getResources().getDimension(R.dimen.digest_all_item_horizontal_margin)))/3);
	}

	@Override
	public int getCount() {
		return mGridLists != null?mGridLists.size():0;
	}

	@Override
	public Object getItem(int position) {
		return mGridLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Broadcast action that carries a chosen section to any receiver registered for it.
	 */
	private static final String ALLPLATES = "all.plates";
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if(convertView == null){
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.forum_all_plates_item_grid_item, null);
			mViewHolder.title = (TextView) convertView.findViewById(R.id.grid_item_textView);
			mViewHolder.linear = (RelativeLayout) convertView.findViewById(R.id.grid_linear_layout);
			
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// The width is written into the title's layout params on every bind, so recycled cells get
		// it too.
		mViewHolder.title.getLayoutParams().width = itemWidth;
		mViewHolder.title.setText(mGridLists.get(position).getSectionTitle()+"");
		// A new listener is set on each bind, so the position it captures matches the row
		// currently shown.
		mViewHolder.linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断是否关注了 门户，关注了当前添加，没关注当前进入详情
				if(mForumGroupCustomDao.queryIsCustom(mGridLists.get(position).getSectionId()).equals("1")){
					Bundle forum_bundle = new Bundle();
					// The section is sent as a Serializable under the key "return_custom", and the
					// activity finishes right after sending it.
					forum_bundle.putSerializable("return_custom", (Serializable) mGridLists.get(position));
					Intent intent = new Intent(ALLPLATES);
					intent.putExtras(forum_bundle);
					mContext.sendBroadcast(intent);
					((Activity)mContext).finish();
				}else{
					if(mGridLists.get(position)!=null){
						// Opens the posts screen with the section passed under the "forumGroup"
						// extra.
						Intent intent = new Intent(mContext, ForumGroupPostsActivity.class);
						intent.putExtra("forumGroup", (Serializable) mGridLists.get(position));
						mContext.startActivity(intent);
					}
				}
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		TextView title;
		RelativeLayout linear;
	}

}
