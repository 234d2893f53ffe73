package com.elveza.www.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.engine.UserEngine;
import com.elveza.www.engine.impl.UserEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.manager.UIManager;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.SharedPreferencesUtils;
import com.elveza.www.util.TextUtil;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置页（ForumSettingFragment）的确认框：type 1 清除缓存，0 注销。<br>
 * 确定后做完这件事，再换一个新的设置页，让它重新读缓存大小和登录状态
 */
public class ConfirmDialog extends DialogFragment implements View.OnClickListener {

	public static final int TYPE_LOGOUT = 0;
	public static final int TYPE_CLEAR_CACHE = 1;

	public static ConfirmDialog newInstance(String message, int type) {
		ConfirmDialog dialog = new ConfirmDialog();
		Bundle args = new Bundle();
		args.putString("message", message);
		args.putInt("type", type);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_confirm, container, false);
		TextView content = (TextView) view.findViewById(R.id.content_text);
		content.setText(getArguments().getString("message"));
		view.findViewById(R.id.confirm_button).setOnClickListener(this);
		view.findViewById(R.id.cancel_button).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_button:
			if (getArguments().getInt("type") == TYPE_CLEAR_CACHE) {
				clearCache(getActivity());
			} else {
				logout(getActivity());
			}
			dismiss();
			break;
		case R.id.cancel_button:
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 清除图片的磁盘缓存和内存缓存（同 SettingActivity）
	 */
	private void clearCache(final FragmentActivity activity) {
		ThreadManager.execute(new Runnable() {
			@Override
			public void run() {
				ImageLoader.getInstance().clearDiskCache();
				ImageLoader.getInstance().clearMemoryCache();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						PromptManager.showToast(activity.getApplicationContext(), "清除成功!", 1000);
						showSetting();
					}
				});
			}
		});
	}

	/**
	 * 注销：服务器回 1 后清掉本地的登录用户（同 SettingActivity）
	 */
	private void logout(final FragmentActivity activity) {
		if (!NetUtils.checkNetWork(activity.getApplicationContext())) {
			PromptManager.showToast(activity, R.string.network_ungelivable, 1000);
			return;
		}
		final String token = SharedPreferencesHelper.getString("app_token", null);
		if (TextUtil.isEmpty(token)) {
			return;
		}
		ThreadManager.execute(new Runnable() {
			@Override
			public void run() {
				UserEngine engine = new UserEngineImpl();
				Map<String, Object> map = engine.LogoutUser(UrlUtils.initLogoutUrl(token));
				if ("1".equals(map.get("code"))) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Map<String, String> user = new HashMap<String, String>();
							user.put("login_user_id", "");
							user.put("login_user_name", "");
							user.put("login_user_headImg", "");
							SharedPreferencesHelper.saveString(user);
							SharedPreferencesUtils.updateLoginStatus(activity.getApplicationContext(), false);
							SharedPreferencesUtils.saveUser(activity.getApplicationContext(), "", "", 0l);
							SharedPreferencesUtils.updateUser(activity.getApplicationContext(), "", 0l, "");
							showSetting();
						}
					});
				}
			}
		});
	}

	/** 回到设置页：换一个新的 ForumSettingFragment */
	private void showSetting() {
		UIManager.getInstance().changeFragment(new ForumSettingFragment(), true, null);
	}
}
