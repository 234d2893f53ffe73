/*
 * Shows one page of a paged grid of forum groups and opens a group's posts when it is tapped. The
 * constructor copies every group from index curPage * pageCount to the end of the full list into
 * listForumGroups. It also registers the adapter as the item click listener of the grid passed in,
 * so that grid must be the one showing this adapter. getCount limits the visible cells to one
 * page, and a tap sends the group itself as an extra to ForumGroupPostsActivity.
 */
package com.elveza.www.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.activity.ForumGroupPostsActivity;
import com.elveza.www.domain.ForumGroup;

import java.util.ArrayList;
import java.util.List;

public class ForumGroupGridViewAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	protected static final String TAG = ForumGroupGridViewAdapter.class.getSimpleName();

	private List<ForumGroup> listForumGroup;  //全部板块
	private List<ForumGroup> listForumGroups; //单页数据
	private Context context;
	private int pageCount;  //每页显示数量
	private int pageSize;   //总页数
	private int curPage;    //当前页数

	public ForumGroupGridViewAdapter(Context context, GridView gv, List<ForumGroup> listForumGroup, int curPage, int pageCount, int pageSize) {
		this.listForumGroup = listForumGroup;
		this.curPage = curPage;
		this.pageCount = pageCount;
		this.pageSize = pageSize;
		this.context = context;
		listForumGroups = new ArrayList<ForumGroup>();

		initData();
		gv.setOnItemClickListener(this);
	}

	private void initData() {
		int gv_item_index = curPage * pageCount;
		
		// Copies to the end of the full list, not just one page. getCount is what keeps the cells
		// shown to one page.
		for(int i = gv_item_index; i < listForumGroup.size(); i++) {
			listForumGroups.add(listForumGroup.get(i));
		}

	}

	@Override
	public int getCount() {
		int itemCount = 0;
		
		// pageSize holds the total page count here, and only the last page shows the remainder.
		// With 23 groups, pageCount 8 and pageSize 3, pages 0 and 1 show 8 and page 2 shows 23 -
		// 16 = 7.
		if (curPage == pageSize - 1) {
			itemCount = listForumGroup.size() - (curPage * pageCount);
		} else {
			itemCount = pageCount;
		}

		return itemCount;
	}

	@Override
	public Object getItem(int position) {
		return listForumGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.forum_groups_item, null);
			holder.tv = (TextView) convertView.findViewById(R.id.tv_forumName);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv.setText(listForumGroups.get(position).getSectionTitle());

		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ForumGroup forumGroup = listForumGroups.get(position);
		
		Intent intent = new Intent();
		intent.putExtra("forumGroup", forumGroup);
		intent.setClass(context, ForumGroupPostsActivity.class);
		// NEW_TASK lets startActivity run when the context given is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	static class ViewHolder {
		TextView tv;
	}
}
