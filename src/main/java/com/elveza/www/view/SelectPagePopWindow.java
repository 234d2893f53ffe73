/*
 * Shows a full-screen popup over a dimmed background holding a list whose adapter and item-click
 * listener come from the caller. Releasing a touch above the top of the list dismisses it, and all
 * touches on the root layout are consumed.
 */
package com.elveza.www.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.elveza.www.R;

@SuppressLint("ViewConstructor")
public class SelectPagePopWindow extends PopupWindow {
	private RelativeLayout mRelativeLayout;
	private ListView mListView;

	public SelectPagePopWindow(Context context, AdapterView.OnItemClickListener onItemClickListener, BaseAdapter adapter) {
		super(context);
		LayoutInflater inflater;
		inflater = LayoutInflater.from(context);
		mRelativeLayout = (RelativeLayout) inflater.inflate(R.layout.forum_post_select_page, null);
		mListView = (ListView) mRelativeLayout.findViewById(R.id.lv_select_page);
		mListView.setOnItemClickListener(onItemClickListener);
		mListView.setAdapter(adapter);

		this.setContentView(mRelativeLayout);

		this.setWidth(RelativeLayout.LayoutParams.FILL_PARENT);

		this.setHeight(RelativeLayout.LayoutParams.FILL_PARENT);

		this.setFocusable(true);

		this.setAnimationStyle(R.style.PopupAnimation);

		// The colour is ARGB: alpha 0xb0 (176 of 255) over black, so the content behind the popup
		// shows through darkened.
		ColorDrawable dw = new ColorDrawable(0xb0000000);

		this.setBackgroundDrawable(dw);

		mRelativeLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// y is compared with the list's top. For example, a release at y=100 when the list
				// starts at 300 dismisses, while a release at y=400 does not.
				int height = mRelativeLayout.findViewById(R.id.lv_select_page).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

}
