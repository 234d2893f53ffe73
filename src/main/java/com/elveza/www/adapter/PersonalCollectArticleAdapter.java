/*
 * Binds saved articles to rows that hold an optional image, a title and a summary, and recycles
 * rows through a tagged holder. setData only stores the list, so the caller calls
 * notifyDataSetChanged afterwards. A null list gives zero rows.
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
import com.elveza.www.domain.CollectInformation;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 个人中心--我的收藏--收藏的资讯：图片、标题、摘要
 */
public class PersonalCollectArticleAdapter extends BaseAdapter {
	private Context context;
	private List<CollectInformation> mArticles;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public PersonalCollectArticleAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<CollectInformation> mArticles) {
		this.mArticles = mArticles;
	}

	@Override
	public int getCount() {
		return mArticles != null ? mArticles.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mArticles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// No parent is passed, so the root's layout_ attributes are ignored and the list
			// supplies its own sizing.
			convertView = View.inflate(context, R.layout.forum_article_item, null);
			holder.fl_img = (FrameLayout) convertView.findViewById(R.id.article_fl_img);
			holder.iv_img = (ImageView) convertView.findViewById(R.id.article_iv_img);
			holder.tv_title = (TextView) convertView.findViewById(R.id.article_tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.article_tv_content);
			// The holder is stored on the row so that recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CollectInformation article = mArticles.get(position);
		holder.tv_title.setText(article.getTitle());
		holder.tv_content.setText(article.getSubContent());
		// 没有图片的资讯不占图片位
		if (StringUtils.isNotBlank(article.getImgUrl())) {
			holder.fl_img.setVisibility(View.VISIBLE);
			imageLoader.displayImage(article.getImgUrl(), holder.iv_img);
		} else {
			// Hiding the frame in this branch also resets recycled rows that last showed an image.
			// StringUtils.isNotBlank treats null, empty and whitespace-only URLs alike.
			holder.fl_img.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches the four child views of one row.
	 */
	static class ViewHolder {
		FrameLayout fl_img;
		ImageView iv_img;
		TextView tv_title;
		TextView tv_content;
	}
}
