/*
 * Shows the followed forum sections as a grid of square text tiles, three per row. The tile side
 * is computed once from the screen width. setData swaps the list without redrawing, and getView
 * reads the list directly, so it must be non-null whenever getCount is above zero.
 */
package com.elveza.www.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.domain.ForumGroupCustom;
import com.elveza.www.util.ScreenUtil;

import java.util.List;

/**
 * ClassName: 个人中心--我的收藏--我关注的板块 <br/>
 */
public class PersonalCollectGroupAdapter extends BaseAdapter {

	private Context context;

	private List<ForumGroupCustom> forumGroups;

	private int mItemWidth;

	public PersonalCollectGroupAdapter(Context context) {
		this.context = context;
		int[] size = ScreenUtil.getResolution((Activity) context);
		int screenWidth = size[0];
		// Screen width minus both paddings and both right margins, split in three. For example,
		// 1080 px with 24 px padding and a 12 px margin gives (1080 - 72) / 3 = 336.
		mItemWidth = Math.round((float) ((screenWidth - (context.getResources()
				.getDimension(R.dimen.group_page_vp_padding_left) * 2.0f + context
				.getResources().getDimension(
						R.dimen.group_page_vp_item_horizontal_margin_right) * 2.0f)) / 3.0));
	}

	public void setData(List<ForumGroupCustom> forumGroups) {
		this.forumGroups = forumGroups;
	}

	public List<ForumGroupCustom> getData() {
		return forumGroups;
	}

	@Override
	public int getCount() {
		return forumGroups != null ? forumGroups.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return forumGroups.get(position);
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
			convertView = View.inflate(context, R.layout.forum_groups_item, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_forumName);
			// Setting width and height to the same value makes the tile square; this happens only
			// at inflate time, since recycled rows keep their params.
			ViewGroup.LayoutParams lp = holder.tv_title.getLayoutParams();
			lp.width = mItemWidth;
			lp.height = mItemWidth;
			holder.tv_title.setLayoutParams(lp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ForumGroupCustom mForumGroup = forumGroups.get(position);
		holder.tv_title.setText(mForumGroup.getSectionTitle());
		return convertView;
	}

	static class ViewHolder {
		TextView tv_title;
	}

}
