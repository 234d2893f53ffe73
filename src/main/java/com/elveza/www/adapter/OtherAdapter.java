/*
 * Shows forum sections as a grid of text tiles, each a third of the usable screen width, with an
 * optional add icon. The list is held by reference and shared with the caller. addItem and remove
 * change it and redraw, while setListDate and setVisible only change state and need a later
 * notifyDataSetChanged. Removal takes two steps: setRemove blanks the chosen tile, then remove
 * deletes that entry and resets remove_position to -1.
 */
package com.elveza.www.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.domain.ForumGroupCustom;
import com.elveza.www.util.ScreenUtil;

import java.util.List;

public class OtherAdapter extends BaseAdapter {
	private Context context;

	private TextView item_text;
	private ImageView item_add;

	public List<ForumGroupCustom> forumGroupCustoms;
	private Boolean showAdd = false;

	boolean isVisible = true;
	/**
	 * -1 means no tile is marked; any other index blanks that tile's label until remove is called.
	 */
	public int remove_position = -1;

	private int screenWidth;
	private int itemWidth;
	
	public OtherAdapter(Context context, List<ForumGroupCustom> forumGroupCustoms, Boolean showAdd) {
		this.context = context;
		this.forumGroupCustoms = forumGroupCustoms;
		this.showAdd = showAdd;
		int[] size = ScreenUtil.getResolution((Activity) context);
		screenWidth = size[0];
		// The width left after both side paddings and one horizontal margin, split three ways. For
		// example, a 1080 px screen with 30 px padding and a 20 px margin gives (1080 - 80) / 3 =
		// 333.33, rounded to 333. The context must be an Activity for the cast above.
		itemWidth = Math.round((screenWidth - ((context.getResources().getDimension(R.dimen.digest_all_gv_padding_left) * 2.0f) + context.getResources().getDimension(R.dimen.digest_all_item_horizontal_margin))) / 3.0f);
		
	}

	@Override
	public int getCount() {
		return forumGroupCustoms == null ? 0 : forumGroupCustoms.size();
	}

	@Override
	public ForumGroupCustom getItem(int position) {
		if(forumGroupCustoms !=null && forumGroupCustoms.size()!=0){
			return forumGroupCustoms.get(position);	
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call instead of reusing convertView, so item_text and
		// item_add point at the last row built.
		View view = LayoutInflater.from(context).inflate(R.layout.forum_custom_borad_item, null);
		item_text = (TextView) view.findViewById(R.id.text_item);
		if(showAdd){
			item_add = (ImageView) view.findViewById(R.id.iv_add);
			item_add.setVisibility(View.VISIBLE);
		}
		final ForumGroupCustom mForumGroupCustom = getItem(position);
		item_text.getLayoutParams().width = itemWidth;
		item_text.setText(mForumGroupCustom.getSectionTitle());

		// With isVisible false, the last tile keeps its slot but shows no text.
		if (!isVisible && (position == -1 + forumGroupCustoms.size())) {
			item_text.setText("");
		}
		
		if (remove_position == position) {
			item_text.setText("");
		}
		return view;
	}

	/** 获取频道列表 */
	public List<ForumGroupCustom> getChannnelLst() {
		return forumGroupCustoms;
	}

	/** 添加频道列表 */
	public void addItem(ForumGroupCustom forumGroupCustom) {
		forumGroupCustoms.add(forumGroupCustom);
		notifyDataSetChanged();
	}

	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}

	public void remove() {
		forumGroupCustoms.remove(remove_position);
		remove_position = -1;
		notifyDataSetChanged();
	}

	/** 设置频道列表 */
	public void setListDate(List<ForumGroupCustom> list) {
		forumGroupCustoms = list;
	}

	public boolean isVisible() {
		return isVisible;
	}

	/** 设置数据适配器是否可见 */
	public void setVisible(boolean visible) {
		isVisible = visible;
	}

}
