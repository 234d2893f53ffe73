/*
 * Fills each like row: the liker's avatar and name, the text DateUtils.compareDate gives for the
 * date, and the liked post's picture. The avatar and name each get a click listener from
 * goToCenter that opens that liker's PersonCenterActivity.
 */
package com.elveza.www.center;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elveza.www.R;
import com.elveza.www.adapter.SuperAdapter;
import com.elveza.www.adapter.SuperViewHolder;
import com.elveza.www.circle.DateUtils;

import java.util.List;

/**
 * @explain 新的点赞 点赞列表适配器
 */
public class NewsLaudAdapter extends SuperAdapter<NewsLaud> {

	public NewsLaudAdapter(Context context, List<NewsLaud> mDatas, int layoutId) {
		super(context, mDatas, layoutId);
	}

	@Override
	public void convert(SuperViewHolder viewHolder, final NewsLaud item, int position) {
		// Avatar and name each receive their own listener built from the same userID, so either
		// view opens the same profile.
		viewHolder.setImageURL(R.id.iv_parsePhoto, item.getUsermgUrl(), goToCenter(item.getUserID()));
		viewHolder.setText(R.id.tv_parseName, item.getUserName(), goToCenter(item.getUserID()));
		viewHolder.setText(R.id.tv_parseTime, DateUtils.compareDate(item.getDate()));
		// The post picture gets no listener; only a tap on the whole row, handled in
		// NewsLaudActivity, opens the post.
		viewHolder.setImageURL(R.id.iv_pariseContent, item.getContentPicUrl());
	}
	
	/**
	 * Returns a new listener per call, capturing userID and starting PersonCenterActivity through
	 * the adapter's mContext with a "uid" extra.
	 */
	private View.OnClickListener goToCenter(final String userID){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,PersonCenterActivity.class);								
				intent.putExtra("uid", userID);										
				mContext.startActivity(intent);
			}
		};
	}
}
