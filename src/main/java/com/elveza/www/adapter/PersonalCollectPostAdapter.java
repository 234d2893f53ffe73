/*
 * Lists saved posts with title, author, date, view count and reply count. Rows reuse their views
 * through ViewHolder. The list is set by setData and read directly by getView, and tapping an
 * author name opens that user's profile in PersonCenterActivity. The context must be an Activity,
 * since the click casts it to apply the slide transition.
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
import com.elveza.www.domain.CollectArticle;

import java.util.List;

/**
 * ClassName: 个人中心--我的收藏--我的关注的所有帖子 <br/>
 */
public class PersonalCollectPostAdapter extends BaseAdapter {
	private Context context;
	private List<CollectArticle> mCollectArticles;
	
	public PersonalCollectPostAdapter(Context context) {
		this.context = context;
	}
	public List<CollectArticle> getData() {
		return mCollectArticles;
	}
	public void setData(List<CollectArticle> mCollectArticles) {
		this.mCollectArticles = mCollectArticles;
	}
	@Override
	public int getCount() {
		return mCollectArticles != null ? mCollectArticles.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mCollectArticles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.personal_watch_post_item, null);
			
			holder.tv_title = (TextView) convertView.findViewById(R.id.watch_post_item_title);
			holder.tv_username = (TextView) convertView.findViewById(R.id.watch_post_item_user_name);
			holder.tv_date = (TextView) convertView.findViewById(R.id.watch_post_item_date);
			holder.tv_watch = (TextView) convertView.findViewById(R.id.watch_post_item_watch_nums);
			holder.tv_replay = (TextView) convertView.findViewById(R.id.watch_post_item_replay_nums);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null list leaves the recycled row untouched; getCount is 0 then, so no row is normally
		// requested.
		if (mCollectArticles != null) {
			final CollectArticle collectArticle = mCollectArticles.get(position);
			holder.tv_title.setText(collectArticle.getTitle());
			holder.tv_username.setText(collectArticle.getUserName());
			holder.tv_date.setText(collectArticle.getDate());
			// Appending "" turns the count into a String, so setText shows it as text instead of
			// taking a numeric value as a string resource id.
			holder.tv_watch.setText(collectArticle.getPageViews() + "");
			holder.tv_replay.setText(collectArticle.getReplyCounts() + "");
			
			// The listener is replaced on each bind, so the click carries the author of the row's
			// current article.
			holder.tv_username.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PersonCenterActivity.class);
					intent.putExtra("uid", collectArticle.getUserID());
					context.startActivity(intent);
					((Activity)context).overridePendingTransition(R.anim.activity_in_right,R.anim.activity_out_left);
				}
			});
		}
		return convertView;
	}
	
	static class ViewHolder {
		TextView tv_title;
		TextView tv_username;
		TextView tv_date;
		TextView tv_watch;
		TextView tv_replay;
		
	}
}
