/*
 * Binds a list of TagDetail items to rows showing an avatar, a name, a share count and a like
 * count, recycling rows through ViewHolder. It keeps the caller's list by reference: getData
 * returns that same list so a caller can change it and then call notifyDataSetChanged, while
 * setData swaps in a new list and refreshes at once. Tapping the name or the avatar opens
 * PersonCenterActivity with the row's user id as "uid".
 */
package com.elveza.www.circle;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.center.PersonCenterActivity;
import com.elveza.www.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TagDetailAdapter extends BaseAdapter{
	private List<TagDetail> tagDetails;
	private Context mContext;
	public TagDetailAdapter(List<TagDetail> tagDetails,Context context) {
		this.tagDetails = tagDetails;
		this.mContext = context;
	}
	public void 	setData(List<TagDetail> tagDetails){
		this.tagDetails = tagDetails;
		this.notifyDataSetChanged();
	}
	public List<TagDetail> getData(){
		return this.tagDetails;
	}
	@Override
	public int getCount() {
		// A null list shows no rows rather than failing.
		return tagDetails != null? tagDetails.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return tagDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new row is inflated and has its holder stored as the view tag; a recycled row
		// reuses its holder.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.tag_detail_item, null);
			holder.userImg = (CircleImageView)convertView.findViewById(R.id.user_head);
			holder.userName = (TextView)convertView.findViewById(R.id.user_name);
			holder.sharedNum = (TextView)convertView.findViewById(R.id.shared_num);
			holder.niceNum = (TextView)convertView.findViewById(R.id.nice_num);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Final so the click listeners capture this row's item; the listeners are set again on
		// every bind, so a recycled row never opens the previous user.
		final TagDetail tagDetail = tagDetails.get(position);
		ImageLoader.getInstance().displayImage(tagDetail.getUserImg(), holder.userImg);
		holder.userName.setText(tagDetail.getName());
		// A share count of 5 shows as "5条分享".
		holder.sharedNum.setText(tagDetail.getSharedNum()+"条分享");
		holder.niceNum.setText(tagDetail.getNiceNum()+"个赞");
		
		holder.userName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,PersonCenterActivity.class);
				intent.putExtra("uid",tagDetail.getUserID());
				mContext.startActivity(intent);
			}
		});
		holder.userImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,PersonCenterActivity.class);
				intent.putExtra("uid",tagDetail.getUserID());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	static class ViewHolder{
		private CircleImageView userImg;
		private TextView userName;	// 用户昵称
		private TextView sharedNum;	//分享的数量
		private TextView niceNum;	//赞的数量
	}
}
