/*
 * Fills each row of a message list from a NewsSecret: sender photo loaded by URL, a reply count
 * badge, relative time from DateUtils.compareDate, sender name, and content passed through
 * InputHelper.getSpannable with the app resources before display.
 */
package com.elveza.www.center;

import android.content.Context;

import com.elveza.www.R;
import com.elveza.www.adapter.SuperAdapter;
import com.elveza.www.adapter.SuperViewHolder;
import com.elveza.www.circle.DateUtils;
import com.elveza.www.qqkeyboard.InputHelper;

import java.util.List;

public class MyInformationAdapter extends SuperAdapter<NewsSecret> {

	public MyInformationAdapter(Context context, List<NewsSecret> mDatas, int layoutId) {
		super(context, mDatas, layoutId);
	}

	@Override
	public void convert(SuperViewHolder viewHolder, NewsSecret item, int position) {
        viewHolder.setImageURL(R.id.iv_informationPhoto,item.getUserImgUrl());
        // Shows the badge only when the count is positive, so 0 replies hides it while 3 shows
        // "3".
        viewHolder.setVisible(R.id.tv_informationNum, item.getResponseNum() > 0, false);
		// Text is set even when the badge is hidden, so a recycled row never keeps an old count.
		viewHolder.setText(R.id.tv_informationNum, item.getResponseNum() + "");
		viewHolder.setText(R.id.tv_informationTime, DateUtils.compareDate(item.getDate()));
		viewHolder.setText(R.id.tv_informationName, item.getUserName());
		viewHolder.setText(R.id.tv_informationContent, InputHelper.getSpannable(mContext.getResources(), item.getContent()), null);
	}
}
