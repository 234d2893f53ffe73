// Stand-in for the UMeng social SDK: one shared config holding the platform order and the SSO handlers by request code.
package com.umeng.socialize.bean;

import android.util.SparseArray;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {

	private static final SocializeConfig sConfig = new SocializeConfig();

	private final SparseArray<UMSsoHandler> mSsoHandlers = new SparseArray<UMSsoHandler>();
	private final List<SHARE_MEDIA> mPlatformOrder = new ArrayList<SHARE_MEDIA>();
	private boolean mShowToast = true;

	public static SocializeConfig getSocializeConfig() {
		return sConfig;
	}

	/** 分享后不弹提示 */
	public void closeToast() {
		mShowToast = false;
	}

	public void setPlatformOrder(SHARE_MEDIA... platforms) {
		mPlatformOrder.clear();
		mPlatformOrder.addAll(Arrays.asList(platforms));
	}

	public void setSsoHandler(UMSsoHandler handler) {
		mSsoHandlers.put(handler.getRequestCode(), handler);
	}

	/** 按 onActivityResult 的请求码找授权处理器，没有则为 null */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return mSsoHandlers.get(requestCode);
	}
}
