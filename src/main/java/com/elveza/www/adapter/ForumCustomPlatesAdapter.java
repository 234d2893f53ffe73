/*
 * Lists forum section groups like the all-sections list. Each row's inner
 * ForumCustomPlatesGridViewAdapter also receives the custom section list, a DragAdapter and the
 * full group list. The owner must set these through the setters before drawing, because getView
 * hands over whatever they hold at bind time. Rows are appended with addItem and removed in two
 * steps: setRemove marks an index and redraws, then remove deletes that row and clears the mark.
 */
package com.elveza.www.adapter;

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
import com.elveza.www.view.ForumGroupGridView;

import java.util.List;

public class ForumCustomPlatesAdapter extends BaseAdapter {
	private List<ForumGroupCustoms> mLists;
	private Context mContext;
	private ForumCustomPlatesGridViewAdapter mGridViewAdapter;
	private int[] images;
	
	//gridview change need
	private com.elveza.www.adapter.DragAdapter mDragAdapter;
	private List<ForumGroupCustom> customLists;
	boolean isVisible = true;
	/**
	 * Index of the row marked for deletion, or -1 when none is marked. The field is public, so
	 * callers can also set it directly.
	 */
	public int remove_position = -1;
	
	public ForumCustomPlatesAdapter(Context context){
		this.mContext = context;
		images = new int[]{R.drawable.icon_shopping,R.drawable.icon_happiness,R.drawable.icon_eat_drink,R.drawable.icon_classification};
	}
	
	public List<ForumGroupCustoms> getmLists() {
		return mLists;
	}

	public void setmLists(List<ForumGroupCustoms> mLists) {
		this.mLists = mLists;
	}

	public List<ForumGroupCustom> getCustomLists() {
		return customLists;
	}

	public void setCustomLists(List<ForumGroupCustom> customLists) {
		this.customLists = customLists;
	}

	public com.elveza.www.adapter.DragAdapter getmDragAdapter() {
		return mDragAdapter;
	}

	public void setmDragAdapter(com.elveza.www.adapter.DragAdapter mDragAdapter) {
		this.mDragAdapter = mDragAdapter;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if(convertView == null){
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.forum_all_plates_item, null);
			mViewHolder.logo = (ImageView) convertView.findViewById(R.id.plate_item_logo);
			mViewHolder.title = (TextView) convertView.findViewById(R.id.plate_item_title);
			mViewHolder.mGridView = (ForumGroupGridView) convertView.findViewById(R.id.plate_item_gallery);
			
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Concatenating with an empty string shows a null section type as "null" instead of
		// throwing.
		mViewHolder.title.setText(mLists.get(position).getSectionType()+"");
		if(position < images.length){
			mViewHolder.logo.setImageResource(images[position]);
		}
		// A fresh inner adapter is built on every bind and given the current custom list, drag
		// adapter and group list, so new values set through the setters take effect on the next
		// redraw.
		if(mLists.get(position).getList() != null && mLists.get(position).getList().size()>=0){
			mGridViewAdapter = new ForumCustomPlatesGridViewAdapter(mContext);
			mGridViewAdapter.setmGridLists(mLists.get(position).getList());
			mGridViewAdapter.setmCustomLists(getCustomLists());
			mGridViewAdapter.setmDragAdapter(getmDragAdapter());
			// The whole group list is passed, not only this row's group, so the inner grid can
			// reach the sections of every group.
			mGridViewAdapter.setAllOthersLists(getmLists());

			mViewHolder.mGridView.setAdapter(mGridViewAdapter);
		}
		return convertView;
	}
	
	
	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	public int getRemove_position() {
		return remove_position;
	}

	public void setRemove_position(int remove_position) {
		this.remove_position = remove_position;
	}
	
	/**
	 * Appends to the list given to setmLists, so that list must be set and modifiable before this
	 * is called.
	 */
	public void addItem(ForumGroupCustoms customs) {
		mLists.add(customs);
		notifyDataSetChanged();
	}
	
	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}

	/**
	 * Call this only after setRemove has stored a valid index. List.remove(int) deletes by
	 * position, so calling it while remove_position is -1 throws IndexOutOfBoundsException.
	 */
	public void remove() {
		mLists.remove(remove_position);
		remove_position = -1;
		notifyDataSetChanged();
	}
	

	class ViewHolder{
		ImageView logo;
		TextView title;
		ForumGroupGridView mGridView;
	}
	
}
