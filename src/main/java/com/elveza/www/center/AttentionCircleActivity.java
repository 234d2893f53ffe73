/*
 * Shows the circles the logged-in user follows as tappable labels in a FlowLayout. initData
 * fetches the list on a ThreadManager worker and posts the outcome to mHandler, which redraws on
 * the UI thread. Tapping a label opens CircleActivity for a result. If the circle comes back
 * unfollowed, it is removed from centerCircles and the labels are redrawn, or the empty reminder
 * is shown. centerCircles is replaced by the worker thread, and position carries the tapped index
 * into onActivityResult.
 */
package com.elveza.www.center;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.activity.BaseActivity;
import com.elveza.www.circle.CircleActivity;
import com.elveza.www.http.NetUtils;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.elveza.www.view.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttentionCircleActivity extends BaseActivity implements
		View.OnClickListener {

	private CenterEngine mEngine;

	protected static final String TAG = AttentionCircleActivity.class
			.getSimpleName();
	/**
	 * Message codes for mHandler; OPEN_ACTIVITY is the request code for CircleActivity.
	 */
	protected static final int REFRESH_SUCCESS = 1;
	protected static final int OPEN_ACTIVITY = 100;
	protected static final int REFRESH_FAILED = -1;

	private FlowLayout circleLayout;
	private int position;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_SUCCESS:
				drawCircle();
				break;
			case REFRESH_FAILED:
				// A failure shows the reminder only when nothing was loaded earlier; the failure
				// msg object is ignored.
				if (centerCircles == null || centerCircles.size() == 0)
					remindTV.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	private List<CenterCircle> centerCircles;
	private String uid;
	private TextView remindTV;

	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.activity_attention_circle);
		findViewById(R.id.iv_GoBack).setOnClickListener(this);
		titleTV = (TextView) findViewById(R.id.tv_Title);
		setActivityTitle("圈子");
		remindTV = (TextView) findViewById(R.id.remind_tv);
		circleLayout = (FlowLayout) findViewById(R.id.circle_layout);
	}

	@Override
	protected void initData() {
		mEngine = new CenterEngineImpl();
		// Starts as an empty list so the empty checks in mHandler and onActivityResult never meet
		// null before a fetch succeeds.
		centerCircles = new ArrayList<CenterCircle>();
		uid = SharedPreferencesHelper.getString("login_user_id", null);
		// With no network nothing is fetched and the layout keeps its initial state.
		if (NetUtils.checkNetWork(getApplicationContext())) {
			ThreadManager.execute(new Runnable() {
				@Override
				public void run() {
					Map<String, Object> paramMap = new HashMap<String, Object>();
					paramMap.put("uid", uid);
					Map<String, Object> map = mEngine.getMyCircle(
							UrlUtils.getPostParams(paramMap), uid);
					String code = (String) map.get("code");
					String msg = (String) map.get("msg");
					// Only a code of "1" counts as success; the fetched list then replaces
					// centerCircles before the redraw is requested.
					if ("1".equals(code)) {
						centerCircles = (List<CenterCircle>) map
								.get("centerCircles");
						Message.obtain(mHandler, REFRESH_SUCCESS)
								.sendToTarget();
					} else {
						Message.obtain(mHandler, REFRESH_FAILED, msg)
								.sendToTarget();
					}
				}
			});
		}
	}

	/**
	 * 绘制我关注的圈子
	 */
	protected void drawCircle() {
		// Clears old labels first so a redraw after a removal does not duplicate entries.
		circleLayout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels: 20 left and right, 15 top and bottom.
		lp.setMargins(20, 15, 20, 15);
		TextView view;
		for (int j = 0; j < centerCircles.size(); j++) {
			view = (TextView) inflater.inflate(R.layout.center_label_item,
					circleLayout, false);
			view.setText(centerCircles.get(j).getCircleTitle()+"");
			// The tag stores the label's list index; the click handler reads it back to find the
			// circle.
			view.setTag(j);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					position = Integer.parseInt(String.valueOf(v.getTag()));
					CenterCircle circle = centerCircles.get(position);
					Intent intent = new Intent(AttentionCircleActivity.this,
							CircleActivity.class);
					intent.putExtra("circleID", circle.getCircleID());
					intent.putExtra("circleName", circle.getCircleTitle());
					startActivityForResult(intent, OPEN_ACTIVITY);
				}
			});
			circleLayout.addView(view, lp);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == OPEN_ACTIVITY && resultCode == RESULT_OK
				&& data != null) {
			// A missing extra defaults to true, so the circle is removed only when the result
			// explicitly reports it as unfollowed.
			boolean hasFollow = data.getBooleanExtra("hasFollow", true);
			if (!hasFollow) {
				// position is the index tapped last. Labels are redrawn after each removal, so the
				// tags stay in line with the shrunken list.
				centerCircles.remove(position);
				if (centerCircles == null || centerCircles.size() == 0) {
					circleLayout.removeAllViews();
					remindTV.setVisibility(View.VISIBLE);
				} else
					drawCircle();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_GoBack:
			onBackPressed();
			break;
		default:
			break;
		}

	}
}
