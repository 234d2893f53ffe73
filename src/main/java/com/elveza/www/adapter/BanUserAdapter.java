/*
 * Lists blocked users with an avatar and a name, one row per BanUser. The list comes from the
 * constructor or from setData, and a null list shows no rows. Rows reuse inflated views through a
 * ViewHolder stored in the tag, and avatars load through the shared ImageLoader.
 */
package com.elveza.www.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.domain.BanUser;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 黑名单：头像和昵称，左滑移除由 SwipeMenuListView 完成
 */
public class BanUserAdapter extends BaseAdapter {
	private List<BanUser> mBanUsers;
	private Context context;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public BanUserAdapter(List<BanUser> mBanUsers, Context context) {
		this.mBanUsers = mBanUsers;
		this.context = context;
	}

	public void setData(List<BanUser> mBanUsers) {
		this.mBanUsers = mBanUsers;
		// Unlike passing the list to the constructor, replacing it here redraws the list right
		// away.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mBanUsers != null ? mBanUsers.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mBanUsers.get(position);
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
			convertView = View.inflate(context, R.layout.banuser_item, null);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_headimg);
			holder.tv_name = (TextView) convertView.findViewById(R.id.banuser_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BanUser banUser = mBanUsers.get(position);
		holder.tv_name.setText(banUser.getUserName());
		// The avatar is loaded on every bind, so a recycled row takes this user's image instead of
		// showing the previous row's image.
		imageLoader.displayImage(banUser.getHeadImg(), holder.iv_head);
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_head;
		TextView tv_name;
	}
}
