// Stand-in for the Baidu location SDK (a device, not rebuilt): start() hands the listeners one location read from system properties elveza.location.*.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption;
	private boolean mStarted;

	public LocationClient(Context context) {
		mContext = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	/**
	 * The option is stored but never read in this stub, so scan span, coordinate type and address
	 * settings change nothing; the Baidu SDK applies them to its location requests.
	 */
	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public boolean isStarted() {
		return mStarted;
	}

	/**
	 * 开始定位：在主线程把一次定位结果交给监听者。
	 * 没有设置 elveza.location.* 时，结果的地址和省份为空、经纬度为 0（定位失败）。
	 */
	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		final BDLocation location = new BDLocation(
				System.getProperty("elveza.location.province", ""),
				System.getProperty("elveza.location.addr", ""),
				readDouble("elveza.location.lat"),
				readDouble("elveza.location.lng"));
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// 已经停止的不再回调
				if (!mStarted) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		mStarted = false;
	}

	private static double readDouble(String key) {
		try {
			return Double.parseDouble(System.getProperty(key, "0"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
