/*
 * Shows sections in a grid, each with a visible edit icon, and moves a tapped section from this
 * grid into the custom list shown by a DragAdapter. The owner must supply both the custom list and
 * the DragAdapter before any tap, because the click handler reads them through their getters. Both
 * lists are changed in place, so the owner's own references see each move.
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
import com.elveza.www.util.ScreenUtil;

import java.util.List;

public class ForumCustomPlatesChangeAdapter extends BaseAdapter {
	private Context mContext;
	private List<ForumGroupCustom> mGridLists;
	
	private DragAdapter dragAdapter;
	private List<ForumGroupCustom> customLists;
	
	private int screenWidth;
	private int itemWidth;
	
	public ForumCustomPlatesChangeAdapter(Context context){
		this.mContext = context;
		this.initView();
	}
	
	public ForumCustomPlatesChangeAdapter(Context context, List<ForumGroupCustom> lists){
		this.mContext = context;
		this.mGridLists = lists;
		this.initView();
	}
	
	/**
	 * Casts the context to an Activity to read the screen width, then rounds the float result of
	 * the three-column width formula to the nearest pixel.
	 */
	private void initView(){
		screenWidth = ScreenUtil.getResolution((Activity) mContext)[0];
		itemWidth = Math.round((screenWidth - (mContext.getResources().getDimension(R.dimen.digest_all_gv_padding_left) * 2 + mContext.getResources().getDimension(R.dimen.digest_all_item_horizontal_margin)))/3);
	}
	
	public List<ForumGroupCustom> getmGridLists() {
		return mGridLists;
	}

	public void setmGridLists(List<ForumGroupCustom> mGridLists) {
		this.mGridLists = mGridLists;
	}

	public List<ForumGroupCustom> getCustomLists() {
		return customLists;
	}

	public void setCustomLists(List<ForumGroupCustom> customLists) {
		this.customLists = customLists;
	}

	public DragAdapter getDragAdapter() {
		return dragAdapter;
	}

	public void setDragAdapter(DragAdapter dragAdapter) {
		this.dragAdapter = dragAdapter;
	}

	@Override
	public int getCount() {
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
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.forum_all_plates_item_grid_item, null);
			mViewHolder.title = (TextView) convertView.findViewById(R.id.grid_item_textView);
			mViewHolder.edit_attention = (ImageView) convertView.findViewById(R.id.grid_item_edit);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.title.getLayoutParams().width = itemWidth;
		mViewHolder.title.setText(mGridLists.get(position).getSectionTitle() + "");
		// The edit icon is made visible on every cell, whatever its position.
		mViewHolder.edit_attention.setVisibility(View.VISIBLE);
		mViewHolder.title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The section is added to the custom list and the drag grid is redrawn before the
				// section is removed here. Reading position after the removal would pick the next
				// item instead. For example, tapping position 1 of [A, B, C] adds B to the custom
				// list and leaves [A, C].
				getCustomLists().add(mGridLists.get(position));
				getDragAdapter().notifyDataSetChanged();
				// remove(Object) deletes the first element equal to the tapped one, so if the list
				// holds the same section twice, the earlier copy is the one removed.
				mGridLists.remove(mGridLists.get(position));
				// The redraw rebinds the listeners, so each cell's captured position matches the
				// shortened list.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView edit_attention;
		TextView title;
	}
}
