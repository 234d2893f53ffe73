/*
 * Fills the headline article list with one row per ArticleList, showing the title, the summary, an
 * optional picture and a video marker. setData keeps the caller's list object and getData returns
 * that same object, so the caller can append to it. Neither method calls notifyDataSetChanged, so
 * the caller refreshes the adapter after changing the data. Rows reuse inflated views through a
 * ViewHolder stored in the view's tag.
 */
package com.elveza.www.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.domain.ArticleList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 头条文章列表：图片（视频带标记）、标题、摘要
 */
public class ArticleListViewAdapter extends BaseAdapter {
	private Context context;
	private List<ArticleList> mArticleLists;
	/**
	 * A shared ImageLoader instance that loads article pictures into the row's ImageView.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public ArticleListViewAdapter(Context context) {
		this.context = context;
	}

	public List<ArticleList> getData() {
		return mArticleLists;
	}

	/** 保留调用者的列表：ArticleFragment 往 getData() 里加数据 */
	public void setData(List<ArticleList> mArticleLists) {
		this.mArticleLists = mArticleLists;
	}

	@Override
	public int getCount() {
		// Returns 0 until a list is set, so the adapter can be attached to the list view before
		// any data arrives.
		return mArticleLists != null ? mArticleLists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mArticleLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated once and their children are cached in the ViewHolder; recycled rows
		// get the holder back through getTag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.forum_article_item, null);
			holder.fl_img = (FrameLayout) convertView.findViewById(R.id.article_fl_img);
			holder.iv_img = (ImageView) convertView.findViewById(R.id.article_iv_img);
			holder.iv_video = (ImageView) convertView.findViewById(R.id.article_iv_video);
			holder.tv_title = (TextView) convertView.findViewById(R.id.article_tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.article_tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ArticleList article = mArticleLists.get(position);
		holder.tv_title.setText(article.getTitle());
		holder.tv_content.setText(article.getSummary());
		// 没有图片的文章不占图片位
		if (StringUtils.isNotBlank(article.getImgUrl())) {
			// Visibility is set in both branches because a recycled row may still carry the
			// previous article's picture state.
			holder.fl_img.setVisibility(View.VISIBLE);
			imageLoader.displayImage(article.getImgUrl(), holder.iv_img);
		} else {
			holder.fl_img.setVisibility(View.GONE);
		}
		// adType 5 是视频
		holder.iv_video.setVisibility("5".equals(article.getAdType()) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	static class ViewHolder {
		FrameLayout fl_img;
		ImageView iv_img;
		ImageView iv_video;
		TextView tv_title;
		TextView tv_content;
	}
}
