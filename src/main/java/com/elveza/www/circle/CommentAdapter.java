/*
 * Feeds a list view with circle comments held in an adapter-owned list. updateData, addItem and
 * removeItem change that list and then call notifyDataSetChanged so the view redraws. getView
 * reuses rows through a ViewHolder, loads the avatar with Universal Image Loader, renders content
 * through InputHelper.getSpannable and formats the timestamp with DateUtils.compareDate. Tapping
 * the avatar or the name goes through goToCenter, which opens PersonCenterActivity unless the user
 * ID is "55bbs".
 */
package com.elveza.www.circle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.center.PersonCenterActivity;
import com.elveza.www.qqkeyboard.InputHelper;
import com.elveza.www.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter{
    
	private Context mContext;
	private LayoutInflater inflater;
	private List<CircleComment> circleComments;
	private DisplayImageOptions options;
	
	public CommentAdapter(Context context){
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.circleComments = new ArrayList<CircleComment>();
		// The options are built once and shared by every row, so avatars are cached in memory and
		// on disk. RGB_565 uses 2 bytes per pixel instead of 4, which drops alpha.
		this.options = new DisplayImageOptions.Builder().cacheOnDisk(true).considerExifParams(true)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	/**
	 * When refresh is true the list is replaced, and when false the page is appended. comments
	 * must not be null, or addAll throws NullPointerException.
	 */
	public void updateData(List<CircleComment> comments, boolean refresh){
		if(refresh){
			circleComments.clear();
		}
		circleComments.addAll(comments);
		notifyDataSetChanged();
	}
	
	public void removeItem(int position){
		// Positions at or past the end are ignored, so a removal that arrives after the list has
		// shrunk does nothing.
		if (circleComments.size() > 0 && position < circleComments.size()) {
			circleComments.remove(position);
			notifyDataSetChanged();
		}
	}
	
	public void addItem(CircleComment circleComment){
		circleComments.add(circleComment);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return circleComments != null ? circleComments.size() : 0;
	}

	@Override
	public CircleComment getItem(int position) {
		return circleComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id shifts after removeItem.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder  viewHolder;
		if(convertView==null){
			viewHolder = new ViewHolder();
			// The row is inflated with no parent, so the root's layout params are not taken from
			// the list, and the lint suppression covers this.
			convertView = inflater.inflate(R.layout.circle_detail_comment_item, null);
			viewHolder.userHead =(CircleImageView) convertView.findViewById(R.id.head_iv);
			viewHolder.userName = (TextView) convertView.findViewById(R.id.name_tv);
			viewHolder.content = (TextView) convertView.findViewById(R.id.comment_tv);
			viewHolder.date = (TextView) convertView.findViewById(R.id.date_tv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// final so the click listeners below capture this row's comment.
		final CircleComment comment = circleComments.get(position);
		ImageLoader.getInstance().displayImage(comment.getUserImgUrl(), viewHolder.userHead, options);
		
		viewHolder.userName.setText(comment.getUserName());
		viewHolder.content.setText(InputHelper.getSpannable(mContext.getResources(), comment.getContent()));
		//时间戳处理
		if("55bbs".equals(comment.getUserID())){
			viewHolder.date.setVisibility(View.GONE);
		}else{
			viewHolder.date.setVisibility(View.VISIBLE);
			// getDate() must be a decimal string of epoch seconds, or compareDate throws
			// NumberFormatException.
			viewHolder.date.setText(DateUtils.compareDate(comment.getDate()));
		}
		
		// Listeners are set again on every bind, so a recycled row never opens the previous
		// occupant's profile.
		viewHolder.userHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToCenter(comment.getUserID());
			}
		});
		
		viewHolder.userName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToCenter(comment.getUserID());
			}
		});
		
		return convertView;
	}
	
	/**
	 * 前往个人中心
	 */
	protected void goToCenter(String uid) {
		// A null uid passes this check and is sent as a null extra.
		if(!"55bbs".equals(uid)){
			Intent intent = new Intent(mContext, PersonCenterActivity.class);
			intent.putExtra("uid", uid);
			mContext.startActivity(intent);
		}
	}


	static class ViewHolder{
		private CircleImageView userHead;
		private TextView userName, content, date;
	}
}
