/*
 * Singleton that replaces the fragment in the main activity's content area, reached through
 * GlobalParams.MAIN, and can push the change onto the back stack.
 */
package com.elveza.www.manager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.elveza.www.R;
import com.elveza.www.common.GlobalParams;

/**
 * 界面管理：切换主界面（GlobalParams.MAIN）中间内容区的 Fragment
 */
public class UIManager {

	private static UIManager instance = new UIManager();

	private UIManager() {
	}

	public static UIManager getInstance() {
		return instance;
	}

	/**
	 * 切换主界面中间的内容
	 *
	 * @param fragment 要显示的界面
	 * @param isAddToBackStack 是否加入回退栈
	 * @param bundle 传给界面的参数，可为 null
	 */
	public void changeFragment(Fragment fragment, boolean isAddToBackStack, Bundle bundle) {
		// Does nothing before the main activity is registered or when no fragment is given.
		if (GlobalParams.MAIN == null || fragment == null) {
			return;
		}
		if (bundle != null) {
			// Arguments must be set before the transaction commits; a null bundle keeps whatever
			// arguments the fragment already has.
			fragment.setArguments(bundle);
		}
		FragmentTransaction ft = GlobalParams.MAIN.getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.main_content, fragment);
		if (isAddToBackStack) {
			// A null name adds an unnamed back-stack entry, so Back restores the previous content.
			ft.addToBackStack(null);
		}
		// MainActivity 在 onActivityResult 里（super 之前）就会切换，这时状态可能已保存
		ft.commitAllowingStateLoss();
		// 立即换上：MainActivity 先发的刷新广播到时要找到新界面的列表
		GlobalParams.MAIN.getSupportFragmentManager().executePendingTransactions();
	}
}
