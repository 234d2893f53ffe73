/*
 * Fills each video row through SuperViewHolder, setting the icon from the item's image URL (left
 * unchanged when empty or already loaded) and the name from its title.
 */
package com.elveza.www.adapter;

import android.content.Context;

import com.elveza.www.R;
import com.elveza.www.domain.Video;

import java.util.List;

public class VideoAdapter extends SuperAdapter<Video> {
	
	

	public VideoAdapter(Context context,List<Video> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}


	@Override
	public void convert(SuperViewHolder viewHolder, Video item, int position) {
		viewHolder.setImageURL(R.id.videoIcon, item.getImgUrl());
		viewHolder.setText(R.id.videoName, item.getTitle());
	}

}
