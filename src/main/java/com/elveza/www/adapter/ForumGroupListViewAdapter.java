/*
 * Binds a list of forum posts into rows showing title, summary, author, reply and view counts, a
 * best-post badge and an optional thumbnail. setData only swaps the list reference, so callers
 * refresh the list themselves afterwards. Each row's holder is kept as the view tag. Because rows
 * are recycled, every bind of a non-null post resets the badge, the thumbnail visibility and the
 * title line limit. Thumbnails go through the shared ImageLoader with this adapter's display
 * options and first-display listener.
 */
package com.elveza.www.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.domain.ForumGroupOthersItems;
import com.elveza.www.listener.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ForumGroupListViewAdapter extends BaseAdapter {
	private List<ForumGroupOthersItems> listForumPost;
	private DisplayImageOptions options;
	
	private Context context;
	
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	
	public ForumGroupListViewAdapter(Context context){
		this.context = context;
		// Shows a placeholder while loading, caches in memory and on disk, applies EXIF
		// orientation, and decodes as RGB_565, which uses 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.bg_load_img) // 设置图片在下载期间显示的图片
		.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();// 创建配置过得DisplayImageOption对象
		
	}
	
	public void setData(List<ForumGroupOthersItems> listForumPost){
		this.listForumPost = listForumPost;
	}
	
	public List<ForumGroupOthersItems> getData(){
		return this.listForumPost;
	}
	
	
	@Override
	public int getCount() {
		// A null list counts as empty.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ForumGroupPostHolder mHolder;
		
		// A view without a tag is inflated anew, as if no view were offered for reuse.
		if(convertView != null && convertView.getTag() != null){
			mHolder = (ForumGroupPostHolder) convertView.getTag();
		}else{
			mHolder = new ForumGroupPostHolder();
			convertView = View.inflate(context, R.layout.forum_posts_item, null);
			mHolder.mImageView = (ImageView) convertView.findViewById(R.id.iv_imgUrl);
			mHolder.mIsPerfect = (ImageView) convertView.findViewById(R.id.iv_isPerfect);
			
			mHolder.mTitle = (TextView) convertView.findViewById(R.id.tv_title);
			mHolder.mSubContent = (TextView) convertView.findViewById(R.id.tv_subContent);
			mHolder.mAuthor = (TextView) convertView.findViewById(R.id.tv_author);
			mHolder.mReplyCounts = (TextView) convertView.findViewById(R.id.tv_replyCounts);
			mHolder.mPageViews = (TextView) convertView.findViewById(R.id.tv_pageViews);
			
			convertView.setTag(mHolder);
		}
		
		if(listForumPost != null){
			ForumGroupOthersItems mForumPost = listForumPost.get(position);
			
			// A null entry leaves the recycled row showing whatever it last bound.
			if(mForumPost != null){
				mHolder.mTitle.setText(mForumPost.getTitle());
				mHolder.mSubContent.setText(mForumPost.getSubContent());
				mHolder.mAuthor.setText(mForumPost.getAuthor());
				mHolder.mReplyCounts.setText(mForumPost.getReplyCounts());
				mHolder.mPageViews.setText(mForumPost.getPageViews());
				
				String isPerfect = mForumPost.getIsPerfect();
				if("1".equals(isPerfect)){
					mHolder.mIsPerfect.setBackgroundResource(R.drawable.icon_best);//加精
				}else{
					// Resource id 0 clears the badge left by a previously bound best post.
					mHolder.mIsPerfect.setBackgroundResource(0);
				}
				
				// Only the first picture is used. An empty list or a null or blank imgsrc leaves
				// the row without a thumbnail.
				String imgUrl = "";
				if(mForumPost.getPictureImagesList() != null && mForumPost.getPictureImagesList().size() > 0){
					imgUrl = mForumPost.getPictureImagesList().get(0).getImgsrc();
				}
				
				//设置图片显示
				if(StringUtils.isNotBlank(imgUrl)){
					// With a thumbnail the title may take two lines. Without one, the image is
					// taken out of the layout and the title is held to one line.
					mHolder.mImageView.setVisibility(View.VISIBLE);
					mHolder.mTitle.setMaxLines(2);
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.displayImage(imgUrl, mHolder.mImageView, options, animateFirstListener);
				}else{
					mHolder.mImageView.setVisibility(View.GONE);
					mHolder.mTitle.setMaxLines(1);
				}
			}
		}
		
		return convertView;
	}
	
	static class ForumGroupPostHolder{
		private TextView mTitle;
		private TextView mSubContent;
		private TextView mAuthor;
		private TextView mReplyCounts;
		private TextView mPageViews;
		private ImageView mIsPerfect;
		private ImageView mImageView;
	}

}
