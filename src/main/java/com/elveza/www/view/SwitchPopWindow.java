/*
 * Shows a full-screen dimmed popup with a list 150 dp wide, centred horizontally and placed just
 * below the anchor's height, filled by the caller's adapter and click listener. The context must
 * be an Activity, because it is cast to read the window's visible display frame. The top of that
 * frame, the status bar height, is kept for the touch test. Any touch whose screen position falls
 * outside the list's bounds dismisses the popup.
 */
package com.elveza.www.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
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
import com.elveza.www.util.DensityUtil;

public class SwitchPopWindow extends PopupWindow {
	private RelativeLayout mRelativeLayout;
	private ListView mListView;
	private LayoutInflater inflater;
	private int statusHeight;

	public SwitchPopWindow(Context context, View anchor, AdapterView.OnItemClickListener onItemClickListener, BaseAdapter adapter) {
		super(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRelativeLayout = (RelativeLayout) inflater.inflate(R.layout.forum_post_switch, null);
		mListView = (ListView) mRelativeLayout.findViewById(R.id.lv_switch);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 150),
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		Rect outRect = new Rect();
		((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
		statusHeight = outRect.top;
		// The margin is the anchor height minus 10 px. For example, a 120 px anchor gives a 110 px
		// margin, so the list overlaps the anchor by 10 px.
		params.topMargin = anchor.getHeight() - 10;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mListView.setLayoutParams(params);
		mListView.setOnItemClickListener(onItemClickListener);
		mListView.setAdapter(adapter);

		this.setHeight(RelativeLayout.LayoutParams.FILL_PARENT);
		this.setWidth(RelativeLayout.LayoutParams.FILL_PARENT);
		// 允许触摸弹出窗体外部区域
		this.setOutsideTouchable(true);
		this.setFocusable(true);

		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);

		this.setContentView(mRelativeLayout);

		mRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int left = mListView.getLeft();
				int right = mListView.getRight();
				int bottom = mListView.getBottom();
				// getRawY is measured from the screen while getTop is measured from the layout, so
				// statusHeight is added to the top. For example, a top of 110 with a 60 px status
				// bar gives 170.
				int top = mListView.getTop() + statusHeight;
				// The test runs for every action, including ACTION_DOWN, so the first touch
				// outside the list dismisses the popup.
				if (event.getRawY()>bottom||event.getRawY()<top||event.getRawX()<left||event.getRawX()>right) {
					dismiss();
				}
				return true;
			}
		});
	}
}
