/*
 * Binds one follower row: the avatar loaded from getUserPic, the name, and the text
 * DateUtils.compareDate produces from the follower's date string. SuperAdapter supplies the view
 * holder and calls convert for each position.
 */
package com.elveza.www.center;

import android.content.Context;

import com.elveza.www.R;
import com.elveza.www.adapter.SuperAdapter;
import com.elveza.www.adapter.SuperViewHolder;
import com.elveza.www.circle.DateUtils;

import java.util.List;

/**
 * @explain 新的关注 列表适配器
 */
public class NewsFollowerAdapter extends SuperAdapter<NewsFollower> {

	public NewsFollowerAdapter(Context context, List<NewsFollower> mDatas,
			int layoutId) {
		super(context, mDatas, layoutId);
	}

	@Override
	public void convert(SuperViewHolder viewHolder, NewsFollower item, int position) {
		viewHolder.setImageURL(R.id.user_head, item.getUserPic());
		viewHolder.setText(R.id.user_name, item.getUserName());
		viewHolder.setText(R.id.user_time, DateUtils.compareDate(item.getDate()));
	}
}
