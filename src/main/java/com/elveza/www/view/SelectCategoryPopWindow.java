/*
 * Popup list of forum section titles, built from the given groups in order. Tapping a row reports
 * the title and its index to the caller's OnSelect and then closes the popup.
 */
package com.elveza.www.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elveza.www.R;
import com.elveza.www.activity.ForumPublishPostActivity;
import com.elveza.www.domain.ForumGroupCustom;

import java.util.ArrayList;
import java.util.List;

/**
 * 发帖时选择版块的弹出窗口: 按列表顺序显示版块名, 选中后回调版块名和它在列表中的位置
 */
public class SelectCategoryPopWindow extends PopupWindow {

	public SelectCategoryPopWindow(Context context, List<ForumGroupCustom> groups,
			final ForumPublishPostActivity.OnSelect onSelect) {
		super(context);
		// Titles are copied once, so the index reported on selection matches the position in
		// groups as passed in.
		final List<String> titles = new ArrayList<String>();
		for (ForumGroupCustom group : groups) {
			titles.add(group.getSectionTitle());
		}
		ListView listView = new ListView(context);
		listView.setBackgroundColor(0xFFFFFFFF);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, titles));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The callback runs before dismiss.
				onSelect.onSelect(titles.get(position), position);
				dismiss();
			}
		});
		setContentView(listView);
		setWidth(LayoutParams.MATCH_PARENT);
		// Half the screen height, at full width.
		setHeight(context.getResources().getDisplayMetrics().heightPixels / 2);
		// Translucent black background. Together with focusable and outside-touchable, a
		// PopupWindow with a background set dismisses on a touch outside it.
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.PopupAnimation);
	}
}
