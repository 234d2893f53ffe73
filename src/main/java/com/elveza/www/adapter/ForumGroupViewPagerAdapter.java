/*
 * Grid adapter that shows one page of forum groups as square text cells, for a pager where each
 * page holds pageItemCount items. The paging constructor copies the groups from the page's first
 * index onward, and getCount caps how many of them are shown.
 */
package com.elveza.www.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.domain.ForumGroup;

import java.util.ArrayList;
import java.util.List;

public class ForumGroupViewPagerAdapter extends BaseAdapter {

	private Context context;
	private List<ForumGroup> list;
	private int pageIndex;// 当前第几页
	private int pageItemCount;// 每页有几个子项
	private int totalCount;// 总子项个数
	private int mItemWidth;// 每个item的宽度

	public ForumGroupViewPagerAdapter(Context context, List<ForumGroup> list) {
		this.context = context;
		this.list = list;
	}

	public ForumGroupViewPagerAdapter(Context context, List<ForumGroup> list,
			int pageIndex, int pageItemCount, int itemWidth) {
		this.context = context;
		this.pageItemCount = pageItemCount;
		this.pageIndex = pageIndex;
		this.mItemWidth = itemWidth;
		this.list = new ArrayList<ForumGroup>();
		this.totalCount = list.size();
		// First global index of the page; for example, page 2 with 4 items per page starts at 8.
		int curPageIndex = this.pageIndex * this.pageItemCount;
		// All remaining items are copied and getCount limits how many are shown; local position 0
		// is global index curPageIndex.
		for (int i = curPageIndex; i < totalCount; i++) {
			this.list.add(list.get(i));
		}
	}

	@Override
	public int getCount() {
		// pageItemCount must be above zero or this throws ArithmeticException. With 10 items and 4
		// per page, pages 0 and 1 show 4, and page 2 (10 / 4 = 2) shows 10 - 8 = 2.
		int pageSize = (totalCount / pageItemCount);
		return pageIndex == pageSize ? (totalCount - (pageIndex * pageItemCount))
				: pageItemCount;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ForumGroupGridViewAdapter.ViewHolder holder = null;
		if (convertView == null) {
			holder = new ForumGroupGridViewAdapter.ViewHolder();
			convertView = View.inflate(context, R.layout.forum_groups_item, null);
			holder.tv = (TextView) convertView.findViewById(R.id.tv_forumName);
			ViewGroup.LayoutParams lp = holder.tv.getLayoutParams();
			// Cells are made square, mItemWidth on each side.
			lp.width = mItemWidth;
			lp.height = mItemWidth;
			holder.tv.setLayoutParams(lp);
			convertView.setTag(holder);
		} else {
			holder = (ForumGroupGridViewAdapter.ViewHolder) convertView.getTag();
		}
		holder.tv.setText(list.get(position).getSectionTitle());
		return convertView;
	}

}
