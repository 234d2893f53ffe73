/*
 * Binds a list of OwnDynamic posts to rows showing the author's avatar, name, title, content,
 * date, reply count and view count. The caller hands the list in through setData, and getCount
 * reports zero until then. getView reuses row views through a ViewHolder stored as the row's tag.
 * Tapping the avatar or the name starts PersonCenterActivity for that post's author, so the
 * context passed in must be an Activity.
 */
package com.elveza.www.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.center.PersonCenterActivity;
import com.elveza.www.domain.OwnDynamic;
import com.elveza.www.listener.AnimateFirstDisplayListener;
import com.elveza.www.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class PersonalDynamicListViewAdapter extends BaseAdapter{

	private Context context;
	private List<OwnDynamic> mOwnDynamics;
	/**
	 * One listener instance is shared by every avatar load this adapter starts.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public PersonalDynamicListViewAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Only replaces the reference; the caller has to call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setData(List<OwnDynamic> mOwnDynamics) {
		this.mOwnDynamics = mOwnDynamics;
	}

	public List<OwnDynamic> getData() {
		return mOwnDynamics;
	}

	@Override
	public int getCount() {
		return mOwnDynamics != null ? mOwnDynamics.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mOwnDynamics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is no recycled view; otherwise the holder cached
		// in the tag avoids repeating the findViewById lookups.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.forum_personal_dynamic_item, null);
			holder.headImg = (CircleImageView) convertView.findViewById(R.id.iv_headimg);
			holder.username = (TextView) convertView.findViewById(R.id.tv_username);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.replay = (TextView) convertView.findViewById(R.id.tv_replay);
			holder.watch = (TextView) convertView.findViewById(R.id.tv_watch);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ImageLoader imageLoader = ImageLoader.getInstance();
		
		if(null != mOwnDynamics) {
			final OwnDynamic ownDynamic = mOwnDynamics.get(position);
			imageLoader.displayImage(ownDynamic.getHeadImg(), holder.headImg, animateFirstListener);
			holder.username.setText(ownDynamic.getUserName());
			holder.title.setText(ownDynamic.getTitle());
			holder.content.setText(ownDynamic.getNewsContent());
			holder.date.setText(ownDynamic.getDate());
			// Appending an empty string turns the count into text, since a plain int passed to
			// setText would be read as a string resource id.
			holder.replay.setText(ownDynamic.getReplyCounts() + "");
			holder.watch.setText(ownDynamic.getPageViews() + "");
			
			// Listeners are set again on every bind because a recycled row would otherwise keep a
			// listener that captured the post it showed before.
			holder.headImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PersonCenterActivity.class);
					intent.putExtra("uid", ownDynamic.getAuthorId());
					// The cast below throws ClassCastException if the adapter was built with a
					// non-Activity context.
					context.startActivity(intent);
					((Activity)context).overridePendingTransition(R.anim.activity_in_right,
							R.anim.activity_out_left);
				}
			});
			
			holder.username.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PersonCenterActivity.class);
					intent.putExtra("uid", ownDynamic.getAuthorId());
					context.startActivity(intent);
					((Activity)context).overridePendingTransition(R.anim.activity_in_right,
							R.anim.activity_out_left);
				}
			});
		}
		return convertView;
	}

	static class ViewHolder{
		CircleImageView headImg;
		TextView username;
		TextView date;
		TextView title;
		TextView content;
		TextView watch;
		TextView replay;
	}
}
