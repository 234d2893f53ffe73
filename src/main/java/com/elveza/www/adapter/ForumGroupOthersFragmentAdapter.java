/*
 * Binds forum posts into cards with the author's avatar, name and time, a best-post badge, a title
 * with an optional red prefix, a summary, reply and view counts, and up to three square
 * thumbnails. Rows are recycled through a holder kept as the view tag, so each bind resets the
 * visibilities it changes. Each bind also sets fresh click listeners that capture the row's
 * position. The author name and avatar open the person center, the picture strip opens the picture
 * detail, and the rest of the row opens the post detail. The Context is cast to Activity, so it
 * must be an Activity.
 */
package com.elveza.www.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.activity.ForumGroupPictureDetailActivity;
import com.elveza.www.activity.ForumGroupPostDetailActivity;
import com.elveza.www.application.MyApplication;
import com.elveza.www.center.PersonCenterActivity;
import com.elveza.www.domain.ForumGroupCustom;
import com.elveza.www.domain.ForumGroupOthersItems;
import com.elveza.www.domain.ForumGroupPictureImages;
import com.elveza.www.listener.AnimateFirstDisplayListener;
import com.elveza.www.util.ScreenUtil;
import com.elveza.www.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ForumGroupOthersFragmentAdapter extends BaseAdapter {
	private List<ForumGroupOthersItems> listForumPost;
	private Context context;
	private DisplayImageOptions options;
	
	private int mScreenWidth; //屏幕宽度
	/**
	 * Side of each square thumbnail. Math.round applies to the remaining width and the integer
	 * result is then divided by 3. With a 1080 px screen, a 15 px margin and a 10 px padding, 1080
	 * - (30 + 20 + 20) = 1010, and 1010 / 3 = 336.
	 */
	private int item_width;
	private ImageLoader imageLoader;
	/**
	 * Prefix put before each title and drawn in red. A null or blank value shows the plain title.
	 */
	private String titleContent;
	
	private ForumGroupCustom forumGroupCustom;
	
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	
	public ForumGroupOthersFragmentAdapter(Context context){
		this.context = context;
		this.imageLoader = ImageLoader.getInstance();
		// Shows a placeholder while loading, for an empty or bad URI and on failure. Caches on
		// disk only, applies EXIF orientation and decodes as RGB_565.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.bg_load_img) // 设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.bg_load_img)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.bg_load_img) // 设置图片加载/解码过程中错误时候显示的图片
		.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();// 创建配置过得DisplayImageOption对象
		
		//获取屏幕宽度
		mScreenWidth = ScreenUtil.getResolution((Activity) context)[0];
		//item宽度
		item_width = Math.round(mScreenWidth-(context.getResources().getDimension(R.dimen.custom_fragment_marginLeftAndRight)*2+context.getResources().getDimensionPixelSize(R.dimen.custom_userMessage_paddingLeft)*2+context.getResources().getDimensionPixelSize(R.dimen.custom_userMessage_paddingLeft)*2))/3;
	}
	
	
	public String getTitleContent() {
		return titleContent;
	}


	public void setTitleContent(String titleContent) {
		this.titleContent = titleContent;
	}


	public void setData(List<ForumGroupOthersItems> listForumPost){
		this.listForumPost = listForumPost;
	}
	
	public List<ForumGroupOthersItems> getData(){
		return this.listForumPost;
	}


	public ForumGroupCustom getForumGroupCustom() {
		return forumGroupCustom;
	}


	public void setForumGroupCustom(ForumGroupCustom forumGroupCustom) {
		this.forumGroupCustom = forumGroupCustom;
	}


	@Override
	public int getCount() {
		return listForumPost != null ? listForumPost.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listForumPost.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;

		// A view without a tag is inflated anew.
		if(convertView != null && convertView.getTag() != null){
			mHolder = (ViewHolder) convertView.getTag();
		}else{
			mHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.forum_custom_post_item, null);

			mHolder.mHeadImg = (CircleImageView) convertView.findViewById(R.id.user_headImg);//头像
			mHolder.mAuthor = (TextView) convertView.findViewById(R.id.user_name);//用户名
			mHolder.mTime = (TextView) convertView.findViewById(R.id.user_time);//时间
			mHolder.mIsPerfect = (ImageView) convertView.findViewById(R.id.group_iv_isPerfect);//加精
			
			mHolder.mTitle = (TextView) convertView.findViewById(R.id.content_title);//内容标题
			mHolder.mSubContent = (TextView) convertView.findViewById(R.id.content);//内容

			mHolder.imageLayout = (LinearLayout) convertView.findViewById(R.id.ll_image);//帖子图片展示框
			mHolder.firstImage = (ImageView) convertView.findViewById(R.id.iv_first);//第一张图片
			mHolder.secondImage = (ImageView) convertView.findViewById(R.id.iv_second);//第二张图片
			mHolder.thirdImage = (ImageView) convertView.findViewById(R.id.iv_third);//第三张图片
			mHolder.mThirdLayout = (RelativeLayout) convertView.findViewById(R.id.rl_third);//第三张图片父布局
			mHolder.mPageViews = (TextView) convertView.findViewById(R.id.tv_pageViews);//浏览量
			mHolder.mReplyCounts = (TextView) convertView.findViewById(R.id.tv_replyCounts);//帖子回复总数
			
			mHolder.mPicCounts = (TextView) convertView.findViewById(R.id.tv_picNum);//图片总数

			//处理图区域显示
			mHolder.firstImage.getLayoutParams().width = item_width;
			// The thumbnails and the third slot's layout are made item_width square once per
			// inflated row. The holder keeps them at that size when the row is reused.
			mHolder.firstImage.getLayoutParams().height = item_width;
			mHolder.secondImage.getLayoutParams().width = item_width;
			mHolder.secondImage.getLayoutParams().height = item_width;
			mHolder.thirdImage.getLayoutParams().width = item_width;
			mHolder.thirdImage.getLayoutParams().height = item_width;
			mHolder.mThirdLayout.getLayoutParams().width = item_width;
			mHolder.mThirdLayout.getLayoutParams().height = item_width;

			convertView.setTag(mHolder);
		}

		if(listForumPost != null){
			ForumGroupOthersItems mForumPost = listForumPost.get(position);
			//头像
			String imgUrl = mForumPost.getHeadImg();
			// The avatar is loaded without this adapter's options, so it gets no placeholder set
			// here.
			imageLoader.displayImage(imgUrl, mHolder.mHeadImg);
			//用户名
			mHolder.mAuthor.setText(mForumPost.getAuthor());
			//时间
			mHolder.mTime.setText(mForumPost.getTime());
			//加精
			String isPerfect = mForumPost.getIsPerfect();
			// Only the string "1" marks a best post. Null or any other value hides the badge.
			if("1".equals(isPerfect)){
				mHolder.mIsPerfect.setVisibility(View.VISIBLE);//加精
			}else{
				mHolder.mIsPerfect.setVisibility(View.GONE);
			}
			//内容标题
			if(StringUtils.isNotBlank(getTitleContent())){
				String highlightedTitle = new StringBuilder().append(getTitleContent()).append(mForumPost.getTitle()).toString();
				SpannableStringBuilder style = new SpannableStringBuilder(highlightedTitle);
				// Opaque red covers only the prefix characters. For example, prefix "[Hot]" and
				// title "Sale" give "[Hot]Sale" with characters 0 to 4 in red.
				style.setSpan(new ForegroundColorSpan(0xFFFF0000),0,getTitleContent().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//设置颜色
				mHolder.mTitle.setText(style);
			}else{
				mHolder.mTitle.setText(mForumPost.getTitle());
			}
			//内容
			mHolder.mSubContent.setText(mForumPost.getSubContent());

			//浏览量/回复数
			mHolder.mReplyCounts.setText(mForumPost.getReplyCounts());
			mHolder.mPageViews.setText(mForumPost.getPageViews());

			//设置图片显示
			List<ForumGroupPictureImages> picList = listForumPost.get(position).getPictureImagesList();
			//图片总数
			String picTotal = mForumPost.getPicTotal();
			// picTotal, when not null, must parse as an integer. The count label appears only
			// above 3, so "5" shows it, while "3" or null hides it.
			if(null != picTotal && Integer.valueOf(picTotal) > 3){
				mHolder.mPicCounts.setVisibility(View.VISIBLE);
				mHolder.mPicCounts.setText("共"+mForumPost.getPicTotal()+"张");
			}else{
				mHolder.mPicCounts.setVisibility(View.GONE);
			}
			// All slots are reset to visible first, because a recycled row may have hidden some of
			// them for a post with fewer pictures.
			mHolder.imageLayout.setVisibility(View.VISIBLE);
			mHolder.firstImage.setVisibility(View.VISIBLE);
			mHolder.secondImage.setVisibility(View.VISIBLE);
			mHolder.thirdImage.setVisibility(View.VISIBLE);

			if(picList != null && picList.size() > 0){
				// With three or more pictures the first three are shown in the three slots.
				if(picList.size() >= 3){
					imageLoader.displayImage(picList.get(0).getImgsrc(), mHolder.firstImage,options,animateFirstListener);
					imageLoader.displayImage(picList.get(1).getImgsrc(), mHolder.secondImage,options,animateFirstListener);
					imageLoader.displayImage(picList.get(2).getImgsrc(), mHolder.thirdImage,options,animateFirstListener);
				}else if(picList.size() >= 2){
					// Two pictures fill the first two slots. INVISIBLE keeps the third slot's
					// space, so the strip's layout does not shift.
					imageLoader.displayImage(picList.get(0).getImgsrc(), mHolder.firstImage,options,animateFirstListener);
					imageLoader.displayImage(picList.get(1).getImgsrc(), mHolder.secondImage,options,animateFirstListener);
					mHolder.thirdImage.setVisibility(View.INVISIBLE);
				}else if(picList.size() >= 1){
					// One picture fills only the first slot, and the other two stay invisible but
					// keep their space.
					imageLoader.displayImage(picList.get(0).getImgsrc(), mHolder.firstImage,options,animateFirstListener);
					mHolder.secondImage.setVisibility(View.INVISIBLE);
					mHolder.thirdImage.setVisibility(View.INVISIBLE);
				}
			}else{
				// No pictures hides the whole strip and takes it out of the layout.
				mHolder.imageLayout.setVisibility(View.GONE);
			}
		}
		
		//跳转到个人中心
		mHolder.mAuthor.setOnClickListener(new View.OnClickListener() {
			// Listeners are replaced on every bind, so the captured position matches the post now
			// shown in this recycled row.
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PersonCenterActivity.class);
				intent.putExtra("uid", listForumPost.get(position).getUserId());
				// The slide transition is applied right after starting the activity, which is when
				// overridePendingTransition takes effect.
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.activity_in_right, R.anim.activity_out_left);
			}
		});

		
		//头像
		mHolder.mHeadImg.setOnClickListener(new View.OnClickListener() {

			// The avatar opens the same person center as the author name, with the same uid extra.
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PersonCenterActivity.class);
				intent.putExtra("uid", listForumPost.get(position).getUserId());
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.activity_in_right, R.anim.activity_out_left);
			}
		});
		//有图
		mHolder.imageLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logs an analytics event before opening the picture detail, passing the article
				// id as tid and the section id as fid.
				MobclickAgent.onEvent(context, "GroupToPictureDetail");
				Intent intent = new Intent(context, ForumGroupPictureDetailActivity.class);
				intent.putExtra("tid", listForumPost.get(position).getArticleId());
				intent.putExtra("fid", listForumPost.get(position).getSectionId());
				context.startActivity(intent);
			}
		});
		//点击列表空白处
		convertView.setOnClickListener(new View.OnClickListener() {

			// Taps outside the name, avatar and picture strip reach this row listener, since those
			// views consume their own clicks.
			@Override
			public void onClick(View v) {
				//进入帖子详情界面
				Intent intent = new Intent(context, ForumGroupPostDetailActivity.class);
				intent.putExtra("articleId", listForumPost.get(position).getArticleId());
				// isGroup is read from the shared MyApplication field at tap time, not at bind
				// time.
				intent.putExtra("isGroup", MyApplication.isGroup);
				context.startActivity(intent);
			}
		});

		return convertView;
	}
	
	/**
	 * Holds each row's views. It is filled once on inflation and reused through the view tag.
	 */
	static class ViewHolder{
		private CircleImageView mHeadImg;
		private TextView mAuthor;
		private TextView mTime;
		private TextView mTitle;
		private ImageView mIsPerfect;
		private TextView mSubContent;
		private TextView mReplyCounts;
		private TextView mPageViews;
		private ImageView firstImage;
		private ImageView secondImage;
		private ImageView thirdImage;
		private LinearLayout imageLayout;
		private RelativeLayout mThirdLayout;
		private TextView mPicCounts;
	}

}
