/*
 * Lets the user pick interests. A worker thread fetches the interest list, and `GET_SUCCESS` makes
 * the main thread draw one tappable label per entry in a FlowLayout. Each tap toggles that entry
 * in `selectedLabels` and restyles the label. The right-hand "next" text sends the selected ids
 * with the stored uid, and a reply code of "1" posts `ADD_SUCCESS`, which opens the
 * friend-recommendation screen and closes this one. The back key does nothing here.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.common.ConstantValue;
import com.elveza.www.domain.Shared;
import com.elveza.www.engine.UserEngine;
import com.elveza.www.engine.impl.UserEngineImpl;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.elveza.www.view.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 选择兴趣爱好界面
 */
public class SelectInterestActivity extends BaseActivity {
	private FlowLayout labelsLayout;
	private ViewGroup.MarginLayoutParams lp;

	private static final int GET_SUCCESS = 1;
	private static final int ADD_SUCCESS = 2;
	private List<Shared> shareds;
	/**
	 * Changed only by label taps on the main thread and read when "next" is pressed; the order is
	 * tap order.
	 */
	private ArrayList<Shared> selectedLabels = new ArrayList<Shared>();
	private UserEngine mEngine;// 网络接口
	private String uid;
	private String cids;


	@Override
	protected void initView() {
		setContentView(R.layout.activity_select_interest);// 设置填充页面
		setHeaderTitle(R.string.select_interest);// 设置头名称
		hideBackBtn();
		setRightTxt(R.string.retrieve_password_next);// 设置右边名称
		labelsLayout = (FlowLayout) findViewById(R.id.labels_layout);// 容器
		// One params object with 10 px margins on each side is shared by every label.
		lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置margin属性
		lp.setMargins(10, 10, 10, 10);
	}

	@Override
	protected void initData() {
		uid = SharedPreferencesHelper.getString("login_user_id", null);
		mEngine = new UserEngineImpl();
		ThreadManager.execute(new Runnable() {

			@Override
			public void run() {
				Map<String, Object> map = mEngine.getInterestList(ConstantValue.GET_INTEREST_LIST);
				String code = (String) map.get("code");
				if ("1".equals(code)) {
					shareds = (List<Shared>) map.get("shareds");
					Message.obtain(mHandler, GET_SUCCESS).sendToTarget();
				}
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 获取兴趣列表成功
			case GET_SUCCESS:
				drawSharedLayout();
				break;
			// 添加兴趣爱好成功
			case ADD_SUCCESS:
				startActivity(new Intent(SelectInterestActivity.this, RecommendFriendActivity.class));
				finish();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	// 屏蔽返回键
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onRightTxtClick(View v) {
		setInterests();
	}

	/**
	 * 绘制兴趣标签
	 * */
	private void drawSharedLayout() {
		// Each label's listener captures its own `Shared`, so a tap toggles exactly that entry.
		for (Shared shared : shareds) {
			View labelView = LayoutInflater.from(this).inflate(R.layout.lable_item_layout, labelsLayout, false);
			TextView labelName = (TextView) labelView.findViewById(R.id.lable_tvItem);
			labelName.setTextColor(getResources().getColor(R.color.color_e4017f));
			labelName.setText(shared.getSharedName());
			labelView.setTag(shared);
			labelName.setOnClickListener(new OnLabelClick(shared));
			labelsLayout.addView(labelView, lp);
		}
		
	}
	
	/**
	 * 选中兴趣爱好
	 */
	private void setInterests() {
		JSONArray idJa = new JSONArray();
		for (Shared share : selectedLabels) {
			// Ids are parsed to integers, so entries "3" and "7" become "[3,7]"; a non-numeric id
			// throws `NumberFormatException`. With nothing selected, "[]" is still sent.
			idJa.put(Integer.parseInt(share.getSharedID()));
		}
		cids = idJa.toString();
		ThreadManager.execute(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("uid", uid);
				paramMap.put("cids", cids);
				Map<String, Object> map = mEngine.addInterest(UrlUtils.getPostParams(paramMap));
				String code = (String) map.get("code");
				if ("1".equals(code)) {
					Message.obtain(mHandler, ADD_SUCCESS).sendToTarget();
				}
			}
		});
	}

	//选中的爱好
	private class OnLabelClick implements OnClickListener {
		private Shared shared;

		public OnLabelClick(Shared shared) {
			this.shared = shared;
		}

		@Override
		public void onClick(View view) {
			TextView labelName = (TextView) view;
			// `indexOf` relies on `Shared.equals`. A first tap adds the entry and switches to the
			// selected background with white text, and a second tap removes it and restores the
			// default look. The cast holds because the listener is set on the TextView itself.
			int index = selectedLabels.indexOf(shared);
			if (index == -1) {
				selectedLabels.add(shared);
				labelName.setBackgroundResource(R.drawable.label_bg_selected);
				labelName.setTextColor(Color.WHITE);
			} else {
				selectedLabels.remove(shared);
				labelName.setBackgroundResource(R.drawable.lable_bg);
				labelName.setTextColor(getResources().getColor(R.color.color_e4017f));
			}
		}
	}

}
