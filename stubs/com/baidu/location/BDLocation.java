// Stand-in for the Baidu location SDK: one location result (province, address, latitude, longitude).
package com.baidu.location;

public class BDLocation {

	private final String mProvince;
	private final String mAddrStr;
	private final double mLatitude;
	private final double mLongitude;

	BDLocation(String province, String addrStr, double latitude, double longitude) {
		mProvince = province;
		mAddrStr = addrStr;
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public String getProvince() {
		return mProvince;
	}

	public String getAddrStr() {
		return mAddrStr;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}
}
