/*
 * Binds SuperCircle entries into rows that show the owner's avatar, the circle name, like and
 * share counts, and a flow of hot-label tags. The avatar and the name open PersonCenterActivity
 * for the owner's user id, and each tag opens TagDetailActivity with that tag's title and id. Rows
 * are recycled through a ViewHolder stored as the row's tag, and the tag flow is emptied and
 * rebuilt on every bind.
 */
package com.elveza.www.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.center.PersonCenterActivity;
import com.elveza.www.circle.TagDetailActivity;
import com.elveza.www.domain.HotLabel;
import com.elveza.www.domain.SuperCircle;
import com.elveza.www.view.CircleImageView;
import com.elveza.www.view.FlowLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SuperCircleAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<SuperCircle> dataList;
	private ImageLoader imageLoader=ImageLoader.getInstance();
	/**
	 * One wrap-content params object with a 30px right margin, built once and passed for every tag
	 * view added to any row.
	 */
	private ViewGroup.MarginLayoutParams lp;
	private LayoutInflater inflater;
	public SuperCircleAdapter(Context context){
		this.mContext=context;
		this.inflater=LayoutInflater.from(context);

		lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 30, 0);
	}
	
	public List<SuperCircle> getDataList() {
		return dataList;
	}
	/**
	 * Stores the given list reference as is and redraws; until this is first called, getCount
	 * reports zero rows.
	 */
	public void setDataList(List<SuperCircle> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return dataList!=null?dataList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if(null==convertView){
			mViewHolder=new ViewHolder();
			convertView=inflater.inflate(R.layout.adapter_super_circle, parent,false);
			mViewHolder.logo=(CircleImageView) convertView.findViewById(R.id.super_circle_item_circleview);
			mViewHolder.name=(TextView) convertView.findViewById(R.id.super_circle_item_title);
			mViewHolder.praise=(TextView) convertView.findViewById(R.id.super_circle_item_praise);
			mViewHolder.share=(TextView) convertView.findViewById(R.id.super_circle_item_share);
			mViewHolder.circleLayout= (FlowLayout)convertView.findViewById(R.id.circle_layout);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder=(ViewHolder) convertView.getTag();
		}
		
		// When the URL is blank no load starts, and the logo view keeps whatever it showed before.
		if(StringUtils.isNotBlank(dataList.get(position).getUserImgUrl())){
			imageLoader.displayImage(dataList.get(position).getUserImgUrl(), mViewHolder.logo);
		}

		final SuperCircle superCircle=dataList.get(position);
		mViewHolder.name.setText(superCircle.getName());
		mViewHolder.praise.setText(superCircle.getNiceNum()+" 个赞");
		mViewHolder.share.setText(superCircle.getSharedNum()+" 条分享");

		mViewHolder.logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(null!=mContext){
					Intent intent=new Intent(mContext,PersonCenterActivity.class);
					intent.putExtra("uid", superCircle.getUserID());
					mContext.startActivity(intent);
				}
			}
		});

		mViewHolder.name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(null!=mContext){
					Intent intent=new Intent(mContext,PersonCenterActivity.class);
					intent.putExtra("uid", superCircle.getUserID());
					mContext.startActivity(intent);
				}
			}
		});


		final List<HotLabel> list=superCircle.getTipArray();
		// A recycled row still holds the previous item's tags, so they are removed before this
		// item's tags are added.
		mViewHolder.circleLayout.removeAllViews();

		for (int i=0;i<list.size();i++){
			// Inflated without a parent; its layout params come from lp when it is added to the
			// flow below.
			TextView textView =(TextView) inflater.inflate(R.layout.adapter_home_square_hotlabel,null);

			textView.setText(list.get(i).getTipTitle());
			// The index is stored on the view and read back on click against the list captured for
			// this bind. Example: the third tag stores 2, so its click sends list.get(2)'s title
			// and id.
			textView.setTag(i);

			mViewHolder.circleLayout.addView(textView, lp);
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext,TagDetailActivity.class);
					int position = Integer.valueOf(v.getTag().toString());
					intent.putExtra("tagName", list.get(position).getTipTitle());
					intent.putExtra("tagId", list.get(position).getTipID());
					mContext.startActivity(intent);
				}
			});

		}
		return convertView;
	}
	
	class ViewHolder{
		CircleImageView logo;
		TextView name,praise,share;
		FlowLayout circleLayout;
	}

}
