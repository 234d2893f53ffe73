/*
 * Shows the sticker category names as a menu and colors the row at selectPosition differently from
 * the others. setSelectPosition redraws at once, while setData only stores the list.
 * selectPosition starts at 0, so the first category is highlighted until another one is chosen.
 */
package com.elveza.www.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.www.R;

import java.util.List;

/**
 * 贴纸库左边的分类菜单，选中的一项高亮
 */
public class DecorateSortMenuAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mDataList;
	private int selectPosition;

	public DecorateSortMenuAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(List<String> dataList) {
		this.mDataList = dataList;
	}

	/** 选中的分类马上高亮 */
	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList != null ? mDataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView title;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.decorate_sort_menu_item, null);
		}
		// There is no ViewHolder here, so the title view is looked up on every bind. Both colors
		// are set each time so that a recycled row doesn't keep an earlier highlight.
		title = (TextView) convertView.findViewById(R.id.decorate_sort_menu_item_title);
		title.setText(mDataList.get(position));
		// 选中：白底红字；其余：灰底深色字
		if (position == selectPosition) {
			title.setTextColor(mContext.getResources().getColor(R.color.color_menu_textview_sel));
			title.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		} else {
			title.setTextColor(mContext.getResources().getColor(R.color.color_menu_textview_nor));
			title.setBackgroundColor(mContext.getResources().getColor(R.color.color_f3f1ef));
		}
		return convertView;
	}
}
