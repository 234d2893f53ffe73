/*
 * Shows the plates in mGridLists as a grid of titles, all one computed width, and moves a tapped
 * plate into mCustomLists. A tap adds the item to mCustomLists and refreshes the DragAdapter
 * supplied through setmDragAdapter. It then removes the item from mGridLists and refreshes this
 * grid, so the custom list and drag adapter must be set before any title is tapped. The Context is
 * cast to Activity to read the screen width, so it must be an Activity.
 */
package com.elveza.www.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.domain.ForumGroupCustom;
import com.elveza.www.domain.ForumGroupCustoms;
import com.elveza.www.util.ScreenUtil;

import java.util.List;

public class ForumCustomPlatesGridViewAdapter extends BaseAdapter {
	private List<ForumGroupCustom> mGridLists;
	/**自定义板块*/
	private List<ForumGroupCustom> mCustomLists;
	/**全部板块*/
	private List<ForumGroupCustoms> allOthersLists;
	private Context mContext;
	private int screenWidth;
	private int itemWidth;
	private DragAdapter mDragAdapter;
	
	public ForumCustomPlatesGridViewAdapter(Context context){
		this.mContext = context;
		initView();
	}
	
	public ForumCustomPlatesGridViewAdapter(Context context,
			List<ForumGroupCustom> gridLists) {
		mContext = context;
		mGridLists = gridLists;
		initView();
	}

	private void initView(){
		// The width is rounded from float dimensions. With a 1080 px screen, a 20 px left padding
		// and a 30 px margin, (1080 - (40 + 30)) / 3 = 336.67, stored as 337.
		screenWidth = ScreenUtil.getResolution((Activity) mContext)[0];
		/**
		((ScreenWidth-(dimen/digest_all_gv_padding_left*2+dimen/digest_all_item_horizontal_margin))/3)*/			
		itemWidth = Math.round((screenWidth - ((mContext.getResources().getDimension(R.dimen.digest_all_gv_padding_left)*2) + mContext.getResources().getDimension(R.dimen.digest_all_item_horizontal_margin)))/3);
	}
	
	public List<ForumGroupCustom> getmGridLists() {
		return mGridLists;
	}

	public void setmGridLists(List<ForumGroupCustom> mGridLists) {
		this.mGridLists = mGridLists;
	}

	public List<ForumGroupCustom> getmCustomLists() {
		return mCustomLists;
	}

	public void setmCustomLists(List<ForumGroupCustom> mCustomLists) {
		this.mCustomLists = mCustomLists;
	}
	
	

	public List<ForumGroupCustoms> getAllOthersLists() {
		return allOthersLists;
	}

	public void setAllOthersLists(List<ForumGroupCustoms> allOthersLists) {
		this.allOthersLists = allOthersLists;
	}

	public DragAdapter getmDragAdapter() {
		return mDragAdapter;
	}

	public void setmDragAdapter(DragAdapter mDragAdapter) {
		this.mDragAdapter = mDragAdapter;
	}

	@Override
	public int getCount() {
		// A null grid list counts as empty.
		return mGridLists != null ? mGridLists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mGridLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder mViewHolder;
		if(convertView == null){
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.forum_all_plates_item_grid_item, null);
			mViewHolder.title = (TextView) convertView
					.findViewById(R.id.grid_item_textView);
			mViewHolder.edit_attention = (ImageView) convertView
					.findViewById(R.id.grid_item_edit);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// The width is set on every bind, not only on inflation, so recycled views get it too.
		mViewHolder.title.getLayoutParams().width = itemWidth;
		mViewHolder.title.setText(new StringBuilder().append(mGridLists.get(position).getSectionTitle()).toString());
		// The edit icon is shown on every bound cell, including recycled ones.
		mViewHolder.edit_attention.setVisibility(View.VISIBLE);
		mViewHolder.title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Adding before removing keeps position pointing at the tapped item.
				// remove(Object) then drops the first equal element from mGridLists.
				getmCustomLists().add(mGridLists.get(position));
				//通知适配器
				getmDragAdapter().notifyDataSetChanged();
				mGridLists.remove(mGridLists.get(position));
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class ViewHolder{
		TextView title; // gv item标题
		ImageView edit_attention; // 更改关注按钮
	}
	
}
