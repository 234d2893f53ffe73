/*
 * Shows a list of ForumEvent items two to a row, each cell sized to about half the screen width,
 * with an image, title, days left, member count and a join button. setData supplies the list;
 * getCount turns it into rows, and getView fills row p from list indices 2p and 2p+1, hiding the
 * second cell when the list has nothing there. Tapping a cell's image or button opens one of two
 * forum activities, chosen by the event's aType, and passes aId, title and date as extras. The
 * constructor casts its context to Activity to read the screen resolution, so it needs an
 * Activity.
 */
package com.elveza.www.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.activity.ForumPostsEventsHasForumActivity;
import com.elveza.www.activity.ForumPostsEventsNoForumActivity;
import com.elveza.www.domain.ForumEvent;
import com.elveza.www.listener.AnimateFirstDisplayListener;
import com.elveza.www.util.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class EventListViewAdapter extends BaseAdapter {

	private Context context;
	private DisplayImageOptions options;
	private int screenWidth;
	/**
	 * Scratch slots overwritten on every getView call; the click listeners read from mForumEvents
	 * by position, not from these fields.
	 */
	private ForumEvent forumEvent1, forumEvent2;
	/**
	 * Width in pixels shared by both cells of a row and by their images, computed once in the
	 * constructor.
	 */
	private int mItemWidth;
	private List<ForumEvent> mForumEvents;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public EventListViewAdapter(Context context) {
		this.context = context;
		// Images show a placeholder while loading, are cached on disk, decode as RGB_565 and are
		// drawn with rounded corners of radius 10.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_load_img).cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565) 
				.displayer(new RoundedBitmapDisplayer(10)) 
				.build();
		// 获取屏幕的宽 用作自适应
		screenWidth = ScreenUtil.getResolution((Activity) context)[0];

		// Three paddings (left, middle, right) are taken from the width and the rest is split in
		// two; e.g. width 1080 and padding 20 give (1080 - 60) / 2 = 510.
		mItemWidth = Math.round((screenWidth - context.getResources()
				.getDimension(R.dimen.event_padding)*3) / 2);
	}

	public void setData(List<ForumEvent> mForumEvents) {
		this.mForumEvents = mForumEvents;
	}
	public List<ForumEvent> getData() {
		return mForumEvents;
	}

	@Override
	public int getCount() {
		// One row per pair of events, rounded up: 4 events give 2 rows, 5 give 3, and a null list
		// gives 0.
		int count = 0;
		if (mForumEvents != null) {
			if (mForumEvents.size() % 2 == 0) {
				count = mForumEvents.size() / 2;
			} else {
				count = mForumEvents.size() / 2 + 1;
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Indexes the flat event list by the given position, not by row pair.
		return mForumEvents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 一行显示两行布局
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,R.layout.fragment_event_listview_item, null);
			holder.rl_fir = (RelativeLayout) convertView
					.findViewById(R.id.rl_event_fir);
			holder.rl_sec = (RelativeLayout) convertView
					.findViewById(R.id.rl_event_sec);
			holder.iv_fir = (ImageView) convertView
					.findViewById(R.id.iv_event_fir);
			holder.iv_sec = (ImageView) convertView
					.findViewById(R.id.iv_event_sec);
			holder.tv_fir = (TextView) convertView
					.findViewById(R.id.tv_title_fir);
			holder.tv_sec = (TextView) convertView
					.findViewById(R.id.tv_title_sec);
			holder.btn_fir = (Button) convertView
					.findViewById(R.id.btn_join_fir1);
			holder.btn_sec = (Button) convertView
					.findViewById(R.id.btn_join_sec2);
			holder.time_fir=(TextView) convertView.findViewById(R.id.tv_time_fir);
			holder.time_sec=(TextView) convertView.findViewById(R.id.tv_time_sec);
			holder.num_fir=(TextView) convertView.findViewById(R.id.tv_number_fir);
			holder.num_sec=(TextView) convertView.findViewById(R.id.tv_number_sec);
			
			
			// Sizes are fixed only when a row view is first inflated; recycled rows keep them
			// because mItemWidth never changes.
			ViewGroup.LayoutParams tv_lp1 = holder.rl_fir.getLayoutParams();
			ViewGroup.LayoutParams tv_lp2 = holder.rl_sec.getLayoutParams();
			tv_lp1.width=mItemWidth;
			tv_lp2.width=mItemWidth;
			holder.rl_fir.setLayoutParams(tv_lp1);
			holder.rl_sec.setLayoutParams(tv_lp2);
			
			ViewGroup.LayoutParams lp = holder.iv_fir.getLayoutParams();
			lp.width = mItemWidth;
			// This is integer arithmetic, so it truncates before Math.round: 510 * 10 / 11 = 5100
			// / 11 = 463.
			lp.height = Math.round(mItemWidth * 10 / 11);
			ViewGroup.LayoutParams lp2 = holder.iv_sec.getLayoutParams();
			lp2.width = mItemWidth;
			lp2.height = Math.round(mItemWidth * 10 / 11);
			holder.iv_fir.setLayoutParams(lp);
			holder.iv_sec.setLayoutParams(lp2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader imageLoader=ImageLoader.getInstance();
		/**
		 * 第一个
		 */
		if (mForumEvents != null) {
			// Row p starts at list index 2p, so row 2 shows events 4 and 5.
			forumEvent1 = mForumEvents.get(position * 2);
			if (forumEvent1 != null) {
				String imgUrl=forumEvent1.getImgUrl();
				if(StringUtils.isNotBlank(imgUrl))
				{
					imageLoader.displayImage(imgUrl, holder.iv_fir,options,animateFirstListener);
				}
				holder.tv_fir.setText(forumEvent1.getTitle());
				// The date value is shown as the number of days left and also decides the button
				// state below.
				holder.time_fir.setText("剩余"+forumEvent1.getDate()+"天");
				holder.num_fir.setText(forumEvent1.getMemberNum()+"人参与");
				holder.rl_fir.setTag(forumEvent1.getAId());
				// A positive date enables the button and a zero date disables it; a negative date
				// changes neither, so the button keeps whatever state the view already had.
				if(forumEvent1.getDate()>0)
				{
					holder.btn_fir.setEnabled(true);
					holder.btn_fir.setText("参与");
				}else if(forumEvent1.getDate()==0)
				{
					holder.btn_fir.setEnabled(false);
					holder.btn_fir.setText("结束 ");
				}
				
				//为button 绑定点击事件和参数 
				holder.iv_fir.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent=null;
						// Only "0" and "1" pick an activity. Any other aType leaves intent null,
						// and the tap is ignored.
						if("0".equals(mForumEvents.get(position*2).getAType()))
						{
							intent = new Intent(context, ForumPostsEventsHasForumActivity.class);
						}
						else if("1".equals(mForumEvents.get(position*2).getAType()))
						{
							intent=new Intent(context, ForumPostsEventsNoForumActivity.class);
						}
					
						if (intent == null) return;
						intent.putExtra("aId", mForumEvents.get(position*2).getAId());
						intent.putExtra("title", mForumEvents.get(position*2).getTitle());
						intent.putExtra("date", mForumEvents.get(position*2).getDate());
						context.startActivity(intent);
					}
				});
				// Same routing as the image tap above, so the image and the button open the same
				// screen.
				holder.btn_fir.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent=null;
						if("0".equals(mForumEvents.get(position*2).getAType()))
						{
							intent = new Intent(context, ForumPostsEventsHasForumActivity.class);
						}
						else if("1".equals(mForumEvents.get(position*2).getAType()))
						{
							intent=new Intent(context, ForumPostsEventsNoForumActivity.class);
						}
						if (intent == null) return;
						intent.putExtra("aId", mForumEvents.get(position*2).getAId());
						intent.putExtra("title", mForumEvents.get(position*2).getTitle());
						intent.putExtra("date", mForumEvents.get(position*2).getDate());
						context.startActivity(intent);
						
					}
				});
			}
			// On the last row of an odd-sized list, index 2p + 1 is past the end; the exception is
			// caught and turns into a null second event, which hides the second cell.
			try {
				forumEvent2 = mForumEvents.get((position*2) + 1);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
				forumEvent2 = null;
			}

			/**
			 * 第二个
			 */
			if (forumEvent2 != null) {
				// Set explicitly because a recycled row may have had its second cell hidden
				// earlier.
				holder.rl_sec.setVisibility(View.VISIBLE);
				String imgUrl=forumEvent2.getImgUrl();
				if(StringUtils.isNotBlank(imgUrl))
				{
					imageLoader.displayImage(imgUrl, holder.iv_sec,options,animateFirstListener);
				}
				holder.tv_sec.setText(forumEvent2.getTitle());
				holder.time_sec.setText("剩余"+forumEvent2.getDate()+"天");
				holder.num_sec.setText(forumEvent2.getMemberNum()+"人参与");
				holder.rl_sec.setTag(forumEvent2.getAId());
				if(forumEvent2.getDate()>0)
				{
					holder.btn_sec.setEnabled(true);
					holder.btn_sec.setText("参与");
				}else if(forumEvent2.getDate()==0)
				{
					holder.btn_sec.setEnabled(false);
					holder.btn_sec.setText("结束 ");
				}
				holder.iv_sec.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent=null;
						// The second cell re-reads index 2p + 1 at tap time, so it uses whatever
						// list setData last supplied.
						if("0".equals(mForumEvents.get(position*2+1).getAType()))
						{
							intent = new Intent(context, ForumPostsEventsHasForumActivity.class);
						}
						else if("1".equals(mForumEvents.get(position*2+1).getAType()))
						{
							intent=new Intent(context, ForumPostsEventsNoForumActivity.class);
						}
					
						if (intent == null) return;
						intent.putExtra("aId", mForumEvents.get(position*2+1).getAId());
						intent.putExtra("title", mForumEvents.get(position*2+1).getTitle());
						intent.putExtra("date", mForumEvents.get(position*2+1).getDate());
						context.startActivity(intent);
					}
				});
				holder.btn_sec.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent=null;
						if("0".equals(mForumEvents.get(position*2+1).getAType()))
						{
							intent = new Intent(context, ForumPostsEventsHasForumActivity.class);
						}
						else if("1".equals(mForumEvents.get(position*2+1).getAType()))
						{
							intent=new Intent(context, ForumPostsEventsNoForumActivity.class);
						}
					
						if (intent == null) return;
						intent.putExtra("aId", mForumEvents.get(position*2+1).getAId());
						intent.putExtra("title", mForumEvents.get(position*2+1).getTitle());
						intent.putExtra("date", mForumEvents.get(position*2+1).getDate());
						context.startActivity(intent);
					}
				});
			} else {
				// GONE rather than INVISIBLE, so the hidden second cell takes up no space.
				holder.rl_sec.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Caches the views of the two cells, the first (fir) and second (sec), and is stored as the
	 * row's tag, so findViewById runs only once per inflated row.
	 */
	static class ViewHolder {
		RelativeLayout rl_fir, rl_sec;
		ImageView iv_fir, iv_sec;
		TextView tv_fir, tv_sec,time_fir,time_sec,num_fir,num_sec;
		Button btn_fir, btn_sec;
	}
}
