/*
 * Backs a three-column grid of section titles that can be reordered by dragging and trimmed by
 * removal. exchange moves an item and records the drop slot, setRemove marks a slot, and remove
 * deletes it; each one notifies so that getView redraws. getView reads holdPosition, isChanged,
 * isItemShow, isVisible and remove_position to draw a slot blank while it is dragged, hidden or
 * marked.
 */
package com.elveza.www.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.domain.ForumGroupCustom;
import com.elveza.www.util.ScreenUtil;

import java.util.List;

public class CustomAdapter extends BaseAdapter {
	private Context context;
	private int itemWidth, screenWidth;
	public List<ForumGroupCustom> forumGroupCustoms;
	private boolean isItemShow = false;
	private int holdPosition;
	private boolean isChanged = false;
	boolean isVisible = true;
	public int remove_position = -1;
	private TextView item_text;

	public CustomAdapter(Context context, List<ForumGroupCustom> forumGroupCustoms) {
		this.context = context;
		this.forumGroupCustoms = forumGroupCustoms;
		screenWidth = ScreenUtil.getResolution((Activity) context)[0];
		// getDimension returns floats, so a 1080-pixel screen with 30-pixel paddings and 10-pixel
		// spacings gives (1080 - 80) / 3 = 333.33, rounded to 333.
		itemWidth = Math.round((screenWidth - (context.getResources().getDimension(
				R.dimen.forum_custom_plate_changes_paddingRightAndLeft) * 2 + context.getResources().getDimension(
				R.dimen.forum_custom_plate_changes_gridview_horizontalSpacing) * 2)) / 3); // item的宽度
	}

	public int getCount() {
		return (forumGroupCustoms == null) ? 0 : forumGroupCustoms.size();
	}

	public ForumGroupCustom getItem(int position) {
		if (forumGroupCustoms == null || forumGroupCustoms.size() == 0)
			return null;
		return forumGroupCustoms.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View view = LayoutInflater.from(context).inflate(R.layout.forum_custom_borad_item, null);
		item_text = (TextView) view.findViewById(R.id.text_item);
		ForumGroupCustom forumGroupCustom = getItem(position);
		item_text.getLayoutParams().width = itemWidth;
		item_text.setText(forumGroupCustom.getSectionTitle());
		if (position == 0) {
			item_text.setEnabled(false);
			item_text.setTextColor(context.getResources().getColor(R.color.custom_recommend_textcolor));
		}
		// isChanged is cleared on the first draw of the drop slot, so only that draw after an
		// exchange blanks it, and only while isItemShow is false.
		if (isChanged && (position == holdPosition) && !isItemShow) {
			item_text.setText("");
			item_text.setSelected(true);
			item_text.setEnabled(true);
			isChanged = false;
		}
		if (!isVisible && (position == forumGroupCustoms.size() - 1)) {
			item_text.setText("");
			item_text.setSelected(true);
			item_text.setEnabled(true);
		}
		// The slot marked by setRemove stays blank until remove() deletes it.
		if (remove_position == position) {
			item_text.setText("");
		}
		return view;
	}

	/** 添加一个 **/
	public void addItem(ForumGroupCustom custom) {
		forumGroupCustoms.add(custom);
		notifyDataSetChanged();
	}

	/** 拖动动态改变数据 **/
	public void exchange(int dragPostion, int dropPostion) {
		holdPosition = dropPostion;
		ForumGroupCustom dragItem = getItem(dragPostion);
		// When moving forward, inserting after the target first keeps dragPostion valid: dragging
		// 1 to 3 in [A,B,C,D,E] gives [A,B,C,D,B,E], then [A,C,D,B,E].
		if (dragPostion < dropPostion) {
			forumGroupCustoms.add(dropPostion + 1, dragItem);
			forumGroupCustoms.remove(dragPostion);
		} else {
			// When moving back, the insert shifts the dragged item up by one, hence dragPostion +
			// 1: dragging 3 to 1 gives [A,D,B,C,D,E], then [A,D,B,C,E].
			forumGroupCustoms.add(dropPostion, dragItem);
			forumGroupCustoms.remove(dragPostion + 1);
		}
		isChanged = true;
		notifyDataSetChanged();
	}

	/** 获取数据 **/
	public List<ForumGroupCustom> getChannnelLst() {
		return forumGroupCustoms;
	}

	/** 设置删除的position **/
	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}

	/** 删除 **/
	public void remove() {
		// Does nothing while no slot is marked, and resets the mark to -1 after deleting.
		if (remove_position >= 0) {
			forumGroupCustoms.remove(remove_position);
			remove_position = -1;
			notifyDataSetChanged();
		}
	}

	/** 设置数据 **/
	public void setListDate(List<ForumGroupCustom> list) {
		// Does not notify, so the caller must call notifyDataSetChanged to redraw.
		forumGroupCustoms = list;
	}

	// 获取是否可见
	public boolean isVisible() {
		return isVisible;
	}

	// 设置是否可见
	public void setVisible(boolean visible) {
		isVisible = visible;
	}

	/** 显示放下的ITEM **/
	public void setShowDropItem(boolean show) {
		isItemShow = show;
	}
}
