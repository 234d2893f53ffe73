/*
 * Lists forum section groups, one row per group, with a title, an icon chosen by row index and a
 * nested grid of that group's sections. getView builds a new ForumAllPlatesGridViewAdapter from
 * the row's group list and attaches it to the row's grid, so taps on the cells are handled by that
 * inner adapter. The caller supplies the groups through setmLists.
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
import com.elveza.www.domain.ForumGroupCustoms;
import com.elveza.www.view.ForumGroupGridView;

import java.util.List;

public class ForumAllPlatesAdapter extends BaseAdapter{
	private List<ForumGroupCustoms> mLists;
	private Context mContext;
	private ForumAllPlatesGridViewAdapter mAdapter;
	private int[] images;
	
	public ForumAllPlatesAdapter(Context context){
		this.mContext = context;
		//图片资源
		images = new int[]{R.drawable.icon_shopping,R.drawable.icon_happiness,R.drawable.icon_eat_drink,R.drawable.icon_classification};
	}
	
	public List<ForumGroupCustoms> getmLists() {
		return mLists;
	}

	public void setmLists(List<ForumGroupCustoms> mLists) {
		this.mLists = mLists;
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
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Concatenating with an empty string shows a null section type as the text "null" instead
		// of throwing.
		mViewHolder.title.setText(mLists.get(position).getSectionType()+"");
		// Rows at index 4 or later get no icon from this array and keep whatever the layout or a
		// recycled row left.
		if(position < images.length){//图片资源放到数组里按位置显示
			mViewHolder.logo.setImageResource(images[position]);
		}
		// The size test passes for every list, so a row gets a new inner adapter whenever its
		// group list is non-null, including when it is empty.
		if(mLists.get(position).getList() != null && mLists.get(position).getList().size()>=0){
			// A new inner adapter is created on each bind, and the mAdapter field ends up holding
			// the one for the row bound most recently.
			mAdapter = new ForumAllPlatesGridViewAdapter(mContext);
			mAdapter.setmGridLists(mLists.get(position).getList());
			mViewHolder.mGridView.setAdapter(mAdapter);
		}
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView logo;
		TextView title;
		ForumGroupGridView mGridView;
	}
	
}
