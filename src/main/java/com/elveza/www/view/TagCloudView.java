/*
 * Turns a list of strings into clickable grey tag views laid out by the FlowLayout parent. Each
 * click reports the tag's index in the list given to setTags.
 */
package com.elveza.www.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * 标签云: 标签按行排开, 点标签回调它的位置
 */
public class TagCloudView extends FlowLayout {

	/** 标签点击 */
	public interface OnTagClickListener {
		void onTagClick(int position);
	}

	/**
	 * Read at click time, so it can be set before or after setTags.
	 */
	private OnTagClickListener onTagClickListener;

	public TagCloudView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
		this.onTagClickListener = onTagClickListener;
	}

	public void setTags(List<String> tags) {
		// Each call replaces all earlier tags.
		removeAllViews();
		// 6dp in pixels, used as the horizontal padding and the right and bottom margins. Vertical
		// padding is half of it, e.g. 18 and 9 at density 3.
		int space = (int) (6 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < tags.size(); i++) {
			TextView tag = new TextView(getContext());
			tag.setText(tags.get(i));
			tag.setTextColor(Color.DKGRAY);
			tag.setBackgroundColor(0xFFEEEEEE);
			tag.setPadding(space, space / 2, space, space / 2);
			// Final copy of the loop index for the click listener.
			final int position = i;
			tag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onTagClickListener != null) {
						onTagClickListener.onTagClick(position);
					}
				}
			});
			MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, space, space);
			addView(tag, lp);
		}
	}
}
