// Stand-in for the UMeng push SDK: keeps the on/off flag and the handlers; registration hands back the local device token, no messages arrive.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushAgent {

	private static PushAgent sInstance;

	private Context mContext;
	private boolean mEnabled;
	private UmengMessageHandler mMessageHandler;
	private UmengNotificationClickHandler mClickHandler;

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PushAgent();
		}
		sInstance.mContext = context.getApplicationContext();
		return sInstance;
	}

	/** 统计应用启动：这里不做任何事 */
	public void onAppStart() {
	}

	/**
	 * Only sets the flag. The UMeng SDK's enable also starts its push service and registers the
	 * device with its servers.
	 */
	public void enable() {
		mEnabled = true;
	}

	/** 开启推送，注册结果在主线程交给回调 */
	public void enable(final IUmengRegisterCallback callback) {
		enable();
		final String token = UmengRegistrar.getRegistrationId(mContext);
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onRegistered(token);
				}
			});
		}
	}

	public void disable() {
		mEnabled = false;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		mMessageHandler = handler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		mClickHandler = handler;
	}
}
